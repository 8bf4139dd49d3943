/*
 * On creation, passes a d_2 constant to a_2.e, then calls I_2.a and a_2.b. Configuration changes
 * go to a_2.c, and b() serves one lazily built w_2.
 */
package ee.alnoria.oma.kalender

import android.app.Application
import android.content.res.Configuration
import com.facebook.react.I_2
import com.facebook.react.g_2
import com.facebook.react.t_2
import com.facebook.react.w_2
import e7.a_2
import e7.h_2
import q3.d_2

class MainApplication : Application(), t_2 {

  private val reactHost: w_2 by lazy {
    h_2.b(
      applicationContext,
      g_2(this).a()
    )
  }

  override fun b(): w_2 = reactHost

  override fun onCreate() {
    super.onCreate()
    // Unknown release level names fall back to STABLE.
    com.facebook.react.defaults.a_2.e(
        try {
          // valueOf needs the exact constant name, hence the uppercase: "stable" becomes "STABLE".
          d_2.valueOf("stable".uppercase())
        } catch (e: IllegalArgumentException) {
          d_2.STABLE
        }
    )
    I_2.a(this)
    a_2.b(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    a_2.c(this, newConfig)
  }
}
