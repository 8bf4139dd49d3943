/*
 * Keeps a boolean that threads update atomically through one shared static field updater. Every
 * successful compare-and-set and every set is reported to the given Tracer unless it is
 * Tracer.NoOpTracer.
 */
package trace.atomic

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

internal class TracedAtomicBoolean(initial: Boolean, private val trace: Tracer) {
    /**
     * Held as 0 or 1 in a volatile Int, since the int field updater only accepts volatile int
     * fields.
     */
    @Volatile
    private var b: Int = if (initial) 1 else 0

    fun compareAndSet(expect: Boolean, update: Boolean): Boolean {
        val successful = UPDATER.compareAndSet(this, if (expect) 1 else 0, if (update) 1 else 0)
        if(successful && trace !== Tracer.NoOpTracer) trace.trace("CAS($expect, $update)")
        return successful
    }

    fun get(): Boolean {
        return b != 0
    }

    fun set(newValue: Boolean) {
        b = if (newValue) 1 else 0
        if(trace !== Tracer.NoOpTracer) trace.trace("set($newValue)")
    }

    override fun toString(): String {
        return get().toString()
    }

    private companion object {
        // Looks the field up by name, so "b" must match the property above.
        private val UPDATER = AtomicIntegerFieldUpdater.newUpdater(
            TracedAtomicBoolean::class.java, "b"
        )
    }
}
