/*
 * Three kinds of list row: an event, a labelled header, and a bare date.
 */
package ee.oblania.widget

internal sealed class RowItem {
    class EventItem(val item: app.widget.EventItem) : RowItem()
    class HeaderItem(val label: String, val date: String) : RowItem()
    class DateItem(val date: String) : RowItem()
}
