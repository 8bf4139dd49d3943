/*
 * Receives a short message for each change a traced atomic makes. NoOpTracer stands for no
 * tracing: the atomics skip building the message when they hold it.
 */
package trace.atomic

interface Tracer {
    fun trace(message: String)

    object NoOpTracer : Tracer {
        override fun trace(message: String) {}
    }
}
