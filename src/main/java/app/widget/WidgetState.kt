package app.widget

/**
 * Immutable snapshot of the widget's settings; by default it is inactive and disabled.
 */
internal class WidgetState(
    val mode: String,
    val events: EventList?,
    val active: Boolean = false,
    val limit: Int = 100,
    val enabled: Boolean = false,
)
