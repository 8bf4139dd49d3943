/*
 * Renders the Agenda home-screen widget from the WidgetState that SnapshotReader loads.
 * updateWidget picks a layout from the widget's minimum width. Narrow widgets show one focused
 * event built wholly in RemoteViews, while wider ones get a header and a list whose rows
 * AgendaService supplies through a remote adapter. onUpdate, option changes and updateAllWidgets
 * all route each widget id through updateWidget, and both layouts fall back to an open-the-app
 * prompt when the snapshot has no events.
 */
package ee.oblania.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import app.widget.DeepLinks
import app.widget.EventItem
import app.widget.MidnightHelper
import app.widget.SnapshotReader
import app.widget.ThemePalettes
import app.widget.WidgetState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Today Agenda widget:
 *   small  → next event block
 *   large  → scrollable day list (via AgendaService)
 */
class Agenda : AppWidgetProvider() {

  companion object WidgetUpdater {

    /**
     * Builds the small layout around one focus: the first of today's open items that is in
     * progress, else the first that is all-day or still ahead. The texts, click target and spoken
     * description all follow from that focus.
     */
    private fun buildAgendaViews(context: Context, state: WidgetState): RemoteViews {
      val views = RemoteViews(context.packageName, R.layout.widget_agenda)
      val p = ThemePalettes.resolvePalette(context, state)
      ThemePalettes.applyTint(views, R.id.widget_root, p, state)
      // Text colours are set only when a palette background is drawn; otherwise the layout's own
      // colours stay.
      if (ThemePalettes.needsBackground(state)) {
        views.setTextColor(R.id.widget_weekday, p.primaryText)
        views.setTextColor(R.id.widget_day_number, p.secondaryText)
        views.setTextColor(R.id.widget_countdown, p.accent)
        views.setTextColor(R.id.widget_title, p.secondaryText)
        views.setTextColor(R.id.widget_meta, p.primaryText)
      }

      val now = Calendar.getInstance()
      views.setTextViewText(
        R.id.widget_weekday, SimpleDateFormat("EEE", Locale.getDefault()).format(now.time)
      )
      views.setTextViewText(R.id.widget_day_number, now.get(Calendar.DAY_OF_MONTH).toString())

      val events = state.snapshot
      val todayKey = MidnightHelper.todayKey()
      // Today's items minus cancelled and done ones; a missing snapshot, day or item list each
      // give an empty list.
      val todayItems: List<EventItem> = events
        ?.days
        ?.firstOrNull { it.date == todayKey }
        ?.items
        ?.filter { !it.isCancelled && !it.isDone }
        ?: emptyList()

      val nowMillis = System.currentTimeMillis()
      val ongoing = todayItems.firstOrNull {
        !it.isAllDay && it.startAt <= nowMillis && it.endAt > nowMillis
      }
      // All-day items match at any hour and list order decides, so an all-day item listed before a
      // later timed one is picked first.
      val upcoming = todayItems.firstOrNull { it.isAllDay || it.startAt > nowMillis }
      val focus = ongoing ?: upcoming

      if (events == null) {
        views.setTextViewText(R.id.widget_countdown, "")
        views.setTextViewText(R.id.widget_title, context.getString(R.string.widget_open_app))
        views.setTextViewText(R.id.widget_meta, "")
      } else if (focus == null) {
        // With no open item left today, finds the earliest later day that still has an open item,
        // so the heading can name it.
        val nextDay = events.days
          .filter { day ->
            day.date > todayKey &&
              day.items.any { !it.isCancelled && !it.isDone }
          }
          .minByOrNull { it.date }
        views.setTextViewText(R.id.widget_countdown, "")
        views.setTextViewText(
          R.id.widget_title,
          if (nextDay != null) {
            context.getString(
              R.string.widget_next_day_heading,
              MidnightHelper.dayLabel(context, nextDay.date)
            )
          } else {
            context.getString(R.string.widget_no_events_week)
          }
        )
        views.setTextViewText(R.id.widget_meta, context.getString(R.string.widget_tap_to_view))
      } else {
        val countdown = when {
          focus.isAllDay -> context.getString(R.string.widget_all_day)
          ongoing != null -> context.getString(R.string.widget_in_progress)
          else -> {
            // Whole minutes until start, truncated: 95.5 minutes gives 95, shown as 1 and 35
            // through the hours-minutes string. Anything under a minute gives 0, which maxOf
            // raises to 1.
            val minutes = ((focus.startAt - nowMillis) / DateUtils.MINUTE_IN_MILLIS).toInt()
            when {
              minutes < 60 ->
                context.getString(R.string.widget_in_label_min, maxOf(1, minutes))
              else ->
                context.getString(R.string.widget_in_label_hm, minutes / 60, minutes % 60)
            }
          }
        }
        views.setTextViewText(R.id.widget_countdown, countdown)
        views.setTextViewText(R.id.widget_title, focus.title)
        // Counts other items that are all-day or start after the focus (any start when the focus
        // is all-day) and have not yet ended. With a 10:00 focus and open items at 11:00 and
        // 14:00, the meta shows focus.time with 2.
        val meta = if (todayItems.isEmpty()) 0 else todayItems.count {
          it !== focus &&
            (it.isAllDay || it.startAt > (if (focus.isAllDay) 0L else focus.startAt)) &&
            it.endAt > nowMillis
        }
        views.setTextViewText(
          R.id.widget_meta,
          if (meta > 0) context.getString(R.string.widget_event_meta, focus.time, meta)
          else focus.time
        )
      }

      // Links to DeepLinks.eventLink for the focus, or to the "today" path when nothing is
      // focused.
      views.setOnClickPendingIntent(
        R.id.widget_root,
        if (focus != null) {
          DeepLinks.viewPathPendingIntent(
            context,
            DeepLinks.eventLink(focus.calendarId, focus.uid),
            5
          )
        } else {
          DeepLinks.viewPathPendingIntent(context, "today", 1)
        }
      )

      val dayLabel = MidnightHelper.formatToday()
      val eventDesc = if (focus != null) "${focus.title}, ${focus.time}"
        else context.getString(R.string.widget_no_events_week)
      views.setContentDescription(R.id.widget_root, "$dayLabel. $eventDesc")

      return views
    }

    /**
     * Builds the large layout: a themed header and edit button, then either the open-app prompt or
     * a list bound to AgendaService for this appWidgetId.
     */
    private fun buildCollectionViews(
      context: Context, state: WidgetState, appWidgetId: Int
    ): RemoteViews {
      val views = RemoteViews(context.packageName, R.layout.widget_agenda_large)

      val p = ThemePalettes.resolvePalette(context, state)
      ThemePalettes.applyTint(views, R.id.widget_root, p, state)
      if (ThemePalettes.needsBackground(state)) {
        views.setTextColor(R.id.widget_header, p.secondaryText)
        views.setInt(
          R.id.widget_edit_button,
          "setBackgroundResource",
          if (p.isDark) R.drawable.widget_soft_button_dark
          else R.drawable.widget_soft_button_light
        )
        views.setTextColor(R.id.widget_edit_button, p.buttonText)
        views.setTextColor(R.id.widget_empty, p.primaryText)
      }

      // The header shows today's date once the snapshot has events, else the fixed app name.
      views.setTextViewText(
        R.id.widget_header,
        if (state.snapshot != null) MidnightHelper.formatToday()
        else "nostr-calendar"
      )

      views.setOnClickPendingIntent(
        R.id.widget_header,
        DeepLinks.viewPathPendingIntent(context, "today", 1)
      )

      views.setOnClickPendingIntent(
        R.id.widget_edit_button,
        DeepLinks.viewPathPendingIntent(context, "edit", 2)
      )

      // Without events, no adapter is bound; the list is hidden and the empty view becomes the
      // tappable prompt.
      if (state.snapshot == null) {
        views.setViewVisibility(R.id.widget_list, View.GONE)
        views.setViewVisibility(R.id.widget_empty, View.VISIBLE)
        views.setTextViewText(R.id.widget_empty, context.getString(R.string.widget_open_app))
        views.setOnClickPendingIntent(
          R.id.widget_empty,
          DeepLinks.viewPathPendingIntent(context, "today", 1)
        )
        return views
      }

      val serviceIntent = Intent(context, AgendaService::class.java).apply {
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // Intent equality ignores extras, so the per-id data URI keeps the system from handing one
        // widget's list factory to another.
        data = Uri.parse("oblania://widget/agenda/$appWidgetId")
      }
      views.setRemoteAdapter(R.id.widget_list, serviceIntent)
      // Row clicks launch through this template, merged with whatever fill-in intent each row
      // carries.
      views.setPendingIntentTemplate(
        R.id.widget_list,
        DeepLinks.launchPendingIntent(context, 3)
      )
      views.setTextViewText(R.id.widget_empty, context.getString(R.string.widget_no_events_week))
      // The empty view shows only when the adapter reports no rows, so it carries the no-events
      // text set just above.
      views.setEmptyView(R.id.widget_list, R.id.widget_empty)
      views.setViewVisibility(R.id.widget_list, View.VISIBLE)
      return views
    }

    fun widgetCount(context: Context): Int =
      AppWidgetManager.getInstance(context)
        .getAppWidgetIds(ComponentName(context, Agenda::class.java)).size

    /** Returns (min width, max height) from the widget options, or (0, 0) when unavailable. */
    fun getWidgetSize(manager: AppWidgetManager, appWidgetId: Int): Pair<Int, Int> {
      // Any exception while reading options is treated like missing options and yields (0, 0).
      val options: Bundle? = try {
        manager.getAppWidgetOptions(appWidgetId)
      } catch (e: Exception) {
        null
      }
      if (options == null) return 0 to 0
      return options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0) to options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0)
    }

    fun updateWidget(context: Context, manager: AppWidgetManager, appWidgetId: Int) {
      try {
        val state = SnapshotReader.load(context)
        val (width, _) = getWidgetSize(manager, appWidgetId)
        // Only a known width below 200 selects the small layout. A width of 0 from missing options
        // counts as large, so 150 gives the single-event view while 0 or 250 gives the list.
        val isSmall = width in 1..199
        val views = if (isSmall) buildAgendaViews(context, state)
                    else buildCollectionViews(context, state, appWidgetId)
        manager.updateAppWidget(appWidgetId, views)
        if (!isSmall) {
          manager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list)
        }
      } catch (e: Exception) {
        // Failures are logged per widget and swallowed, so updateAllWidgets and onUpdate go on to
        // the next id.
        Log.w("NostrWidgets", "agenda widget $appWidgetId: ${e.message}")
      }
    }

    fun updateAllWidgets(context: Context) {
      val mgr = AppWidgetManager.getInstance(context)
      val ids = mgr.getAppWidgetIds(ComponentName(context, Agenda::class.java))
      for (id in ids) updateWidget(context, mgr, id)
      // One batched reload for every id after all layouts are pushed; skipped when no widget is
      // placed.
      if (ids.isNotEmpty()) {
        mgr.notifyAppWidgetViewDataChanged(ids, R.id.widget_list)
      }
    }
  }

  override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
    for (id in ids) updateWidget(context, manager, id)
  }

  override fun onAppWidgetOptionsChanged(
    context: Context, manager: AppWidgetManager, id: Int, options: Bundle
  ) {
    // A resize can change the width and so the layout, so the widget is rebuilt at once.
    updateWidget(context, manager, id)
  }
}
