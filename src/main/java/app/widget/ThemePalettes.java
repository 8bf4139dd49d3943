/*
 * Chooses widget colours and applies the widget background. resolvePalette picks the fixed light
 * or dark palette from the mode, following the system night setting for any other mode, then on
 * Android 12 and later may swap in system dynamic colours of the same darkness. applyTint then
 * sets the background, tinting it with the opacity percent on Android 12 and later and otherwise
 * choosing a background drawable.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import kotlin.jvm.internal.Intrinsics;

public final class ThemePalettes {
    public static final ThemePalettes instance = new ThemePalettes();
    private static final WidgetColors lightPalette = new WidgetColors(Color.WHITE, -15459806, -10655627, -10794026, Color.WHITE, false);
    private static final WidgetColors darkPalette = new WidgetColors(-15459806, -1380106, -7694426, -6583041, -16052460, true);

    private ThemePalettes() {
    }

    // Replaces the alpha byte with an opacity given in percent (0-100).
    private static int withAlpha(int colour, int percent) {
        // Integer arithmetic gives 50 * 255 / 100 = 127 (0x7F) for 50, 255 for 100 and 0 for 0;
        // the mask 16777215 keeps the RGB bits and drops the old alpha.
        return (colour & 16777215) | (((percent * 255) / 100) << 24);
    }

    public static void applyTint(RemoteViews remoteViews, int viewId, WidgetColors widgetColors, WidgetState widgetState) {
        Intrinsics.checkNotNullParameter(remoteViews, "views");
        Intrinsics.checkNotNullParameter(widgetColors, "p");
        Intrinsics.checkNotNullParameter(widgetState, "data");
        // On Android 12 and later the tint alone carries the opacity, so the drawable branch below
        // is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            remoteViews.setColorStateList(viewId, "setBackgroundTintList", ColorStateList.valueOf(withAlpha(widgetColors.getBackgroundColour(), widgetState.getOpacity())));
            return;
        }
        // Below Android 12 only the drawable changes: 0 percent uses backgroundClear, any other
        // value gets a dark or light background only when needsBackground holds, and otherwise the
        // view keeps its current background; 50 percent gets the same drawable as 100.
        if (widgetState.getOpacity() == 0) {
            remoteViews.setInt(viewId, "setBackgroundResource", DrawableRes.backgroundClear);
        } else if (needsBackground(widgetState)) {
            remoteViews.setInt(viewId, "setBackgroundResource", widgetColors.isDark() ? DrawableRes.backgroundDark : DrawableRes.backgroundLight);
        }
    }

    public static boolean needsBackground(WidgetState widgetState) {
        Intrinsics.checkNotNullParameter(widgetState, "data");
        // False only for system mode with dynamic colours off at full opacity; mode light, or
        // opacity 50, both return true.
        return !"system".equals(widgetState.getMode()) || widgetState.getMaterialYou() || widgetState.getOpacity() < 100;
    }

    public static WidgetColors getDarkPalette() {
        return darkPalette;
    }

    public static WidgetColors getLightPalette() {
        return lightPalette;
    }

    public static WidgetColors resolvePalette(Context context, WidgetState widgetState) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(widgetState, "data");

        WidgetColors paletteForMode = paletteForMode(context, widgetState.getMode());
        // Material You colours from the system palette (Android 12+)
        if (widgetState.getMaterialYou() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Any exception while reading the system colours is swallowed and the fixed palette is
            // returned instead.
            try {
                return paletteForMode.isDark() ? new WidgetColors(context.getColor(android.R.color.system_neutral1_900), context.getColor(android.R.color.system_neutral1_50), context.getColor(android.R.color.system_neutral2_300), context.getColor(android.R.color.system_accent1_200), context.getColor(android.R.color.system_accent1_900), true) : new WidgetColors(context.getColor(android.R.color.system_neutral1_10), context.getColor(android.R.color.system_neutral1_900), context.getColor(android.R.color.system_neutral2_600), context.getColor(android.R.color.system_accent1_600), context.getColor(android.R.color.system_accent1_10), false);
            } catch (Exception unused) {
            }
        }
        return paletteForMode;
    }

    public static WidgetColors paletteForMode(Context context, String mode) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mode, "mode");
        // Only the exact strings light and dark force a palette; system and every other value fall
        // back to isSystemDark.
        return mode.equals("light") ? lightPalette : mode.equals("dark") ? darkPalette : isSystemDark(context) ? darkPalette : lightPalette;
    }

    public static boolean isSystemDark(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Masks the uiMode night bits (UI_MODE_NIGHT_MASK) and compares with UI_MODE_NIGHT_YES, so
        // an undefined night mode counts as light.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
