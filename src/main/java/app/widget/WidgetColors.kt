/*
 * One widget palette: the background, text and accent colours that ThemePalettes picks and the
 * widgets paint with. buttonText is the text on the accent button.
 */
package app.widget

class WidgetColors(
    val backgroundColour: Int,
    val primaryText: Int,
    val secondaryText: Int,
    val accent: Int,
    val buttonText: Int,
    val isDark: Boolean,
) {
    /** The grey secondary text, for weekday headers, days outside the month and footers. */
    val mutedText: Int get() = secondaryText

    /** Today's day number in the month grid. */
    val today: Int get() = accent

    /** The event colour used when the snapshot gives none that parses. */
    val eventColour: Int get() = accent
}
