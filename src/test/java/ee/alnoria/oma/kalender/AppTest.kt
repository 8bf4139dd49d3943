package ee.alnoria.oma.kalender

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import app.widget.Snapshots
import app.widget.Widgets
import ee.oblania.widget.Agenda
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import q3.d_2

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startShowsMainComponentAndBackTakesDefaultPath() {
        val application = app as MainApplication
        assertEquals(d_2.STABLE, com.facebook.react.defaults.a_2.releaseLevel)
        // b() is expected to return the same instance on every call.
        assertSame(application.b(), application.b())

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val shown = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as TextView
        assertEquals("main", shown.text.toString())
        val accent = TypedValue()
        activity.theme.resolveAttribute(android.R.attr.colorAccent, accent, true)
        assertEquals(0xFF5B4BD6.toInt(), accent.data)

        // onBackPressed is deprecated on newer platform levels; the suppression keeps the default
        // back path under test.
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun widgetTapOpensMainActivityAtItsLink() {
        Snapshots.write(app, Snapshots.root(Snapshots.day(0, Snapshots.item("Standup", 30 * Snapshots.MIN, calendarId = "a/b", uid = "x&y"))))
        val id = Widgets.place(Agenda::class.java, 0)
        Widgets.view(id, R.id.widget_edit_button).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("oblania://edit", intent.dataString)
        // resolveActivity checks that the manifest routes the link intent to MainActivity, not
        // only that some intent was started.
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(MainActivity::class.java.name, target.name)
    }
}
