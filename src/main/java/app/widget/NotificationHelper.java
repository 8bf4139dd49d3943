/*
 * Creates a Notification.Builder bound to the given channel id; this two-argument constructor
 * requires Android 8.0 or later.
 */
package app.widget;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationHelper {
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
