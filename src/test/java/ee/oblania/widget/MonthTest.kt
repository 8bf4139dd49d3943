package ee.oblania.widget

import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.widget.Snapshots
import app.widget.Snapshots.HOUR
import app.widget.Snapshots.day
import app.widget.Snapshots.item
import app.widget.Widgets
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MonthTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cellIds = listOf(R.id.month_day_text_0, R.id.month_day_text_1, R.id.month_day_text_2,
        R.id.month_day_text_3, R.id.month_day_text_4, R.id.month_day_text_5, R.id.month_day_text_6)

    private fun res(name: String) = app.resources.getIdentifier(name, "id", app.packageName)

    private fun headers(id: Int) = (0..6).joinToString("") { Widgets.text(id, res("month_weekday_$it")) }

    private fun grid(id: Int) = Widgets.view(id, R.id.month_grid) as ViewGroup

    private fun cell(id: Int, index: Int) =
        grid(id).getChildAt(index / 7).findViewById<TextView>(cellIds[index % 7])!!

    private fun place(month: JSONObject, vararg days: JSONObject, size: Int = 250): Int {
        Snapshots.write(app, Snapshots.root(*days, month = month))
        return Widgets.place(Month::class.java, size, size)
    }

    @Test
    fun monthShowsTitleHeadersTodayDotsAndFooter() {
        val month = Snapshots.month()
        val cells = month.getJSONArray("cells")
        val today = (0 until 42).first { cells.getJSONObject(it).getString("date") == Snapshots.key(0) }
        val open = (1..6).map { item("E$it", it * HOUR) }
        val id = place(month, day(0, item("Done", HOUR, done = true), *open.toTypedArray()))

        assertEquals("The Month", Widgets.text(id, R.id.month_title))
        assertEquals("oblania://calendar?view=month", Widgets.tap(Widgets.view(id, R.id.month_title)))
        assertEquals("MTWTFSS", headers(id))
        val todayCell = cell(id, today)
        assertEquals(R.drawable.today_background_light, shadowOf(todayCell.background).createdFromResId)
        assertEquals(0xFF5B4BD6.toInt(), todayCell.currentTextColor)
        for (i in 0 until 42) if (i != today && i / 7 < grid(id).childCount) {
            val inMonth = cells.getJSONObject(i).getBoolean("inMonth")
            assertEquals(if (inMonth) 0xFF141A22.toInt() else 0xFF5D6875.toInt(), cell(id, i).currentTextColor)
        }

        val row = grid(id).getChildAt(0)
        val dots = { column: Int -> (0..2).map { row.findViewById<ImageView>(res("month_dot_${column}_$it"))!! } }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.INVISIBLE), dots(2).map { it.visibility })
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), dots(5).map { it.visibility })
        assertEquals(0xFF0000FF.toInt(), (dots(2)[0].colorFilter as PorterDuffColorFilter).color)
        val column = row.findViewById<View>(R.id.month_day_1)!!
        val date = cells.getJSONObject(1).getString("date")
        assertEquals("$date, 1 calendar", column.contentDescription)
        assertEquals("${cells.getJSONObject(2).getString("date")}, 2 calendars", row.findViewById<View>(R.id.month_day_2)!!.contentDescription)
        assertEquals("oblania://calendar?view=day&date=$date", Widgets.tap(column))

        val footer = Widgets.view(id, R.id.month_today) as TextView
        assertEquals("Today: E1 10:00, E2 10:00, E3 10:00, E4 10:00 +2", footer.text.toString())
        assertEquals("oblania://today", Widgets.tap(footer))
        Widgets.resize(id, 200, 300)
        assertEquals(View.GONE, footer.visibility)
        Widgets.resize(id, 250, 250)
        Snapshots.write(app, Snapshots.root(month = month))
        Month.updateAll(app)
        assertEquals("Today: No events today", Widgets.text(id, R.id.month_today))
        for ((mode, highlight) in listOf("system" to R.drawable.today_background, "dark" to R.drawable.today_background_dark)) {
            Snapshots.write(app, Snapshots.root(month = month, mode = mode))
            Month.updateAll(app)
            assertEquals(highlight, shadowOf(cell(id, today).background).createdFromResId)
        }
    }

    @Test
    fun rowsKeepFourWeeksThenOnlyWeeksWithMonthDays() {
        val short = Snapshots.month(weekdayFrom = 6, cellCount = 30)
        for (i in 0 until 30) short.getJSONArray("cells").getJSONObject(i).put("inMonth", true)
        var id = place(short)
        assertEquals("SMTWTFS", headers(id))
        assertEquals(5, grid(id).childCount)
        val last = grid(id).getChildAt(4)
        assertEquals(View.VISIBLE, last.findViewById<View>(R.id.month_day_1)!!.visibility)
        assertEquals(View.INVISIBLE, last.findViewById<View>(R.id.month_day_2)!!.visibility)

        val full = Snapshots.month()
        for (i in 28 until 42) full.getJSONArray("cells").getJSONObject(i).put("inMonth", false)
        id = place(full)
        assertEquals(4, grid(id).childCount)
    }

    @Test
    fun emptyStateWithoutSnapshotOrCells() {
        val id = place(Snapshots.month(), day(0, item("Standup", HOUR)))
        for (step in 0..1) {
            if (step == 0) Snapshots.write(app, Snapshots.root(month = Snapshots.month(cellCount = 0))) else Snapshots.remove(app)
            Month.updateAll(app)
            assertEquals("nostr-calendar", Widgets.text(id, R.id.month_title))
            assertEquals(View.GONE, Widgets.view(id, R.id.month_grid).visibility)
            assertEquals(View.GONE, Widgets.view(id, R.id.month_today).visibility)
            val empty = Widgets.view(id, R.id.month_empty)
            assertEquals(View.VISIBLE, empty.visibility)
            assertEquals("oblania://today", Widgets.tap(empty))
        }
    }
}
