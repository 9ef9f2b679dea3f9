/*
 * Recommend item that carries a list of dynamic wallpaper entries and reports view type 9 with a
 * span count of 2.
 */
package unnamed;

import com.dalrira.android.thememall.bean.entry.DynamicWallpaperEntry;

import java.util.ArrayList;

public class DynamicWallpaperListItem extends BaseRecommendItem{

    /**
     * Null until the setter runs; the setter keeps the caller's list itself, not a copy.
     */
    private ArrayList<DynamicWallpaperEntry> dynamicWallpapers;

    public ArrayList<DynamicWallpaperEntry> getDynamicWallpapers() {
        return dynamicWallpapers;
    }

    public void setDynamicWallpapers(
            ArrayList<DynamicWallpaperEntry> dynamicWallpapers) {
        this.dynamicWallpapers = dynamicWallpapers;
    }

    @Override
    public int getItemType() {
        return 9;
    }

    @Override
    public int getSpanCount() {
        return 2;
    }
}
