/*
 * Robolectric tests of SnapshotReader.load reading the file that Snapshots writes. An absent,
 * oversized or unparsable file yields the fallback state: system mode, no snapshot, next-up off,
 * opacity 100 and material you off. Settings are normalised, and lists, strings and colours are
 * cut to bounds or replaced.
 */
package app.widget

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SnapshotReaderTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun missingOversizedOrBadFileGivesTheFallbackState() {
        // The pad adds 524,288 characters, 512 KiB, so the file is larger than the reader is
        // expected to accept.
        val big = Snapshots.root().put("pad", "x".repeat(524_288)).toString()
        for (text in listOf(null, big, "{not json")) {
            if (text == null) Snapshots.remove(app) else Snapshots.write(app, text)
            val state = SnapshotReader.load(app)
            assertEquals("system", state.mode)
            assertNull(state.snapshot)
            assertFalse(state.nextUp)
            assertEquals(100, state.opacity)
            assertFalse(state.materialYou)
        }
    }

    @Test
    fun settingsAreNormalised() {
        // Opacity 0 and 50 are kept but 75 becomes 100, and the unknown mode sepia falls back to
        // system.
        for ((opacity, kept) in listOf(0 to 0, 50 to 50, 75 to 100)) {
            Snapshots.write(app, Snapshots.root(mode = "sepia", opacity = opacity))
            val state = SnapshotReader.load(app)
            assertEquals(kept, state.opacity)
            assertEquals("system", state.mode)
        }
    }

    @Test
    fun listsAndStringsAreCappedAndBadColoursFallBack() {
        // Sixty-one items, the first with a 250-character title, and every one with the unparsable
        // light colour red2. The test expects 60 items kept, the title cut to 200 characters, the
        // fallback light colour used and the valid dark colour kept.
        val items = (1..61).map { Snapshots.item("T".repeat(if (it == 1) 250 else 1), it * 1000L).put("colourLight", "red2") }
        // Thirty-two days and, below, 50 month cells; the test expects only 31 days and 42 cells
        // to survive.
        val days = (1..32).map { JSONObject().put("date", "d$it").put("items", JSONArray(if (it == 1) items else listOf())) }
        val month = Snapshots.month(cellCount = 50)
        // Five colour objects with no light or dark field; the test expects three entries, each
        // set to the fallback dark colour.
        month.getJSONArray("cells").getJSONObject(0).put("colours", JSONArray((1..5).map { JSONObject() }))
        Snapshots.write(app, Snapshots.root(*days.toTypedArray(), month = month))

        val data = SnapshotReader.load(app).snapshot!!
        assertEquals(31, data.days.size)
        assertEquals(60, data.days[0].items.size)
        val first = data.days[0].items[0]
        assertEquals(200, first.title.length)
        assertEquals(0xFF5B4BD6.toInt(), first.lightColour)
        assertEquals(0xFF00FF00.toInt(), first.darkColour)
        assertEquals(42, data.cells.size)
        assertEquals(listOf(0xFF9B8CFF.toInt(), 0xFF9B8CFF.toInt(), 0xFF9B8CFF.toInt()), data.cells[0].darkColours.toList())
    }
}
