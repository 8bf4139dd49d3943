/*
 * Builds in-app navigation targets for the widgets. dayLink and eventLink produce relative path
 * strings, buildUri places a path under the app's own URI scheme, and the intent methods call
 * buildUri, so every target goes through the same parsing. The PendingIntents are restricted to
 * this app's package and open an activity in a new task.
 */
package app.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class DeepLinks {
    public static final DeepLinks instance = new DeepLinks();

    private DeepLinks() {
    }

    public static String dayLink(String date) {
        Intrinsics.checkNotNullParameter(date, "date");
        // Uri.encode percent-escapes reserved characters, so a value such as a&b becomes a%26b and
        // cannot add a second query parameter.
        return "calendar?view=day&date=" + Uri.encode(date);
    }

    public static String eventLink(String calendarId, String uid) {
        Intrinsics.checkNotNullParameter(calendarId, "calendarId");
        Intrinsics.checkNotNullParameter(uid, "uid");
        // Encoding each part separately keeps a slash inside an id from adding a path segment: an
        // id a/b becomes a%2Fb.
        return "event/" + Uri.encode(calendarId) + "/" + Uri.encode(uid);
    }

    public static Intent dataIntent(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        return new Intent().setData(buildUri(path));
    }

    public static PendingIntent viewPathPendingIntent(Context context, String path, int requestCode) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(path, "path");
        // Two calls with the same request code and an equal intent, including the same URI,
        // yield one shared PendingIntent whose extras FLAG_UPDATE_CURRENT replaces.
        Intent intent = new Intent(Intent.ACTION_VIEW, buildUri(path)).setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static PendingIntent launchPendingIntent(Context context, int requestCode) {
        Intrinsics.checkNotNullParameter(context, "context");
        // No data URI is set, so only the action and the package select the target activity.
        Intent intent = new Intent(Intent.ACTION_VIEW).setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    public static Uri buildUri(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        // The path follows the scheme and "//" unescaped, so its first segment becomes the URI
        // authority: for event/x/y the host is event and the path is /x/y, and for a day link the
        // host is calendar with the rest as the query.
        return Uri.parse("oblania://" + path);
    }
}
