package app.widget

/**
 * Immutable snapshot of the widget's settings; by default it is inactive and disabled.
 */
internal class WidgetState(
    val mode: String,
    val events: MonthData?,
    val active: Boolean = false,
    val limit: Int = 100,
    @get:JvmName("isEnabled")
    val enabled: Boolean = false,
)
