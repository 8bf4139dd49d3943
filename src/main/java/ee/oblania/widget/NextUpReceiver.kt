/*
 * Broadcast entry point that keeps the next-up notifier, both widget types and the midnight alarm
 * in step.
 */
package ee.oblania.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.widget.MidnightHelper
import app.widget.NextUpNotifier

/**
 * Refreshes the next-up state on every broadcast, redraws the widgets for
 * every action except the next-up tick, and re-arms the midnight alarm.
 */
class NextUpReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        NextUpNotifier.update(context)
        // the next-up tick does not redraw the widgets
        if (intent.action != "ee.oblania.widget.NEXT_UP_TICK") {
            Agenda.updateAllWidgets(context)
            Month.updateAll(context)
        }
        MidnightHelper.scheduleMidnightAlarm(context)
    }
}
