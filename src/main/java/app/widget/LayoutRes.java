/*
 * Holds six layout identifiers, layoutA to layoutF, as static ints that any code may reassign.
 */
package app.widget;

public abstract class LayoutRes {
    public static int layoutA = 2131492968;
    public static int layoutB = 2131492969;
    public static int layoutC = 2131492970;
    public static int layoutD = 2131492974;
    public static int layoutE = 2131492976;
    public static int layoutF = 2131492977;
}
