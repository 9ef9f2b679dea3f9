/*
 * Holds a title, description, row type and icon flag for one about-menu entry, with the type
 * constants the list adapter switches on.
 */
package com.dalrira.android.thememall.user;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PreferenceBean {
    public static final int TYPE_MENU = 0;
    public static final int TYPE_PROMOTION = 1;
    public static final int TYPE_LINK = 2;
    public static final int TYPE_TEXT = 3;

    /**
     * Source retention means only lint checks these values; at run time setType accepts any int,
     * and a value outside 0 to 3 makes the adapter's getView throw.
     */
    @IntDef({TYPE_MENU, TYPE_PROMOTION, TYPE_LINK, TYPE_TEXT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public PreferenceBean(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public @Type int getType() {
        return type;
    }

    public void setType(@Type int type) {
        this.type = type;
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    public void setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
    }

    public static int getTypeCount() {
        // Assumes the constants run 0 to 3 without gaps, giving 4; a new type must take the next
        // number and stay the highest for this to hold.
        return TYPE_TEXT + 1;
    }

    private String title;
    private String description;
    /**
     * An unset type defaults to 0, which is TYPE_MENU.
     */
    private @Type int type;
    private boolean iconVisible;
}
