/*
 * Wraps a long that is updated atomically through a static AtomicLongFieldUpdater on the volatile
 * field. Successful compare-and-sets, increments and sets are traced unless the Tracer is
 * Tracer.NoOpTracer.
 */
package trace.atomic

import java.util.concurrent.atomic.AtomicLongFieldUpdater

internal class TracedAtomicLong(initial: Long, private val trace: Tracer) {
    @Volatile
    private var b: Long = initial

    fun compareAndSet(expect: Long, update: Long): Boolean {
        // Only a successful swap is traced; a mismatch returns false with no message.
        val successful = UPDATER.compareAndSet(this, expect, update)
        if(successful && trace !== Tracer.NoOpTracer) trace.trace("CAS($expect, $update)")
        return successful
    }

    fun get(): Long {
        return b
    }

    fun incrementAndGet(): Long {
        val result = UPDATER.incrementAndGet(this)
        if (trace !== Tracer.NoOpTracer) trace.trace("incAndGet():$result")
        return result
    }

    fun set(newValue: Long) {
        // A plain volatile write that replaces the value without comparing, so it can overwrite a
        // concurrent increment.
        b = newValue
        if(trace !== Tracer.NoOpTracer) trace.trace("set($newValue)")
    }

    override fun toString(): String {
        return b.toString()
    }

    private companion object {
        // Looks the field up by name, so "b" must match the property above.
        private val UPDATER = AtomicLongFieldUpdater.newUpdater(
            TracedAtomicLong::class.java, "b"
        )
    }
}
