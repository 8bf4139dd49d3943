/*
 * Draws a home-screen month grid widget from the data that SnapshotReader.load returns. The system
 * callbacks and the companion's updateAll all lead to updateWidget, which builds a new RemoteViews
 * tree on every call and then hands it to the AppWidgetManager. The tree gets a palette tint,
 * weekday headers and one inflated row per kept week, and on large widgets a footer that lists
 * today's open events. The companion's id arrays map column positions 0 to 6 to views inside each
 * row layout, so they must stay seven long and in column order. No state carries over between
 * renders, because each call reads the snapshot again.
 */
package ee.oblania.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import app.widget.DeepLinks
import app.widget.MidnightHelper
import app.widget.R
import app.widget.SnapshotReader
import app.widget.ThemePalettes

class Month : AppWidgetProvider() {

    /**
     * The system can pass several ids at once. Each one is drawn on its own, and updateWidget
     * catches its own errors, so a failing widget does not stop the rest.
     */
    override fun onUpdate(context: Context, manager: AppWidgetManager, ids: IntArray) {
        for (id in ids) Renderer.updateWidget(context, manager, id)
    }

    // The launcher reports new cell dimensions when the widget is resized - re-render.
    override fun onAppWidgetOptionsChanged(context: Context, manager: AppWidgetManager, id: Int, options: Bundle) {
        updateWidget(context, manager, id)
    }

