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

    public static String dayLink(String str) {
        Intrinsics.checkNotNullParameter(str, "date");
        // Uri.encode percent-escapes reserved characters, so a value such as a&b becomes a%26b and
        // cannot add a second query parameter.
        return "calendar?view=day&date=" + Uri.encode(str);
    }

    public static String eventLink(String str, String str2) {
        Intrinsics.checkNotNullParameter(str, "calendarId");
        Intrinsics.checkNotNullParameter(str2, "uid");
        // Encoding each part separately keeps a slash inside an id from adding a path segment: an
        // id a/b becomes a%2Fb.
        return "event/" + Uri.encode(str) + "/" + Uri.encode(str2);
    }

    public static Intent dataIntent(String str) {
        Intrinsics.checkNotNullParameter(str, "path");
        Intent data = new Intent().setData(buildUri(str));
        Intrinsics.checkNotNullExpressionValue(data, "setData(...)");
        return data;
    }

    public static PendingIntent viewPathPendingIntent(Context context, String str, int i) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "path");
        // Two calls with the same request code i and an equal intent, including the same URI,
        // yield one shared PendingIntent whose extras FLAG_UPDATE_CURRENT replaces.
        Intent intent = new Intent("android.intent.action.VIEW", buildUri(str)).setPackage(context.getPackageName());
        // FLAG_ACTIVITY_NEW_TASK
        Intent addFlags = intent.addFlags(268435456);
        Intrinsics.checkNotNullExpressionValue(addFlags, "addFlags(...)");
        // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
        PendingIntent activity = PendingIntent.getActivity(context, i, addFlags, 134217728 | 67108864);
        Intrinsics.checkNotNullExpressionValue(activity, "getActivity(...)");
        return activity;
    }

    public static PendingIntent launchPendingIntent(Context context, int i) {
        Intrinsics.checkNotNullParameter(context, "context");
        // No data URI is set, so only the action and the package select the target activity.
        Intent intent = new Intent("android.intent.action.VIEW").setPackage(context.getPackageName());
        // FLAG_ACTIVITY_NEW_TASK
        Intent addFlags = intent.addFlags(268435456);
        Intrinsics.checkNotNullExpressionValue(addFlags, "addFlags(...)");
        // FLAG_UPDATE_CURRENT | FLAG_MUTABLE
        PendingIntent activity = PendingIntent.getActivity(context, i, addFlags, 134217728 | 33554432);
        Intrinsics.checkNotNullExpressionValue(activity, "getActivity(...)");
        return activity;
    }

    public static Uri buildUri(String str) {
        Intrinsics.checkNotNullParameter(str, "path");
        // The path follows the scheme and "//" unescaped, so its first segment becomes the URI
        // authority: for event/x/y the host is event and the path is /x/y, and for a day link the
        // host is calendar with the rest as the query.
        Uri parse = Uri.parse("oblania://" + str);
        Intrinsics.checkNotNullExpressionValue(parse, "parse(...)");
        return parse;
    }
}
