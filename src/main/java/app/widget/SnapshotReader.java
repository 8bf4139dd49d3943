/*
 * Reads the widget state from a JSON file in the app's private files directory and turns it into a
 * WidgetState holding the theme mode, the opacity, two flags and an optional MonthData snapshot.
 * load checks the top-level settings and passes the nested snapshot object to parseSnapshot, which
 * builds DayGroup, EventItem and MonthCell objects with fixed caps on every list and string.
 * Exceptions while reading are caught, so a missing, malformed or oversized file yields a
 * system-mode state with no snapshot.
 */
package app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SnapshotReader {
    public static final SnapshotReader instance = new SnapshotReader();

    private SnapshotReader() {
    }

    private static int parseColour(String colour, int fallback) {
        try {
            // A null or empty string returns the default, and any text Color.parseColor rejects,
            // such as red2, is caught and also returns it.
            if (colour == null || colour.length() == 0) {
                return fallback;
            }
            return Color.parseColor(colour);
        } catch (Exception unused) {
            return fallback;
        }
    }

    /**
     * Every array is optional and a missing one counts as empty; entries that are not JSON objects
     * are skipped but still count toward each cap.
     */
    private static MonthData parseSnapshot(JSONObject snapshot) {
        ArrayList<DayGroup> days = new ArrayList<>();
        JSONArray dayArray = snapshot.optJSONArray("days");
        if (dayArray == null) {
            dayArray = new JSONArray();
        }
        // With 40 day entries, only indexes 0 to 30 are read.
        int dayCount = Math.min(dayArray.length(), 31);
        for (int i = 0; i < dayCount; i++) {
            JSONObject dayObject = dayArray.optJSONObject(i);
            if (dayObject != null) {
                ArrayList<EventItem> items = new ArrayList<>();
                JSONArray itemArray = dayObject.optJSONArray("items");
                if (itemArray == null) {
                    itemArray = new JSONArray();
                }
                int itemCount = Math.min(itemArray.length(), 60);
                for (int j = 0; j < itemCount; j++) {
                    JSONObject itemObject = itemArray.optJSONObject(j);
                    if (itemObject != null) {
                        // A missing or invalid colour falls back to the event colour of the fixed
                        // palette, never the dynamic one.
                        items.add(new EventItem(readString(itemObject, "calendarId"), readString(itemObject, "uid"), readString(itemObject, "title"), readString(itemObject, "time"), parseColour(itemObject.optString("colourLight"), ThemePalettes.getLightPalette().getEventColour()), parseColour(itemObject.optString("colourDark"), ThemePalettes.getDarkPalette().getEventColour()), itemObject.optBoolean("done", false), itemObject.optBoolean("cancelled", false), itemObject.optLong("startAt", 0L), itemObject.optLong("endAt", 0L), readString(itemObject, "endTime"), itemObject.optBoolean("allDay", false)));
                    }
                }
                days.add(new DayGroup(readString(dayObject, "date"), readString(dayObject, "label"), items));
            }
        }
        JSONObject monthObject = snapshot.optJSONObject("month");
        if (monthObject == null) {
            monthObject = new JSONObject();
        }
        ArrayList<MonthCell> cells = new ArrayList<>();
        JSONArray cellArray = monthObject.optJSONArray("cells");
        if (cellArray == null) {
            cellArray = new JSONArray();
        }
        int cellCount = Math.min(cellArray.length(), 42);
        for (int i = 0; i < cellCount; i++) {
            JSONObject cellObject = cellArray.optJSONObject(i);
            if (cellObject != null) {
                JSONArray colourArray = cellObject.optJSONArray("colours");
                if (colourArray == null) {
                    colourArray = new JSONArray();
                }
                // Both arrays get the same length, so index i matches across them; a colour entry
                // that is not an object still fills its slot with the palette default.
                int colourCount = Math.min(colourArray.length(), 3);
                int[] lightColours = new int[colourCount];
                int[] darkColours = new int[colourCount];
                for (int j = 0; j < colourCount; j++) {
                    JSONObject colourObject = colourArray.optJSONObject(j);
                    lightColours[j] = parseColour(colourObject != null ? colourObject.optString("light") : null, ThemePalettes.getLightPalette().getEventColour());
                    darkColours[j] = parseColour(colourObject != null ? colourObject.optString("dark") : null, ThemePalettes.getDarkPalette().getEventColour());
                }
                cells.add(new MonthCell(readString(cellObject, "date"), cellObject.optInt("day", 0), cellObject.optBoolean("inMonth", false), lightColours, darkColours));
            }
        }
        return new MonthData(readString(snapshot, "today"), readString(snapshot, "todayLabel"), days, readString(monthObject, "title"), monthObject.optInt("weekdayFrom", 0), cells);
    }

    // Reads a string field, cut to at most 200 characters.
    private static String readString(JSONObject object, String key) {
        // A missing key gives an empty string, and take(200) leaves shorter strings whole: a
        // 250-character title keeps its first 200.
        String value = object.optString(key, "");
        return StringsKt.take(value, 200);
    }

    public static WidgetState load(Context context) {
        int opacity;
        MonthData snapshot = null;
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            File file = new File(context.getFilesDir(), "widgets/snapshot.json");
            // A missing file, or one larger than 524288 bytes, is not read and falls through to
            // the fallback state.
            if (file.exists() && file.length() <= 524288) {
                JSONObject root = new JSONObject(FilesKt.readText(file, Charsets.UTF_8));
                String mode = root.optString("mode", "system");
                // Any other mode, including an empty string, becomes system.
                if (!mode.equals("light") && !mode.equals("dark")) {
                    mode = "system";
                }
                boolean nextUp = root.optBoolean("nextUp", false);
                // Only 0, 50 and 100 percent are supported.
                int requestedOpacity = root.optInt("opacity", 100);
                if (requestedOpacity != 0) {
                    // Any other value becomes 100: 75 gives 100, 50 stays 50 and 0 stays 0.
                    opacity = requestedOpacity != 50 ? 100 : 50;
                } else {
                    opacity = 0;
                }
                boolean materialYou = root.optBoolean("materialYou", false);
                JSONObject snapshotObject = root.optJSONObject("snapshot");
                if (snapshotObject != null) {
                    // When the snapshot object is absent the settings are still returned, with a
                    // null snapshot.
                    snapshot = parseSnapshot(snapshotObject);
                }
                return new WidgetState(mode, snapshot, nextUp, opacity, materialYou);
            }
            // nextUp, opacity and materialYou take WidgetState's defaults: false, 100 and false.
            return new WidgetState("system", null, false, 100, false);
        } catch (Exception e) {
            // A read or parse failure, including invalid JSON, is logged as a warning with the
            // exception message and gives the same fallback as a missing file.
            Log.w("NostrWidgets", "snapshot unreadable: " + e.getMessage());
            return new WidgetState("system", null, false, 100, false);
        }
    }
}
