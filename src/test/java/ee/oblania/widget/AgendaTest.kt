/*
 * Robolectric tests of the Agenda widget in both sizes and of AgendaRemoteViewsFactory's list
 * rows. Each test writes a snapshot relative to now, places the widget through Widgets (width 150
 * for small, 0 for large), and reads texts, content descriptions and tap links. The list test
 * drives the factory through AgendaService and reads each row's fill-in intent. Cases cover the
 * focus item and countdown, empty and missing snapshots, a time-zone change, and an update that
 * includes an unplaced id.
 */
package ee.oblania.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.widget.DeepLinks
import app.widget.MidnightHelper
import app.widget.Snapshots
import app.widget.Snapshots.HOUR
import app.widget.Snapshots.MIN
import app.widget.Snapshots.day
import app.widget.Snapshots.item
import app.widget.Widgets
import ee.alnoria.oma.kalender.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AgendaTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Writes the given days, then places a small widget at width 150 and returns its id.
     */
    private fun small(vararg days: org.json.JSONObject): Int {
        Snapshots.write(app, Snapshots.root(*days))
        return Widgets.place(Agenda::class.java, 150)
    }

    @Test
    fun smallShowsTodaysFocusCountdownAndMeta() {
        // Done, cancelled and past items are passed over, so Standup is the focus and Lunch is the
        // one more.
        val id = small(day(0,
            item("Done", 10 * MIN, done = true), item("Off", 20 * MIN, cancelled = true),
            item("Standup", 95 * MIN + 30_000, calendarId = "a/b", uid = "x&y"),
            item("Lunch", 3 * HOUR), item("Over", -3 * HOUR)))
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString(), Widgets.text(id, R.id.widget_day_number))
        assertEquals("in 1 h 35 min", Widgets.text(id, R.id.widget_countdown))
        assertEquals("Standup", Widgets.text(id, R.id.widget_title))
        assertEquals("10:00 · 1 more", Widgets.text(id, R.id.widget_meta))
        val root = Widgets.view(id, R.id.widget_root)
        // The content description joins today's formatted date with the focus title and its time.
        assertEquals("${MidnightHelper.formatToday()}. Standup, 10:00", root.contentDescription)
        // The slash and ampersand in the ids are expected to be percent-encoded in the event link.
        assertEquals("oblania://event/a%2Fb/x%26y", Widgets.tap(root))
    }

    @Test
    fun smallCountdownFollowsTheFocus() {
        // A start only 20 s away is expected to show as 1 min, not 0; running and all-day items
        // get words instead of a countdown.
        val cases = listOf(
            item("Running", -10 * MIN) to "In progress",
            item("Holiday", 0, allDay = true) to "All day",
            item("Soon", 20_000) to "in 1 min",
        )
        for ((event, countdown) in cases) {
            val id = small(day(0, event, item("Later", 5 * HOUR)))
            assertEquals(countdown, Widgets.text(id, R.id.widget_countdown))
            assertEquals(event.getString("title"), Widgets.text(id, R.id.widget_title))
        }
    }

    @Test
    fun smallWithNothingOpenTodayNamesTheNextDayOrNone() {
        // Today holds only a done item, so the title names the next day that has one, and a tap
        // opens today's link.
        var id = small(day(0, item("Done", HOUR, done = true)), day(1, item("Trip", 25 * HOUR)))
        assertEquals("Next: Tomorrow", Widgets.text(id, R.id.widget_title))
        assertEquals("Tap to view", Widgets.text(id, R.id.widget_meta))
        assertEquals("oblania://today", Widgets.tap(Widgets.view(id, R.id.widget_root)))

        // A day holding only a cancelled item counts as nothing upcoming.
        id = small(day(1, item("Gone", 25 * HOUR, cancelled = true)))
        assertEquals("No upcoming events", Widgets.text(id, R.id.widget_title))

        // With the file gone, updateAllWidgets redraws the already placed widget with the prompt
        // to open the app.
        Snapshots.remove(app)
        Agenda.updateAllWidgets(app)
        assertEquals("Open the app to see your calendar", Widgets.text(id, R.id.widget_title))
    }

    @Test
    fun todayKeyFollowsATimeZoneChange() {
        val zone = TimeZone.getDefault()
        try {
            // Etc/GMT+12 is UTC−12 and Kiritimati is UTC+14, so at most moments the two zones fall
            // on different dates, and todayKey must follow the current default zone each time.
            for (id in listOf("Etc/GMT+12", "Pacific/Kiritimati")) {
                TimeZone.setDefault(TimeZone.getTimeZone(id))
                assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()), MidnightHelper.todayKey())
            }
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun largeShowsHeaderEditButtonAndList() {
        Snapshots.write(app, Snapshots.root(day(0, item("Standup", HOUR))))
        val id = Widgets.place(Agenda::class.java, 0)
        assertEquals(MidnightHelper.formatToday(), Widgets.text(id, R.id.widget_header))
        assertEquals("oblania://today", Widgets.tap(Widgets.view(id, R.id.widget_header)))
        assertEquals("oblania://edit", Widgets.tap(Widgets.view(id, R.id.widget_edit_button)))
        val list = Widgets.view(id, R.id.widget_list) as ListView
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals("No upcoming events", (list.emptyView as TextView).text.toString())
        val bound = (list.adapter as android.widget.RemoteViewsAdapter).remoteViewsServiceIntent
        assertEquals(AgendaService::class.java.name, bound.component!!.className)
        // The data carries the widget id, so service intents for different widgets are not equal
        // and do not share one factory.
        assertEquals("oblania://widget/agenda/$id", bound.dataString)

        // Removing the file and resizing forces a redraw: the header falls back, the list is
        // hidden, and the empty text takes taps to today.
        Snapshots.remove(app)
        Widgets.resize(id, 250, 300)
        assertEquals("nostr-calendar", Widgets.text(id, R.id.widget_header))
        assertEquals(View.GONE, Widgets.view(id, R.id.widget_list).visibility)
        val empty = Widgets.view(id, R.id.widget_empty) as TextView
        assertEquals("Open the app to see your calendar", empty.text.toString())
        assertEquals("oblania://today", Widgets.tap(empty))
    }

    @Test
    fun listRowsGiveHeadingsAndOpenEventsFromTodayOn() {
        // Yesterday, the done item and the day holding only a cancelled item all drop out, leaving
        // four rows: a Today heading, Standup, day 9's date row and Trip.
        Snapshots.write(app, Snapshots.root(
            day(-1, item("Past", -20 * HOUR)),
            day(0, item("Standup", HOUR, calendarId = "c", uid = "u"), item("Done", 2 * HOUR, done = true)),
            day(1, item("Gone", 25 * HOUR, cancelled = true)),
            day(9, item("Trip", 0, allDay = true)),
            mode = "dark"))
        val service = Robolectric.setupService(AgendaService::class.java)
        // Id 4 is never placed; the rows built in onDataSetChanged do not read the widget id.
        val factory = service.onGetViewFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 4))
        factory.onDataSetChanged()
        assertEquals(4, factory.count)
        val shown = (0 until factory.count).map { i ->
            val row = factory.getViewAt(i).apply(app, null)
            listOf(R.id.row_label, R.id.row_date, R.id.row_time, R.id.row_title)
                .mapNotNull { row.findViewById<TextView>(it)?.text?.toString() }.joinToString(" ")
        }
        // Day 9 lies outside the 0..6 offsets that get a word, so its heading is the date key
        // itself.
        assertEquals(listOf("Today", "10:00 Standup", Snapshots.key(9), "All day Trip"), shown)
        assertEquals("oblania://calendar?view=day&date=${Snapshots.key(0)}", Widgets.fillIn(factory.getViewAt(0)).dataString)
        assertEquals("oblania://event/c/u", Widgets.fillIn(factory.getViewAt(1)).dataString)
        // Sending the launch pending intent with the row's fill-in intent mirrors how the list's
        // template combines them; the started activity carries the row's link.
        DeepLinks.launchPendingIntent(app, 3).send(app, 0, Widgets.fillIn(factory.getViewAt(1)))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("oblania://event/c/u", opened.dataString)
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(opened, 0)!!.activityInfo.name)
        val row = factory.getViewAt(1).apply(app, null)
        // Dark mode applies the themed title colour and takes the item's dark colour, #00FF00 from
        // Snapshots.item, for the dot's filter.
        assertEquals(0xFFEAF0F6.toInt(), row.findViewById<TextView>(R.id.row_title)!!.currentTextColor)
        val dot = row.findViewById<android.widget.ImageView>(R.id.row_dot)!!
        assertEquals(0xFF00FF00.toInt(), (dot.colorFilter as android.graphics.PorterDuffColorFilter).color)
    }

    @Test
    fun oneFailingWidgetDoesNotStopTheOthers() {
        Snapshots.write(app, Snapshots.root(day(0, item("Standup", HOUR))))
        val id = Widgets.place(Agenda::class.java, 0)
        Snapshots.remove(app)
        // Id 999 has no placed widget and comes before the real id; the test expects the real
        // widget still to be redrawn.
        Agenda().onUpdate(app, Widgets.manager, intArrayOf(999, id))
        assertEquals("nostr-calendar", Widgets.text(id, R.id.widget_header))
        assertTrue(Widgets.shadow.getViewFor(id) != null)
    }
}
