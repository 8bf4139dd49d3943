/*
 * Stand-in for the Expo host classes that the app imports under these names: the wrapping activity
 * delegate (o_2), the application lifecycle hooks (a_2) and the host factory (h_2).
 */
package e7

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.facebook.react.r_2
import com.facebook.react.w_2
import expo.modules.kotlin.modules.Module

/** Wraps another delegate and forwards to it. */
class o_2(activity: Activity, val newArchitectureEnabled: Boolean, private val delegate: r_2) :
    r_2(activity, delegate.mainComponentName) {
    override fun start() = delegate.start()
}

/** Lifecycle hooks for the Expo modules; none of this app's modules listens to them. */
object a_2 {
    fun b(application: Application) {}

    fun c(application: Application, configuration: Configuration) {}
}

object h_2 {
    fun b(context: Context, packages: List<Module>): w_2 = w_2(context, packages)
}
