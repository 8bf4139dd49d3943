/*
 * Turns local calendar dates into zero-padded year-month-day keys and back, labels a key by its
 * distance from today, and arms a one-shot wake-up broadcast just after the coming midnight.
 * dayLabel relies on dayOffset, and both parse keys with the same format that todayKey writes
 * with. The midnight alarm goes to NextUpReceiver with its own action and request code, so
 * it is kept apart from the tick alarm that NextUpNotifier sends to the same receiver.
 */
package app.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.format.DateUtils
import android.util.Log
import ee.oblania.widget.NextUpReceiver
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

object MidnightHelper {

    /**
     * The fixed US locale keeps keys in ASCII digits whatever the device language, so keys written
     * on one device parse on any other. Each use gets its own formatter, in the time zone of that
     * moment and never shared between threads.
     */
    private val dateFormat get() = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    fun todayKey(): String = dateFormat.format(Calendar.getInstance().time)

    /**
     * Meant for display only: the weekday and month are spelled out in the device language, so the
     * result cannot be parsed back with dateFormat.
     */
    fun formatToday(): String = SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(Calendar.getInstance().time)

    /**
     * Returns the signed number of whole days from today to the key, or null if the key does not
     * parse; tomorrow gives 1 and yesterday gives -1.
     */
    fun dayOffset(key: String): Int? {
        val d = try {
            dateFormat.parse(key)
        } catch (_: Exception) {
            null
        } ?: return null
        // Both days are compared at noon
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 12)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val other = Calendar.getInstance().apply {
            time = d
            set(Calendar.HOUR_OF_DAY, 12)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Anchoring at noon and rounding absorbs daylight-saving shifts: a 23 or 25 hour gap
        // divides to about 0.96 or 1.04, and both round to 1.
        return ((other.timeInMillis - today.timeInMillis).toDouble() / DateUtils.DAY_IN_MILLIS).roundToInt()
    }

    /**
     * An unparseable key comes back unchanged; past days and days a week or more ahead fall
     * through to the short date.
     */
    fun dayLabel(context: Context, key: String): String {
        val offset = dayOffset(key) ?: return key
        val d = dateFormat.parse(key) ?: return key
        return when {
            offset == 0 -> context.getString(R.string.today)
            offset == 1 -> context.getString(R.string.tomorrow)
            offset in 2..6 -> SimpleDateFormat("EEEE", Locale.getDefault()).format(d)
            else -> SimpleDateFormat("EEE d MMM", Locale.getDefault()).format(d)
        }
    }

    /**
     * Each call arms only the next midnight, and a repeat call replaces the pending alarm because
     * the PendingIntent matches; any failure is only logged.
     */
    fun scheduleMidnightAlarm(context: Context) {
        try {
            // Five seconds after the coming midnight
            val nextMidnight = Calendar.getInstance().apply {
                // Adding a day before zeroing the time always lands on the coming midnight, even
                // when this runs a few seconds after one.
                add(Calendar.DAY_OF_YEAR, 1)
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 5)
                set(Calendar.MILLISECOND, 0)
            }
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val pending = createMidnightIntent(context)
            // From Android 12, exact alarms need the user's permission, so without it an inexact
            // alarm is set that still fires in Doze but may arrive late.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextMidnight.timeInMillis, pending)
            } else {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextMidnight.timeInMillis, pending)
            }
        } catch (e: Exception) {
            Log.w("NostrWidgets", "midnight alarm: ${e.message}")
        }
    }

    private fun createMidnightIntent(context: Context): PendingIntent {
        return PendingIntent.getBroadcast(
            context,
            7,
            Intent(context, NextUpReceiver::class.java).setAction("ee.oblania.widget.MIDNIGHT"),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }
}
