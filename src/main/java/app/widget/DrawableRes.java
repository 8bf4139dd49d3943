/*
 * Holds drawable identifiers as mutable static ints; ThemePalettes passes the three background
 * values to setBackgroundResource.
 */
package app.widget;

public abstract class DrawableRes {
    public static int backgroundDark = 2131230964;
    public static int backgroundLight = 2131230965;
    public static int backgroundClear = 2131230966;
    public static int drawableD = 2131230967;
    public static int drawableE = 2131230968;
    public static int drawableF = 2131230969;
    public static int drawableG = 2131230971;
}
