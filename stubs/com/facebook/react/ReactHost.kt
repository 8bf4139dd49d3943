/*
 * Stand-in for the React Native host classes that the app imports under these names: the activity
 * (n_2), its delegate (r_2), the application's host interface (t_2), the host (w_2), the native
 * loader (I_2) and the autolinked package list (g_2). The real host runs the app's JavaScript; this
 * one only shows the main component's name and calls the Expo modules' functions by name.
 */
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import ee.oblania.widget.NostrWidgetsModule
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.modules.Module

/** The application side: serves the one host. */
interface t_2 {
    fun b(): w_2
}

/** The activity that hosts React: builds its delegate with n0() and starts it. */
open class n_2 : Activity() {
    protected open fun n0(): r_2 = r_2(this, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        n0().start()
    }

    @Deprecated("Back presses go through d()")
    override fun onBackPressed() {
        d()
    }

    /** The platform's back behaviour. */
    @Suppress("DEPRECATION")
    open fun d() {
        super.onBackPressed()
    }
}

/** The activity's delegate: asks the application for its host and shows the main component. */
open class r_2(private val activity: Activity?, val mainComponentName: String?) {
    open fun start() {
        val host = (activity!!.application as t_2).b()
        host.show(activity, mainComponentName)
    }
}

/** The host: gives each module its app context and calls module functions by name. */
class w_2(context: Context, modules: List<Module>) {
    private val definitions = modules.associate { module ->
        module.appContext = AppContext(context)
        val definition = module.definition()
        definition.name to definition
    }

    fun show(activity: Activity, componentName: String?) {
        activity.setContentView(TextView(activity).apply { text = componentName })
    }

    /** Calls a module's function as JavaScript would, by module and function name. */
    fun call(module: String, function: String): Any? =
        definitions.getValue(module).functions.getValue(function).invoke()
}

/** Loads the native libraries; nothing to load here. */
object I_2 {
    fun a(context: Context) {}
}

/** The package list that autolinking generates: the app's Expo module. */
class g_2(private val application: Application) {
    fun a(): List<Module> = listOf(NostrWidgetsModule())
}
