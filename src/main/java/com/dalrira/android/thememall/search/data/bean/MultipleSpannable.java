/*
 * Lets items in a mixed search list report a view type id and how many grid units they span.
 */
package com.dalrira.android.thememall.search.data.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface MultipleSpannable {
    int getType();

    int getSpanSize();

    @Retention(RetentionPolicy.SOURCE)
    @interface MultipleItemType {
    }

    /**
     * Item types
     */
    final class ItemType {
        /**
         * These constants serve as view type ids, so each must be distinct; the values in use are
         * 17 to 23, 25 and 26.
         */
        public static final int THEME = 18;
        public static final int SINGLE_WALLPAPER = 19;
        public static final int FONT = 20;

        public static final int TYPE_17 = 17;
        public static final int TYPE_21 = 21;
        public static final int TYPE_22 = 22;
        public static final int TYPE_23 = 23;

        public static final int LOCK_SCREEN_WALLPAPER = 25;
        public static final int LIVE_WALLPAPER = 26;
    }
}
