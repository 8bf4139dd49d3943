/*
 * The start, not a test: launches the app under Robolectric as the phone's system and launcher
 * would, and prints what it shows. `mvn test -Pstart [-Dsnapshot=FILE]`; the plain test run leaves
 * it out.
 */
package ee.alnoria.oma.kalender

import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.widget.MidnightHelper
import app.widget.Posted
import app.widget.Snapshots
import app.widget.Snapshots.HOUR
import app.widget.Snapshots.MIN
import app.widget.Snapshots.day
import app.widget.Snapshots.item
import app.widget.Widgets
import ee.oblania.widget.Agenda
import ee.oblania.widget.AgendaService
import ee.oblania.widget.Month
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AppStart {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Collects the non-empty texts of visible TextViews depth-first; a hidden group hides its
     * whole subtree, and views that are neither text nor group add nothing.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Prints one widget's texts joined by bars, read from the view the shadow manager holds for
     * that id.
     */
    private fun show(name: String, id: Int) = println("$name: " + texts(Widgets.shadow.getViewFor(id)).joinToString(" | "))

    @Test
    fun start() {
        // A path in the snapshot system property replaces the built sample; an unset property
        // becomes empty, so the sample is written instead.
        val file = System.getProperty("snapshot").orEmpty()
        if (file.isNotEmpty()) Snapshots.write(app, File(file).readText())
        else Snapshots.write(app, Snapshots.root(
            day(0, item("Standup", -10 * MIN, 30 * MIN), item("Lunch", 2 * HOUR, endTime = "13:00")),
            day(1, item("Dentist", 26 * HOUR)), day(3, item("Holiday", 0, allDay = true)), mode = "system"))

        // The activity is built and run through setup before any widget is placed, and its content
        // texts are printed.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("MainActivity shows: " + texts(activity.findViewById(android.R.id.content)!!))
        // Width 150 places a small Agenda; width 0 skips the resize in Widgets.place; the Month
        // widget gets 300 x 300.
        val small = Widgets.place(Agenda::class.java, 150)
        val large = Widgets.place(Agenda::class.java, 0)
        val month = Widgets.place(Month::class.java, 300, 300)

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // The midnight alarm is scheduled and fired at once, then the main looper is idled so the
        // work it posts runs before anything is printed.
        MidnightHelper.scheduleMidnightAlarm(app)
        alarms.fireAlarm(Posted.alarm("ee.oblania.widget.MIDNIGHT")!!)
        shadowOf(Looper.getMainLooper()).idle()
        // host.call is invoked with a name and a method, first to print placedCount and then to
        // run refresh.
        val host = (app as MainApplication).b()
        println("NostrWidgets.placedCount: " + host.call("NostrWidgets", "placedCount"))
        host.call("NostrWidgets", "refresh")

        show("Agenda, small", small)
        show("Agenda, large", large)
        // The list rows come from a fresh AgendaService factory: onDataSetChanged must run before
        // count and getViewAt, and each row is inflated with apply so its texts can be read.
        val factory = Robolectric.setupService(AgendaService::class.java).onGetViewFactory(Intent())
        factory.onDataSetChanged()
        for (i in 0 until factory.count) println("  row: " + texts(factory.getViewAt(i).apply(app, null)).joinToString(" "))
        show("Month", month)
        val n = Posted.notification()
        // android.title and android.text are the keys that Notification.EXTRA_TITLE and EXTRA_TEXT
        // hold.
        println("Next-up notification: " + (n?.let { "${it.extras.getString("android.title")} | ${it.extras.getString("android.text")}" } ?: "none"))
        // Every alarm still scheduled is listed with its intent action and trigger time.
        for (alarm in alarms.scheduledAlarms) {
            println("Alarm: ${shadowOf(alarm.operation).savedIntent.action} at ${Date(alarm.triggerAtTime)}")
        }
    }
}
