/*
 * Holds one cell of a month grid in final fields: its date string, day number, whether it lies
 * inside the shown month, and light and dark colour arrays. SnapshotReader always builds the two
 * arrays with equal length, at most three.
 */
package app.widget;

import kotlin.jvm.internal.Intrinsics;

public final class MonthCell {
    private final String date;
    private final int day;
    private final boolean inMonth;
    /**
     * Both arrays are stored and returned by reference, so writing into an array taken from a
     * getter changes this cell.
     */
    private final int[] lightColours;
    private final int[] darkColours;

    public MonthCell(String date, int day, boolean inMonth, int[] light, int[] dark) {
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(light, "light");
        Intrinsics.checkNotNullParameter(dark, "dark");
        this.date = date;
        this.day = day;
        this.inMonth = inMonth;
        this.lightColours = light;
        this.darkColours = dark;
    }

    public final int[] getDarkColours() {
        return this.darkColours;
    }

    public final String getDate() {
        return this.date;
    }

    public final int getDay() {
        return this.day;
    }

    public final boolean isInMonth() {
        return this.inMonth;
    }

    public final int[] getLightColours() {
        return this.lightColours;
    }
}
