package app.widget

/**
 * Immutable snapshot of the widget's settings; by default next-up and Material You are off and the
 * opacity is full.
 */
internal class WidgetState(
    val mode: String,
    val snapshot: MonthData?,
    val nextUp: Boolean = false,
    val opacity: Int = 100,
    val materialYou: Boolean = false,
)
