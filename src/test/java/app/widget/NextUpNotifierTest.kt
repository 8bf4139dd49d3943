/*
 * Robolectric tests of NextUpNotifier.update. Each case writes a snapshot built by Snapshots, runs
 * update, then reads the posted notification and the NEXT_UP_TICK alarm through Posted. The tests
 * check which item is picked: a running one comes before the next to start, and all-day, done,
 * cancelled and past items are passed over. They also check the notification's text, time,
 * visibility and link, and when the tick alarm fires. Finally they check that turning next-up off
 * or removing the snapshot clears both the notification and the alarm.
 */
package app.widget

import android.app.Notification
import android.app.NotificationManager
import app.widget.Snapshots.HOUR
import app.widget.Snapshots.MIN
import app.widget.Snapshots.day
import app.widget.Snapshots.item
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NextUpNotifierTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The action the tick alarm's intent carries; Posted.alarm finds the scheduled alarm by
     * matching it.
     */
    private val tick = "ee.oblania.widget.NEXT_UP_TICK"

    /**
     * Each call rewrites the whole snapshot file, so every update replaces what the previous one
     * left; nextUp sets the root's nextUp flag.
     */
    private fun update(vararg days: JSONObject, nextUp: Boolean = true) {
        Snapshots.write(app, Snapshots.root(*days, nextUp = nextUp))
        NextUpNotifier.update(app)
    }

    @Test
    fun runningEventIsPostedWithTheNextAndTicksAtItsEnd() {
        val running = item("Review", -10 * MIN, 30 * MIN, calendarId = "c", uid = "u")
        val next = item("Lunch", HOUR)
        // Items are given out of start order, along with an all-day item and a done item that the
        // test expects to be passed over.
        update(day(0, next, running, item("Holiday", 0, allDay = true), item("Done", -5 * MIN, done = true)))

        val n = Posted.notification()!!
        assertEquals("Now: Review", n.extras.getString(Notification.EXTRA_TITLE))
        // The until time is the running item's endTime text, 11:00 from Snapshots.item, not its
        // endAt millis.
        assertEquals("until 11:00 · then ${Posted.describe(next.getLong("startAt"))}: Lunch", n.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(running.getLong("endAt"), n.`when`)
        assertTrue(n.extras.getBoolean(Notification.EXTRA_CHRONOMETER_COUNT_DOWN))
        assertTrue(n.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals(Notification.VISIBILITY_PRIVATE, n.visibility)
        assertEquals("Event in progress", n.publicVersion.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("nextup", n.channelId)
        assertEquals("Next up", app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("nextup").name)
        assertEquals("oblania://event/c/u", shadowOf(n.contentIntent).savedIntent.dataString)
        // The tick is expected one second after the running item ends, at endAt + 1000 ms.
        assertEquals(running.getLong("endAt") + 1000, Posted.alarm(tick)!!.triggerAtTime)
    }

    @Test
    fun nextWithinTwelveHoursIsPostedAndTheAlarmTakesTheEarliestTime() {
        val soon = item("Train", 2 * HOUR, endTime = "")
        // Train appears twice and Gym starts later; the test expects the earliest start, and the
        // duplicate changes nothing.
        update(day(0, item("Gym", 3 * HOUR), soon, soon, item("Off", HOUR, cancelled = true)))
        val n = Posted.notification()!!
        assertEquals("Next: Train", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(Posted.describe(soon.getLong("startAt")), n.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(soon.getLong("startAt"), n.`when`)
        assertEquals("Upcoming event", n.publicVersion.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(soon.getLong("startAt") + 1000, Posted.alarm(tick)!!.triggerAtTime)

        val far = item("Flight", 14 * HOUR)
        update(day(1, far))
        assertNull(Posted.notification())
        // An item 14 h away is outside the 12 h window, so nothing is posted, but the tick is set
        // for when it enters it: startAt − 12 h + 1 s.
        assertEquals(far.getLong("startAt") - 12 * HOUR + 1000, Posted.alarm(tick)!!.triggerAtTime)

        // With only a past item today, neither a notification nor an alarm is expected.
        update(day(0, item("Past", -2 * HOUR)))
        assertNull(Posted.notification())
        assertNull(Posted.alarm(tick))
    }

    @Test
    fun nextUpOffOrNoSnapshotCancelsBoth() {
        // Step 0 turns nextUp off and step 1 deletes the snapshot file; both steps start from a
        // posted notification and a scheduled alarm.
        for (step in 0..1) {
            update(day(0, item("Review", -10 * MIN)))
            assertTrue(Posted.notification() != null && Posted.alarm(tick) != null)
            if (step == 0) update(day(0, item("Review", -10 * MIN)), nextUp = false)
            else Snapshots.remove(app).also { NextUpNotifier.update(app) }
            assertNull(Posted.notification())
            assertNull(Posted.alarm(tick))
        }
    }
}