    companion object Renderer {

        /**
         * Monday-first weekday labels, rotated in updateWidget when the week starts on Sunday.
         */
        private val dayLabels = arrayOf("M", "T", "W", "T", "F", "S", "S")
        /**
         * Views inside one row layout, indexed by column 0 to 6. Tap targets and content
         * descriptions are set on these.
         */
        private val dayNumberIds = intArrayOf(
            R.id.month_day_0, R.id.month_day_1, R.id.month_day_2,
            R.id.month_day_3, R.id.month_day_4, R.id.month_day_5, R.id.month_day_6
        )
        /**
         * Text view for each column that shows the day number and carries today's highlight
         * background.
         */
        private val cellIds     = intArrayOf(
            R.id.month_day_text_0, R.id.month_day_text_1, R.id.month_day_text_2, R.id.month_day_text_3,
            R.id.month_day_text_4, R.id.month_day_text_5, R.id.month_day_text_6
        )
        /**
         * Indexed as [column][dot], with three dots per column to match the three-dot cap in
         * updateWidget.
         */
        private val dotIds      = arrayOf(
            intArrayOf(R.id.month_dot_0_0, R.id.month_dot_0_1, R.id.month_dot_0_2),
            intArrayOf(R.id.month_dot_1_0, R.id.month_dot_1_1, R.id.month_dot_1_2),
            intArrayOf(R.id.month_dot_2_0, R.id.month_dot_2_1, R.id.month_dot_2_2),
            intArrayOf(R.id.month_dot_3_0, R.id.month_dot_3_1, R.id.month_dot_3_2),
            intArrayOf(R.id.month_dot_4_0, R.id.month_dot_4_1, R.id.month_dot_4_2),
            intArrayOf(R.id.month_dot_5_0, R.id.month_dot_5_1, R.id.month_dot_5_2),
            intArrayOf(R.id.month_dot_6_0, R.id.month_dot_6_1, R.id.month_dot_6_2)
        )
        /**
         * Weekday header views in the main layout, one per column, in the same order as the
         * labels.
         */
        private val headerIds   = intArrayOf(
            R.id.month_weekday_0, R.id.month_weekday_1, R.id.month_weekday_2, R.id.month_weekday_3,
            R.id.month_weekday_4, R.id.month_weekday_5, R.id.month_weekday_6
        )

        /**
         * Counts placed month widgets. The module's placedCount adds this to the agenda count.
         */
        fun countWidgets(context: Context): Int {
            val manager = AppWidgetManager.getInstance(context)
            return manager.getAppWidgetIds(ComponentName(context, Month::class.java)).size
        }

        /**
         * Redraws every placed month widget. NextUpReceiver and the module's refresh both call
         * this.
         */
        fun updateAll(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            for (id in manager.getAppWidgetIds(ComponentName(context, Month::class.java))) {
                updateWidget(context, manager, id)
            }
        }

        /**
         * Never throws. Any exception while loading or building is logged, and no update is sent
         * for that widget on this pass.
         */
        fun updateWidget(context: Context, manager: AppWidgetManager, id: Int) {
            try {
                val snap = SnapshotReader.load(context)
                val views = RemoteViews(context.packageName, R.layout.widget_month)

                // With a custom background the title, empty text, footer and
                // weekday headers take the palette's text colours.
                val customBackground = ThemePalettes.needsBackground(snap)
                val palette = ThemePalettes.resolvePalette(context, snap)
                ThemePalettes.applyTint(views, R.id.month_root, palette, snap)
                if (customBackground) {
                    views.setTextColor(R.id.month_title, palette.primaryText)
                    views.setTextColor(R.id.month_empty, palette.mutedText)
                    views.setTextColor(R.id.month_today, palette.mutedText)
                    for (headerId in headerIds) views.setTextColor(headerId, palette.mutedText)
                }
                val (widthDp, heightDp) = Agenda.getWidgetSize(manager, id)
                // The today footer only shows on widgets that are large in both directions.
                val showToday = widthDp >= 250 && heightDp >= 250
                
                // Tap title → open the month view.
                views.setOnClickPendingIntent(
                    R.id.month_title,
                    DeepLinks.viewPathPendingIntent(context, "calendar?view=month", 4),
                )

                val monthData = snap.snapshot
                // Always start with a clean grid so toggling between empty/filled
                // doesn't accumulate stale rows via addView.
                views.removeAllViews(R.id.month_grid)
                // A null event set, or one with no cells, takes the empty-state branch below.
                if (monthData != null && monthData.cells.isNotEmpty()) {
                    views.setTextViewText(R.id.month_title, monthData.monthTitle)

                    // Rotate the Monday-first header to start on Sunday when the week starts there.
                    val labels = if (monthData.weekdayFrom == 6) {
                        // Sunday at index 6 in original - swap to put it first
                        arrayOf(dayLabels[6]) + dayLabels.copyOfRange(0, 6)
                    } else dayLabels
                    for (i in headerIds.indices) {
                        views.setTextViewText(headerIds[i], labels[i])
                    }

                    val today = MidnightHelper.todayKey()
                    // Keep the first four week rows, plus any later row that
                    // holds at least one day of this month.
                    val weeks = monthData.cells.chunked(7)
                    // With 42 cells there are six weeks. Rows 0 to 3 are always drawn, while rows
                    // 4 and 5 are drawn only if they hold a day that is in the month.
                    val renderRows = weeks.filterIndexed { i, week -> i < 4 || week.any { it.isInMonth } }
                    for (week in renderRows) {
                        val colViews = RemoteViews(context.packageName, R.layout.widget_month_row)
                        for (i in 0 until 7) {
                            val cell = week.getOrNull(i)
                            if (cell == null) {
                                // non-rectangular month with fewer days in this week
                                colViews.setViewVisibility(dayNumberIds[i], View.INVISIBLE)
                                continue
                            }
                            // Plain equality check, so the cell dates and todayKey must use the
                            // same key format.
                            val isToday = cell.date == today
                            colViews.setTextViewText(cellIds[i], cell.day.toString())
                            // The first matching branch wins. A day that is not today is always
                            // clear, and the dark or light variant applies only when a custom
                            // background is in use.
                            colViews.setInt(cellIds[i], "setBackgroundResource",
                                // Only today is highlighted; the style follows the
                                // background mode and the palette's darkness.
                                when {
                                    !isToday   -> R.drawable.backgroundClear
                                    !customBackground -> R.drawable.today_background
                                    palette.isDark -> R.drawable.today_background_dark
                                    else       -> R.drawable.today_background_light
                                })
                            // Today's colour takes priority even when today falls outside the
                            // month.
                            val textColor = when {
                                isToday -> palette.today
                                cell.isInMonth -> palette.primaryText
                                else -> palette.mutedText
                            }
                            colViews.setTextColor(cellIds[i], textColor)
                            // up to three calendar dots, coloured for the palette's mode
                            val colours = if (palette.isDark) cell.darkColours else cell.lightColours
                            // With two colours, dots 0 and 1 are shown and dot 2 is hidden.
                            // Colours beyond the third are never shown.
                            for (j in 0 until 3) {
                                val visible = j < colours.size
                                colViews.setViewVisibility(dotIds[i][j], if (visible) View.VISIBLE else View.INVISIBLE)
                                if (visible) colViews.setInt(dotIds[i][j], "setColorFilter", colours[j])
                            }
                            // Screen readers announce the date and the number of calendar dots.
                            colViews.setContentDescription(
                                dayNumberIds[i],
                                "${cell.date}, ${colours.size} calendar${if (colours.size == 1) "" else "s"}"
                            )
                            // Masking to 23 bits keeps the hash non-negative, so this value falls
                            // between 100 and 8388707 and never equals the 1 or 4 passed for the
                            // footer and title links.
                            colViews.setOnClickPendingIntent(dayNumberIds[i],
                                DeepLinks.viewPathPendingIntent(
                                    context,
                                    DeepLinks.dayLink(cell.date),
                                    100 + (cell.date.hashCode() and 0x7FFFFF)))
                        }
                        views.addView(R.id.month_grid, colViews)
                    }
                    // Each branch sets both grid and empty visibility itself, so the layout
                    // defaults never decide which one is shown.
                    views.setViewVisibility(R.id.month_grid, View.VISIBLE)
                    views.setViewVisibility(R.id.month_empty, View.GONE)

                    val todayGroup = monthData.days.firstOrNull { it.date == today }
                    // Cancelled and done items are dropped. A missing day group gives an empty
                    // list, which leads to the no-events text.
                    val todayEvents = todayGroup?.items?.filter { !it.isCancelled && !it.isDone } ?: emptyList()
                    // Tap "today" footer → open today.
                    if (showToday) {
                        // With six open events, the first four are listed as "title time" joined
                        // by commas, followed by " +2".
                        val evts = if (todayEvents.isEmpty()) context.getString(R.string.no_events_today)
                        else todayEvents.take(4).joinToString(", ") { "${it.title} ${it.time}" } +
                                if (todayEvents.size > 4) " +${todayEvents.size - 4}" else ""
                        views.setTextViewText(R.id.month_today, context.getString(R.string.today_events, evts))
                        views.setOnClickPendingIntent(
                            R.id.month_today, DeepLinks.viewPathPendingIntent(context, "today", 1)
                        )
                        views.setViewVisibility(R.id.month_today, View.VISIBLE)
                    } else {
                        views.setViewVisibility(R.id.month_today, View.GONE)
                    }
                } else {
                    // Empty state: a fixed title, a hidden grid and footer, and an empty message
                    // that opens today when tapped.
                    views.setTextViewText(R.id.month_title, "nostr-calendar")
                    views.setViewVisibility(R.id.month_grid, View.GONE)
                    views.setViewVisibility(R.id.month_empty, View.VISIBLE)
                    views.setViewVisibility(R.id.month_today, View.GONE)
                    views.setOnClickPendingIntent(
                        R.id.month_empty, DeepLinks.viewPathPendingIntent(context, "today", 1)
                    )
                }
                
                // The whole built tree is sent in one call, only after every step above has
                // succeeded.
                manager.updateAppWidget(id, views)
            } catch (e: Exception) {
                Log.w("NostrWidgets", "month widget $id: ${e.message}")
            }
        }
    }
}
