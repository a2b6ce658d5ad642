/*
 * Pairs an icon's name as listed in assets with the path used to load it.
 */
package app.ui.eventtypes;

public class IconItem {

    public String keyword;
    public String iconName;

    public IconItem(String keyword, String iconName) {

        this.keyword = keyword;
        this.iconName = iconName;
    }
}
