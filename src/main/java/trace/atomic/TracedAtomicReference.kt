/*
 * Holds a nullable reference that is swapped atomically through a static
 * AtomicReferenceFieldUpdater. Successful compare-and-sets, getAndSet and set are traced unless
 * the Tracer is Tracer.NoOpTracer.
 */
package trace.atomic

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

internal class TracedAtomicReference<T>(initial: T?, private val trace: Tracer) {
    @Volatile
    private var b: T? = initial

    fun compareAndSet(expect: T?, update: T?): Boolean {
        // The updater compares references by identity, not with equals, so expect must be the very
        // object currently stored.
        val successful = UPDATER.compareAndSet(this, expect, update)
        if (successful && trace !== Tracer.NoOpTracer) trace.trace("CAS($expect, $update)")
        return successful
    }

    fun get(): T? {
        return b
    }

    fun getAndSet(newValue: T): T {
        @Suppress("UNCHECKED_CAST")
        val result = UPDATER.getAndSet(this, newValue) as T
        if (trace !== Tracer.NoOpTracer) trace.trace("getAndSet($newValue):$result")
        return result
    }

    fun set(newValue: T?) {
        b = newValue
        if (trace !== Tracer.NoOpTracer) trace.trace("set($newValue)")
    }

    override fun toString(): String {
        return b.toString()
    }

    /**
     * The field type is given as Any because the generic field erases to Object, and the raw
     * updater is cast so it accepts any TracedAtomicReference.
     */
    private companion object {
        // Looks the field up by name, so "b" must match the property above.
        @Suppress("UNCHECKED_CAST")
        private val UPDATER: AtomicReferenceFieldUpdater<TracedAtomicReference<*>, Any?> = AtomicReferenceFieldUpdater.newUpdater(
            TracedAtomicReference::class.java, Any::class.java, "b") as AtomicReferenceFieldUpdater<TracedAtomicReference<*>, Any?>
    }
}
