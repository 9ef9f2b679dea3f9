/*
 * Recommend item that carries a list of wallpaper entries, stored by reference through its setter,
 * and reports view type 19 with a span count of 2.
 */
package unnamed;

import com.dalrira.android.thememall.bean.entry.WallpaperEntry;

import java.util.ArrayList;

public class WallpaperListItem extends BaseRecommendItem{


    private ArrayList<WallpaperEntry> wallpapers;

    public ArrayList<WallpaperEntry> getWallpapers() {
        return wallpapers;
    }

    public void setWallpapers(
            ArrayList<WallpaperEntry> wallpapers) {
        this.wallpapers = wallpapers;
    }

    @Override
    public int getItemType() {
        return 19;
    }

    @Override
    public int getSpanCount() {
        return 2;
    }
}
