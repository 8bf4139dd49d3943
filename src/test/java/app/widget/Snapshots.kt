/*
 * Test helper: writes files/widgets/snapshot.json as the app's JavaScript would, built relative to
 * the real now.
 */
package app.widget

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object Snapshots {
    const val MIN = 60_000L
    const val HOUR = 3_600_000L
    private const val PATH = "widgets/snapshot.json"
    private val keyFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    fun key(offsetDays: Int): String {
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offsetDays) }
        return keyFormat.format(day.time)
    }

    /** A timed item starting [startIn] ms from now and lasting [length] ms. */
    fun item(
        title: String, startIn: Long, length: Long = HOUR, allDay: Boolean = false,
        done: Boolean = false, cancelled: Boolean = false, uid: String = title,
        calendarId: String = "cal", endTime: String = "11:00",
    ): JSONObject {
        val now = System.currentTimeMillis()
        return JSONObject().put("calendarId", calendarId).put("uid", uid).put("title", title)
            .put("time", if (allDay) "" else "10:00").put("endTime", endTime)
            .put("colourLight", "#FF0000").put("colourDark", "#00FF00")
            .put("startAt", now + startIn).put("endAt", now + startIn + length)
            .put("allDay", allDay).put("done", done).put("cancelled", cancelled)
    }

    fun day(offsetDays: Int, vararg items: JSONObject): JSONObject =
        JSONObject().put("date", key(offsetDays)).put("label", "").put("items", JSONArray(items.toList()))

    /** The current month's grid from the Monday on or before its first day; cell i < 7 has min(i, 4) colours. */
    fun month(weekdayFrom: Int = 0, cellCount: Int = 42): JSONObject {
        val c = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
        val month = c.get(Calendar.MONTH)
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7))
        val cells = JSONArray()
        repeat(cellCount) { i ->
            val colours = JSONArray()
            if (i < 7) repeat(minOf(i, 4)) { colours.put(JSONObject().put("light", "#0000FF").put("dark", "#FFFF00")) }
            cells.put(JSONObject().put("date", keyFormat.format(c.time))
                .put("day", c.get(Calendar.DAY_OF_MONTH)).put("inMonth", c.get(Calendar.MONTH) == month)
                .put("colours", colours))
            c.add(Calendar.DAY_OF_MONTH, 1)
        }
        return JSONObject().put("title", "The Month").put("weekdayFrom", weekdayFrom).put("cells", cells)
    }

    fun root(
        vararg days: JSONObject, month: JSONObject = month(), mode: String = "light",
        opacity: Int = 100, nextUp: Boolean = true, materialYou: Boolean = false,
    ): JSONObject {
        val snapshot = JSONObject().put("today", key(0)).put("todayLabel", "Today")
            .put("days", JSONArray(days.toList())).put("month", month)
        return JSONObject().put("mode", mode).put("opacity", opacity).put("nextUp", nextUp)
            .put("materialYou", materialYou).put("snapshot", snapshot)
    }

    fun write(context: Context, text: String) {
        val file = File(context.filesDir, PATH)
        file.parentFile!!.mkdirs()
        file.writeText(text)
    }

    fun write(context: Context, root: JSONObject) = write(context, root.toString())

    /** Removes the snapshot, as before the app's first run. */
    fun remove(context: Context) = File(context.filesDir, PATH).delete()
}

/** Test helper: places widgets and resizes them as the launcher would, and reads what they show. */
object Widgets {
    private val app get() = org.robolectric.RuntimeEnvironment.getApplication()
    val manager: android.appwidget.AppWidgetManager get() = android.appwidget.AppWidgetManager.getInstance(app)
    val shadow get() = org.robolectric.Shadows.shadowOf(manager)

    /** Places a widget (onUpdate runs without options), then resizes it to [width] x [height]. */
    fun place(provider: Class<out android.appwidget.AppWidgetProvider>, width: Int, height: Int = 0): Int {
        val id = shadow.createWidget(provider, R.layout.widget_month)
        if (width > 0) resize(id, width, height)
        return id
    }

    fun resize(id: Int, width: Int, height: Int) {
        val options = android.os.Bundle()
        options.putInt("appWidgetMinWidth", width)
        options.putInt("appWidgetMaxHeight", height)
        manager.updateAppWidgetOptions(id, options)
        shadow.getAppWidgetProviderFor(id).onReceive(app,
            android.content.Intent(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options))
    }

    fun view(id: Int, viewId: Int): android.view.View = shadow.getViewFor(id).findViewById(viewId)!!

    fun text(id: Int, viewId: Int): String = (view(id, viewId) as android.widget.TextView).text.toString()

    /** Taps a view and returns the link of the activity it started. */
    fun tap(view: android.view.View): String? {
        view.performClick()
        return org.robolectric.Shadows.shadowOf(app).nextStartedActivity.dataString
    }

    /** The fill-in intent that a list row carries (RemoteViews keeps it for the list's template). */
    fun fillIn(row: android.widget.RemoteViews): android.content.Intent {
        fun field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o)
        val action = (field(row, "mActions") as List<*>).first { it!!.javaClass.simpleName == "SetOnClickResponse" }!!
        return field(field(action, "mResponse"), "mFillIntent") as android.content.Intent
    }
}

/** Test helper: what the next-up notifier and the alarms left behind. */
object Posted {
    private val app get() = org.robolectric.RuntimeEnvironment.getApplication()

    fun notification(): android.app.Notification? = org.robolectric.Shadows.shadowOf(
        app.getSystemService(android.app.NotificationManager::class.java)).getNotification(7001)

    fun alarm(action: String) = org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.AlarmManager::class.java))
        .scheduledAlarms.firstOrNull { org.robolectric.Shadows.shadowOf(it.operation).savedIntent.action == action }

    /** The "today at" text on the same day, else the short date before the time. */
    fun describe(startAt: Long): String {
        val day = { t: Long -> java.text.SimpleDateFormat("yyyyDDD", java.util.Locale.US).format(java.util.Date(t)) }
        return if (day(startAt) == day(System.currentTimeMillis())) "today at 10:00"
        else java.text.SimpleDateFormat("EEE d MMM", java.util.Locale.getDefault()).format(java.util.Date(startAt)) + " 10:00"
    }
}
