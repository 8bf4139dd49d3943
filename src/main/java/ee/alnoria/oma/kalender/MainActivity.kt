/*
 * Activity that applies AppTheme, names the component "main" and hands an o_2 built from it to its
 * n_2 superclass through n0(). Its d() override moves the task to the back on Android R and older.
 */
package ee.alnoria.oma.kalender

import android.os.Build
import android.os.Bundle
import com.facebook.react.defaults.b_2
import com.facebook.react.n_2
import com.facebook.react.r_2
import e7.o_2

class MainActivity : n_2() {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  protected fun getMainComponentName(): String = "main"

  /**
   * Returns the instance of the [r_2], which configures the surface and launches the
   * application. You can pass lifecycle and other events to the [r_2] via the methods of
   * [r_2].
   */
  override fun n0(): r_2 =
      o_2(
          this,
          true,
          object : b_2(this, getMainComponentName(), com.facebook.react.defaults.a_2.a()) {}
      )

  override fun onCreate(savedInstanceState: Bundle?) {
    // Set before super.onCreate so that views created there already use this theme.
    setTheme(R.style.AppTheme)
    // Passing null means the superclass restores no saved state.
    super.onCreate(null)
  }
  
  override fun d() {
    // Up to Android R, move the task to the back instead of finishing the root activity.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
      if (!moveTaskToBack(false)) {
        // For non-root activities, use the default implementation to finish them.
        super.d()
      }
      // Skips the default d() below.
      return
    }

    // Use the default back button implementation on Android S and above.
    super.d()
  }
}
