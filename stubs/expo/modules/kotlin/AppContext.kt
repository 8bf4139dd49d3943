/*
 * Stand-in for the Expo module app context: it carries the React context, here the application.
 */
package expo.modules.kotlin

import android.content.Context

class AppContext(val reactContext: Context?)
