/*
 * Wraps an int that is updated atomically through a static AtomicIntegerFieldUpdater on the
 * volatile field, so no instance needs its own atomic object. Each mutating call returns what the
 * updater returns, then sends a short message to the Tracer unless it is Tracer.NoOpTracer.
 */
package trace.atomic

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

internal class TracedAtomicInteger(initial: Int, private val trace: Tracer) {
    @Volatile
    private var b: Int = initial

    fun compareAndSet(expect: Int, update: Int): Boolean {
        val successful = UPDATER.compareAndSet(this, expect, update)
        // A failed compare-and-set leaves the value unchanged and writes no trace.
        if (successful && trace !== Tracer.NoOpTracer) trace.trace("CAS($expect, $update)")
        return successful
    }

    fun decrementAndGet(): Int {
        val result = UPDATER.decrementAndGet(this)
        // Traces the value after the decrement, so going from 3 logs decAndGet():2.
        if(trace !== Tracer.NoOpTracer) trace.trace("decAndGet():$result")
        return result
    }

    fun get(): Int {
        return b
    }

    fun incrementAndGet(): Int {
        val result = UPDATER.incrementAndGet(this)
        if(trace !== Tracer.NoOpTracer) trace.trace("incAndGet():$result")
        return result
    }

    fun set(newValue: Int) {
        b = newValue
        if (trace !== Tracer.NoOpTracer) trace.trace("set($newValue)")
    }

    override fun toString(): String {
        return b.toString()
    }

    private companion object {
        // Looks the field up by name, so "b" must match the property above.
        private val UPDATER = AtomicIntegerFieldUpdater.newUpdater(
            TracedAtomicInteger::class.java, "b"
        )
    }
}
