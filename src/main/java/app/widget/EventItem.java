/*
 * Carries one calendar entry from the widget snapshot: identifiers, display text, one colour per
 * theme, status flags and start and end values. SnapshotReader builds it with empty strings, zero
 * longs and false flags for missing JSON fields, and cuts strings to 200 characters, so no string
 * field is ever null.
 */
package app.widget;

import kotlin.jvm.internal.Intrinsics;

public final class EventItem {
    private final String calendarId;
    /**
     * DeepLinks.eventLink takes the same pair of values, calendarId first and uid second, and
     * encodes each as its own path segment.
     */
    private final String uid;
    private final String title;
    private final String time;
    /**
     * Both colours are packed ARGB ints; when the snapshot has no parseable colour string,
     * SnapshotReader substitutes the event colour of the fixed light or dark palette.
     */
    private final int lightColour;
    private final int darkColour;
    private final boolean done;
    private final boolean cancelled;
    /**
     * startAt and endAt are read with optLong and default to 0, so a 0 here may come from an
     * absent field.
     */
    private final long startAt;
    private final long endAt;
    private final String endTime;
    private final boolean allDay;

    /**
     * Throws on null for any of the five string parameters; primitive arguments are stored
     * unchanged.
     */
    public EventItem(String calendarId, String uid, String title, String time,
                     int lightColour, int darkColour, boolean done, boolean cancelled,
                     long startAt, long endAt, String endTime, boolean allDay) {
        Intrinsics.checkNotNullParameter(calendarId, "calendarId");
        Intrinsics.checkNotNullParameter(uid, "uid");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(time, "time");
        Intrinsics.checkNotNullParameter(endTime, "endTime");
        this.calendarId = calendarId;
        this.uid = uid;
        this.title = title;
        this.time = time;
        this.lightColour = lightColour;
        this.darkColour = darkColour;
        this.done = done;
        this.cancelled = cancelled;
        this.startAt = startAt;
        this.endAt = endAt;
        this.endTime = endTime;
        this.allDay = allDay;
    }

    public final boolean isAllDay() {
        return this.allDay;
    }

    public final String getCalendarId() {
        return this.calendarId;
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    public final int getDarkColour() {
        return this.darkColour;
    }

    public final int getLightColour() {
        return this.lightColour;
    }

    public final boolean isDone() {
        return this.done;
    }

    public final long getEndAt() {
        return this.endAt;
    }

    public final String getEndTime() {
        return this.endTime;
    }

    public final long getStartAt() {
        return this.startAt;
    }

    public final String getTime() {
        return this.time;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUid() {
        return this.uid;
    }
}
