/*
 * String constants naming a multiple-item tag and the theme and wallpaper item types.
 */
package unnamed;

public class ItemTags {
    public static final String MULTIPLE_ITEM_TAG = "multiple_item_tag";
    public static final String THEME_TYPE = "theme";
    public static final String WALLPAPER_TYPE = "wallpaper";
}
