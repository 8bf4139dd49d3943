/*
 * Supplies the rows of one large Agenda widget's list. onDataSetChanged reads the snapshot again
 * and its palette, and lays out the days from today on: a heading row per day that still has open
 * items, then one row per open item in the snapshot's order. Each row carries a fill-in intent with
 * its link, which the list's pending intent template opens.
 */
package ee.oblania.widget

import android.content.Context
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.widget.DeepLinks
import app.widget.MidnightHelper
import app.widget.SnapshotReader
import app.widget.ThemePalettes
import app.widget.WidgetColors

internal class AgendaRemoteViewsFactory(
  private val context: Context,
  private val appWidgetId: Int,
) : RemoteViewsService.RemoteViewsFactory {

  private lateinit var palette: WidgetColors
  private var themed = false
  private var rows: List<RowItem> = emptyList()

  override fun onCreate() {}

  override fun onDataSetChanged() {
    val state = SnapshotReader.load(context)
    val today = MidnightHelper.todayKey()
    palette = ThemePalettes.resolvePalette(context, state)
    themed = ThemePalettes.needsBackground(state)
    rows = state.snapshot?.days.orEmpty().filter { it.date >= today }.flatMap { day ->
      val open = day.items.filter { !it.isCancelled && !it.isDone }
      if (open.isEmpty()) return@flatMap emptyList()
      // dayLabel gives a word (today, tomorrow, a weekday) for the coming week only.
      val heading = if (MidnightHelper.dayOffset(day.date) in 0..6) {
        RowItem.HeaderItem(MidnightHelper.dayLabel(context, day.date), day.date)
      } else {
        RowItem.DateItem(day.date)
      }
      listOf(heading) + open.map { RowItem.EventItem(it) }
    }
  }

  override fun onDestroy() {
    rows = emptyList()
  }

  override fun getCount(): Int = rows.size

  override fun getViewAt(position: Int): RemoteViews {
    return when (val row = rows[position]) {
      is RowItem.HeaderItem -> headingRow(R.layout.widget_agenda_row_header, R.id.row_label, row.label, row.date)
      is RowItem.DateItem -> headingRow(R.layout.widget_agenda_row_date, R.id.row_date, row.date, row.date)
      is RowItem.EventItem -> RemoteViews(context.packageName, R.layout.widget_agenda_row_event).apply {
        val item = row.item
        setTextViewText(R.id.row_time, if (item.isAllDay) context.getString(R.string.widget_all_day) else item.time)
        setTextViewText(R.id.row_title, item.title)
        setInt(R.id.row_dot, "setColorFilter", if (palette.isDark) item.darkColour else item.lightColour)
        if (themed) {
          setTextColor(R.id.row_time, palette.secondaryText)
          setTextColor(R.id.row_title, palette.primaryText)
        }
        setOnClickFillInIntent(R.id.row_event, DeepLinks.dataIntent(DeepLinks.eventLink(item.calendarId, item.uid)))
      }
    }
  }

  private fun headingRow(layout: Int, textId: Int, text: String, date: String) =
    RemoteViews(context.packageName, layout).apply {
      setTextViewText(textId, text)
      if (themed) setTextColor(textId, palette.secondaryText)
      setOnClickFillInIntent(textId, DeepLinks.dataIntent(DeepLinks.dayLink(date)))
    }

  override fun getLoadingView(): RemoteViews? = null

  override fun getViewTypeCount(): Int = 3

  override fun getItemId(position: Int): Long = position.toLong()

  override fun hasStableIds(): Boolean = false
}
