/*
 * Holds the text of one section title in the icon picker list.
 */
package app.ui.eventtypes;

public class HeaderItem {

    public String title;

    public HeaderItem(String title) {

        this.title = title;
    }
}
