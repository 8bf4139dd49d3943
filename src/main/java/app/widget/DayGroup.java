/*
 * Groups the events of one day under a date and a display label, with SnapshotReader capping each
 * list at 60 EventItem objects.
 */
package app.widget;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DayGroup {
    private final String date;
    private final String label;
    private final List<EventItem> items;

    public DayGroup(String date, String label, List<EventItem> items) {
        Intrinsics.checkNotNullParameter(date, "date");
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(items, "items");
        this.date = date;
        this.label = label;
        // The raw list is kept by reference; SnapshotReader fills it only with EventItem
        // instances.
        this.items = items;
    }

    public final String getDate() {
        return this.date;
    }

    public final List<EventItem> getItems() {
        return this.items;
    }
}
