/*
 * Collects integer identifiers under letter-based names as static fields that are not final, so
 * they are not compile-time constants: each use reads the current field value, any code may
 * reassign it, and none can serve as a switch case label. The values form one consecutive run:
 * idLowerA to idLowerZ first, then idUpperA to idUpperZ, then idLowerA0 to idLowerG0.
 */
package app.widget;

public abstract class IdRes {
    /**
     * idUpperA is exactly one above idLowerZ, and each following upper-case name adds one more.
     */
    public static int idUpperA = 2131296649;
    public static int idUpperB = 2131296650;
    public static int idUpperC = 2131296651;
    public static int idUpperD = 2131296652;
    public static int idUpperE = 2131296653;
    public static int idUpperF = 2131296654;
    public static int idUpperG = 2131296655;
    public static int idUpperH = 2131296656;
    public static int idUpperI = 2131296657;
    public static int idUpperJ = 2131296658;
    public static int idUpperK = 2131296659;
    public static int idUpperL = 2131296660;
    public static int idUpperM = 2131296661;
    public static int idUpperN = 2131296662;
    public static int idUpperO = 2131296663;
    public static int idUpperP = 2131296664;
    public static int idUpperQ = 2131296665;
    public static int idUpperR = 2131296666;
    public static int idUpperS = 2131296667;
    public static int idUpperT = 2131296668;
    public static int idUpperU = 2131296669;
    public static int idUpperV = 2131296670;
    public static int idUpperW = 2131296671;
    public static int idUpperX = 2131296672;
    public static int idUpperY = 2131296673;
    public static int idUpperZ = 2131296674;

    /**
     * Each lower-case name is listed beside its 0 variant, but their values are far apart:
     * idLowerA0 comes right after idUpperZ, not after idLowerA, so listing order says nothing
     * about numeric order.
     */
    public static int idLowerA = 2131296623;
    public static int idLowerA0 = 2131296675;
    public static int idLowerB = 2131296624;
    public static int idLowerB0 = 2131296676;
    public static int idLowerC = 2131296625;
    public static int idLowerC0 = 2131296677;
    public static int idLowerD = 2131296626;
    public static int idLowerD0 = 2131296678;
    public static int idLowerE = 2131296627;
    public static int idLowerE0 = 2131296679;
    public static int idLowerF = 2131296628;
    public static int idLowerF0 = 2131296680;
    public static int idLowerG = 2131296629;
    public static int idLowerG0 = 2131296681;
    public static int idLowerH = 2131296630;
    public static int idLowerI = 2131296631;
    public static int idLowerJ = 2131296632;
    public static int idLowerK = 2131296633;
    public static int idLowerL = 2131296634;
    public static int idLowerM = 2131296635;
    public static int idLowerN = 2131296636;
    public static int idLowerO = 2131296637;
    public static int idLowerP = 2131296638;
    public static int idLowerQ = 2131296639;
    public static int idLowerR = 2131296640;
    public static int idLowerS = 2131296641;
    public static int idLowerT = 2131296642;
    public static int idLowerU = 2131296643;
    public static int idLowerV = 2131296644;
    public static int idLowerW = 2131296645;
    public static int idLowerX = 2131296646;
    public static int idLowerY = 2131296647;
    public static int idLowerZ = 2131296648;
}
