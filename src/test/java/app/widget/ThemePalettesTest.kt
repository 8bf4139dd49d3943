/*
 * Robolectric tests of how ThemePalettes colours a small Agenda widget. Each case writes a
 * snapshot with a mode, opacity and material-you flag, places the widget, and reads the root's
 * background tint and the weekday text colour. Light and dark force the palette, system follows
 * the night qualifier, opacity scales only the tint's alpha, and material you takes the system
 * neutral colours.
 */
package app.widget

import android.widget.TextView
import app.widget.Snapshots.HOUR
import app.widget.Snapshots.day
import app.widget.Snapshots.item
import ee.oblania.widget.Agenda
import ee.oblania.widget.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ThemePalettesTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Places a small Agenda widget; gives its background tint and its weekday's text colour. */
    private fun show(mode: String, opacity: Int = 100, materialYou: Boolean = false): Pair<Int, Int> {
        // A single item an hour ahead gives the small widget something to show; only the settings
        // change between cases.
        Snapshots.write(app, Snapshots.root(day(0, item("Standup", HOUR)), mode = mode, opacity = opacity, materialYou = materialYou))
        val id = Widgets.place(Agenda::class.java, 150)
        val tint = Widgets.view(id, R.id.widget_root).backgroundTintList!!.defaultColor
        return tint to (Widgets.view(id, R.id.widget_weekday) as TextView).currentTextColor
    }

    @Test
    fun modeForcesOrFollowsNightAndOpacityTintsTheBackground() {
        assertEquals(0xFFFFFFFF.toInt() to 0xFF141A22.toInt(), show("light"))
        assertEquals(0xFF141A22.toInt() to 0xFFEAF0F6.toInt(), show("dark"))
        // Opacity 50 gives alpha 0x7F, half of 255 rounded down, over the same dark background,
        // while the text stays opaque.
        assertEquals(0x7F141A22 to 0xFFEAF0F6.toInt(), show("dark", opacity = 50))
        assertEquals(0x00FFFFFF to 0xFF141A22.toInt(), show("light", opacity = 0))
        // The qualifier stays set for the rest of this test, so the system cases below run in
        // night mode.
        RuntimeEnvironment.setQualifiers("+night")
        // System mode at full opacity sets no text colour: the layout's own night colour is readable.
        assertEquals(0xFF141A22.toInt() to 0xFFEAF0F6.toInt(), show("system"))
        assertEquals(0x7F141A22 to 0xFFEAF0F6.toInt(), show("system", opacity = 50))
    }

    @Test
    fun materialYouTakesTheSystemColours() {
        val (tint, text) = show("dark", materialYou = true)
        assertEquals(app.getColor(android.R.color.system_neutral1_900), tint)
        assertEquals(app.getColor(android.R.color.system_neutral1_50), text)
        // Calling resolvePalette directly with a WidgetState shows that, with material you on,
        // even light mode is expected to use neutral1_900 for primary text.
        assertEquals(app.getColor(android.R.color.system_neutral1_900),
            ThemePalettes.resolvePalette(app, WidgetState("light", null, false, 100, true)).primaryText)
    }
}
