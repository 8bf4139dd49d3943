/*
 * Holds the parsed snapshot in final fields: today's date and label, up to 31 DayGroup entries,
 * the month title, a weekday offset and up to 42 MonthCell entries. SnapshotReader fills every
 * field, using empty strings, empty lists and 0 when the JSON lacks them.
 */
package app.widget;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MonthData {
    private final String today;
    private final String todayLabel;
    private final List<DayGroup> days;
    private final String monthTitle;
    /**
     * Read with optInt and defaulting to 0; nothing here checks its range.
     */
    private final int weekdayFrom;
    private final List<MonthCell> cells;

    public MonthData(String today, String todayLabel, List<DayGroup> days, String monthTitle, int weekdayFrom, List<MonthCell> cells) {
        Intrinsics.checkNotNullParameter(today, "today");
        Intrinsics.checkNotNullParameter(todayLabel, "todayLabel");
        Intrinsics.checkNotNullParameter(days, "days");
        Intrinsics.checkNotNullParameter(monthTitle, "monthTitle");
        Intrinsics.checkNotNullParameter(cells, "cells");
        this.today = today;
        this.todayLabel = todayLabel;
        this.days = days;
        this.monthTitle = monthTitle;
        this.weekdayFrom = weekdayFrom;
        this.cells = cells;
    }

    public final List<MonthCell> getCells() {
        return this.cells;
    }

    public final List<DayGroup> getDays() {
        return this.days;
    }

    public final String getMonthTitle() {
        return this.monthTitle;
    }

    public final int getWeekdayFrom() {
        return this.weekdayFrom;
    }
}
