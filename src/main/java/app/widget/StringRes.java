/*
 * Holds string identifiers stringA to stringU as static ints that are not final, so they are
 * ordinary variables rather than constants and may be reassigned at run time.
 */
package app.widget;

public abstract class StringRes {
    public static int stringA = 2131820786;
    public static int stringB = 2131820787;
    public static int stringC = 2131820788;
    public static int stringD = 2131820789;
    public static int stringE = 2131820790;
    public static int stringF = 2131820791;
    public static int stringG = 2131820792;
    public static int stringH = 2131820793;
    public static int stringI = 2131820794;
    /**
     * The values are not all consecutive: stringJ jumps well past stringI and stringK skips two
     * more, so no identifier can be worked out from its neighbour.
     */
    public static int stringJ = 2131820810;
    public static int stringK = 2131820813;
    public static int stringL = 2131820814;
    public static int stringM = 2131820815;
    public static int stringN = 2131820816;
    public static int stringO = 2131820817;
    public static int stringP = 2131820818;
    public static int stringQ = 2131820819;
    public static int stringR = 2131820820;
    public static int stringS = 2131820821;
    public static int stringT = 2131820822;
    public static int stringU = 2131820823;
}
