/*
 * Expo module for JavaScript. refresh redraws all widgets, updates next-up and re-arms the
 * midnight alarm, and placedCount totals the placed agenda and month widgets.
 */
package ee.oblania.widget

import app.widget.MidnightHelper
import app.widget.NextUpNotifier
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class NostrWidgetsModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("NostrWidgets")

    Function("refresh") {
      // Without a React context, refresh fails, while placedCount below returns zero.
      val ctx = appContext.reactContext ?: error("no context")
      Agenda.updateAllWidgets(ctx)
      Month.updateAll(ctx)
      NextUpNotifier.update(ctx)
      MidnightHelper.scheduleMidnightAlarm(ctx)
    }

    Function("placedCount") {
      val ctx = appContext.reactContext ?: return@Function 0
      Agenda.widgetCount(ctx) + Month.countWidgets(ctx)
    }
  }
}
