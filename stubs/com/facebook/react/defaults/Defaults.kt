/*
 * Stand-in for React Native's default delegate (b_2) and its architecture settings (a_2): the
 * fabric flag and the release level the application sets.
 */
package com.facebook.react.defaults

import android.app.Activity
import com.facebook.react.r_2
import q3.d_2

open class b_2(activity: Activity, mainComponentName: String, val fabricEnabled: Boolean) :
    r_2(activity, mainComponentName)

object a_2 {
    var releaseLevel: d_2 = d_2.STABLE
        private set

    /** Whether the new architecture's renderer is on. */
    fun a(): Boolean = true

    fun e(level: d_2) {
        releaseLevel = level
    }
}
