package trace.atomic

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TracedAtomicTest {
    private val log = ArrayList<String>()
    private val tracer = object : Tracer {
        override fun trace(message: String) {
            log += message
        }
    }

    @Test
    fun eachKindReportsItsChangesAndAFailedSwapNothing() {
        val b = TracedAtomicBoolean(false, tracer)
        assertTrue(b.compareAndSet(false, true))
        assertFalse(b.compareAndSet(false, true))
        b.set(false)
        assertEquals(false, b.get())

        val i = TracedAtomicInteger(2, tracer)
        assertEquals(3, i.incrementAndGet())
        assertEquals(2, i.decrementAndGet())
        assertFalse(i.compareAndSet(5, 6))
        assertTrue(i.compareAndSet(2, 7))
        i.set(9)
        assertEquals(9, i.get())

        val l = TracedAtomicLong(1L, tracer)
        assertEquals(2L, l.incrementAndGet())
        assertFalse(l.compareAndSet(1L, 4L))
        assertTrue(l.compareAndSet(2L, 4L))
        l.set(8L)
        assertEquals(8L, l.get())

        val first = "a"
        val r = TracedAtomicReference<String>(first, tracer)
        assertFalse(r.compareAndSet(String(charArrayOf('a')), "x"))
        assertTrue(r.compareAndSet(first, "b"))
        assertEquals("b", r.getAndSet("c"))
        r.set(null)
        assertEquals(null, r.get())

        assertEquals(listOf(
            "CAS(false, true)", "set(false)",
            "incAndGet():3", "decAndGet():2", "CAS(2, 7)", "set(9)",
            "incAndGet():2", "CAS(2, 4)", "set(8)",
            "CAS(a, b)", "getAndSet(c):b", "set(null)"), log)
    }
}
