/*
 * Keeps a single ongoing notification about the timed event that is running now or starts soonest,
 * and arms an alarm so it refreshes itself. update loads the widget state, flattens its days into
 * one list, picks the current and the next event, then posts or cancels the notification. It then
 * schedules a tick broadcast to NextUpReceiver at the next moment the notification's content would
 * change. The fixed notification ID and the tick PendingIntent are the only state carried between
 * calls, so each update replaces the previous notification and alarm.
 */
package app.widget

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import ee.oblania.widget.NextUpReceiver
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object NextUpNotifier {

    private const val CHANNEL_ID = "nextup"
    /**
     * One fixed ID, so every notify replaces the same notification and cancel removes it.
     */
    private const val NOTIFICATION_ID = 7001
    /**
     * Together with the tick action, this identifies the single alarm that scheduleAlarm replaces
     * and cancelAlarm removes.
     */
    private const val REQUEST_CODE = 6

    /**
     * This is the single entry point, and every exception is caught and logged so that callers
     * such as the receiver never see a failure.
     */
    fun update(context: Context) {
        try {
            val state = SnapshotReader.load(context)
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val snapshot = state.snapshot
            // An inactive state or a missing list clears both the notification and the alarm, so
            // nothing refreshes until update is called again from elsewhere.
            if (!state.nextUp || snapshot == null) {
                nm.cancel(NOTIFICATION_ID)
                cancelAlarm(context)
                return
            }

            val now = System.currentTimeMillis()
            val allEvents = ArrayList<EventItem>()
            for (day in snapshot.days) {
                allEvents += day.items
            }

            // Only events with a start time above zero that are timed, not cancelled and not done
            // are kept. Repeats of the same occurrence, keyed by calendar, uid and start, are
            // dropped, and the list is sorted so that firstOrNull finds the earliest.
            val timedEvents = allEvents.filter { event ->
                event.startAt > 0L && !event.isAllDay && !event.isCancelled && !event.isDone
            }.distinctBy { event ->
                "${event.calendarId}:${event.uid}:${event.startAt}"
            }.sortedBy { event ->
                event.startAt
            }

            // With overlapping events, the earliest-starting one that is still running wins and
            // the others are ignored.
            val current = timedEvents.firstOrNull { event ->
                event.startAt <= now && event.endAt > now
            }
            val next = timedEvents.firstOrNull { event ->
                event.startAt > now
            }

            // Nothing running and the next event is more than 12 hours away
            if (current == null && (next == null || next.startAt - now > AlarmManager.INTERVAL_HALF_DAY)) {
                nm.cancel(NOTIFICATION_ID)
            } else {
                ensureChannel(context, nm)
                nm.notify(NOTIFICATION_ID, buildNotification(context, current, next, now))
            }

            // The candidates are when the current event ends, when the next one starts, and 12
            // hours before that start, when the notification first appears. For example, at 08:00
            // with the next event at 22:00, the lead time of 10:00 is the earliest, so the tick
            // lands at 10:00:01.
            val alarmTimes = ArrayList<Long>()
            if (current != null && current.endAt > now) {
                alarmTimes.add(current.endAt)
            }
            if (next != null) {
                alarmTimes.add(next.startAt)
                // 12 hours before the next event starts
                val leadTime = next.startAt - AlarmManager.INTERVAL_HALF_DAY
                if (leadTime > now) {
                    alarmTimes.add(leadTime)
                }
            }
            val nextAlarm = alarmTimes.filter { time -> time > now }.minOrNull()
            if (nextAlarm != null) {
                // The extra second puts the tick past the boundary, so the strict comparisons with
                // now already see the new state.
                scheduleAlarm(context, nextAlarm + 1000)
            } else {
                cancelAlarm(context)
            }
        } catch (e: Exception) {
            Log.w("NostrWidgets", "next up: ${e.message}")
        }
    }

    /**
     * The notification centres on the running event if there is one, and otherwise on the next.
     * That primary event sets the title, the countdown target and the tap target.
     */
    private fun buildNotification(
        context: Context,
        current: EventItem?,
        next: EventItem?,
        now: Long,
    ): Notification {
        val builder = createBuilder(context)
        val primary = if (current != null) {
            builder.setContentTitle(context.getString(R.string.next_up_now_title, current.title))
            // When no end time text is present, the event's own time text is shown instead.
            val range = if (current.endTime.isNotEmpty()) {
                context.getString(R.string.next_up_until, current.endTime)
            } else {
                current.time
            }
            val text = if (next != null) {
                context.getString(R.string.next_up_now_text, range, describeEvent(context, next, now), next.title)
            } else {
                range
            }
            builder.setContentText(text)
            setTiming(builder, current.endAt)
            current
        } else {
            // Non-null here because update only builds a notification when an event is running or
            // the next one starts within 12 hours.
            val target = next!!
            builder.setContentTitle(context.getString(R.string.next_up_soon_title, target.title))
            builder.setContentText(describeEvent(context, target, now))
            setTiming(builder, target.startAt)
            target
        }

        builder.setContentIntent(
            DeepLinks.viewPathPendingIntent(
                context,
                DeepLinks.eventLink(primary.calendarId, primary.uid),
                5,
            )
        )
        // Because the notification is private, the lock screen shows this title-only copy, which
        // hides the event's name.
        val publicVersion = createBuilder(context)
            .setContentTitle(context.getString(if (current != null) R.string.next_up_public_now else R.string.next_up_public_soon))
            .build()
        builder.setPublicVersion(publicVersion)
        return builder.build()
    }

    @Suppress("DEPRECATION")
    private fun createBuilder(context: Context): Notification.Builder {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(context, CHANNEL_ID)
        } else {
            Notification.Builder(context)
        }
        builder.setSmallIcon(R.drawable.ic_next_up)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setCategory(Notification.CATEGORY_EVENT)
            .setVisibility(Notification.VISIBILITY_PRIVATE)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_LOW)
        }
        return builder
    }

    @Suppress("DEPRECATION")
    private fun setTiming(builder: Notification.Builder, timeMillis: Long) {
        builder.setWhen(timeMillis)
            .setShowWhen(true)
            .setUsesChronometer(true)
        builder.setChronometerCountDown(true)
    }

    /**
     * The channel is created only once. Because later calls return early, changing the name or
     * importance here does not alter a channel that already exists.
     */
    private fun ensureChannel(context: Context, manager: NotificationManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        if (manager.getNotificationChannel(CHANNEL_ID) != null) {
            return
        }
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.next_up_channel_name),
            NotificationManager.IMPORTANCE_LOW,
        )
        channel.description = context.getString(R.string.next_up_channel_description)
        channel.setShowBadge(false)
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        manager.createNotificationChannel(channel)
    }

    private fun scheduleAlarm(context: Context, timeMillis: Long) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pending = tickIntent(context)
        // This uses the same fallback as the midnight alarm: without exact-alarm permission on
        // Android 12 or later, an inexact alarm that is allowed while idle is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeMillis, pending)
        } else {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeMillis, pending)
        }
    }

    private fun cancelAlarm(context: Context) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        am.cancel(tickIntent(context))
    }

    private fun tickIntent(context: Context): PendingIntent {
        return PendingIntent.getBroadcast(
            context,
            REQUEST_CODE,
            Intent(context, NextUpReceiver::class.java).setAction("ee.oblania.widget.NEXT_UP_TICK"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    /**
     * A start on the same calendar day as now, in the default time zone, gives the "today at"
     * text; any other day gets a short weekday and date before the time.
     */
    private fun describeEvent(context: Context, event: EventItem, now: Long): String {
        val today = Calendar.getInstance().apply { timeInMillis = now }
        val startDay = Calendar.getInstance().apply { timeInMillis = event.startAt }
        return if (
            today.get(Calendar.YEAR) == startDay.get(Calendar.YEAR) &&
            today.get(Calendar.DAY_OF_YEAR) == startDay.get(Calendar.DAY_OF_YEAR)
        ) {
            context.getString(R.string.next_up_today_at, event.time)
        } else {
            val date = SimpleDateFormat("EEE d MMM", Locale.getDefault()).format(Date(event.startAt))
            "$date ${event.time}"
        }
    }
}
