/*
 * Binds one static wallpaper cell. A debounced click copies the section's entries into the
 * wallpaper presenter, opens the large preview at the clicked position and reports the click.
 * Binding shows the small image with a downloaded badge and an optional corner mark. The
 * last-click time is a static shared by every wallpaper cell, so one accepted click blocks all of
 * them for the interval. Downloaded state comes from scanning the presenter's wallpaper infos by
 * id.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.android.thememall.common.utils.picasso.QUADRANT;
import com.dalrira.android.thememall.wallpaper.bean.WallpaperInfo;
import com.dalrira.android.thememall.wallpaper.view.OnlineLargeWallpaperPreview;
import com.dalrira.os.show.R;

import java.util.ArrayList;

public class WallpaperItemBinder {

    public static final String RECOMMEND_WALLPAPER = "RecommendWallpaper";

    private static long lastClickTime = 0;  //防止连续点击
    /**
     * A click closer than this many milliseconds to the previous accepted click is ignored.
     */
    private static final long CLICK_INTERVAL_MS = 1000;

    public static long getLastClickTime() {
        return lastClickTime;
    }

    /**
     * Stores the time and returns the same value.
     */
    public static long setLastClickTime(long lastClickTime) {
        WallpaperItemBinder.lastClickTime = lastClickTime;
        return lastClickTime;
    }

    public static void reportWallpaperItem(int position, ArrayList dataList, boolean fromBanner, long bannerId) {
        sendWallpaperStats(position, dataList, fromBanner, bannerId);
    }

    private WallpaperItemBinder() {
    }

    public static void bindWallpaperItem(final Context context, BaseViewHolder baseViewHolder
            , final int position, final WallpaperEntry wallpaper, final ArrayList<WallpaperEntry> dataList) {
        ImageView view = baseViewHolder.getView(R.id.single_imageview);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // Example: an accepted click at 5000 ms blocks one at 5600 ms (600 < 1000) but
                // lets one at 6000 ms through, since 1000 is not below the interval.
                if ((currentTime - getLastClickTime()) < CLICK_INTERVAL_MS) {
                    return;
                }
                setLastClickTime(currentTime);

                PicassoUtil.prefetch(wallpaper.smallUrl);
                Intent intent = new Intent(context, OnlineLargeWallpaperPreview.class);
                intent.putExtra("wallpaper_position", position);
                // The presenter's shared entry list is replaced with this section's entries, so
                // wallpaper_position is an index into dataList.
                SingletonRegistry.getWallpaperPresenter().getWallpaperEntries().clear();
                SingletonRegistry.getWallpaperPresenter().getWallpaperEntries().addAll(dataList);
                intent.putExtra("wallpaper_fragment_id", 65536);
                intent.putExtra("from_banner", false);
                intent.putExtra("banner_id", 0L);
                intent.putExtra("autoclosable", false);
                intent.putExtra("column_position", 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                QikuLogger.debug("RecommendWallpaper", "position = " + position);
                // The context must be an Activity: it is cast to one right after the start to set
                // the slide transition, and any other context throws ClassCastException.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_left);

                // Reported as not from a banner, with banner id 0.
                reportWallpaperItem(position, dataList, false, 0L);
            }
        });

        // Recomputed on every bind by a linear scan, and reused so that a gravity-3 corner mark is
        // hidden on downloaded wallpapers.
        boolean isDownloaded = isWallpaperInList(wallpaper.id);
        MarkEntry downloadedMark = new MarkEntry(QUADRANT.BOTTOM_RIGHT);
        if (isDownloaded) {
            downloadedMark.setResourceId(R.drawable.theme_downloaded);
            downloadedMark.setPicassoTag("multiple_item_tag");
        }
        MarkEntry cornerMark = null;
        // Example: gravity 0 gives no corner mark, gravity 3 gives one only when not downloaded,
        // and any other gravity always gives one at its mapped quadrant.
        if (wallpaper.mark_gravity != 0
                && (wallpaper.mark_gravity != 3 || !isDownloaded)) {
            cornerMark = new MarkEntry();
            cornerMark.setQuadrant(QUADRANT.mapLegacyGravityToQuadrant(wallpaper.mark_gravity));
            cornerMark.setPath(wallpaper.corner_mark);
        }

        // No placeholder, so a recycled cell shows nothing, not an old image, while loading; the
        // marks are drawn over the image.
        PicassoUtil.loadInto(view, null, wallpaper.smallUrl, PicassoUtil.DEFAULT_TAG, 0, 0, downloadedMark, cornerMark);
    }

    private static boolean isWallpaperInList(long wallpaperId) {
        ArrayList<WallpaperInfo> dataList = SingletonRegistry.getWallpaperPresenter().getWallpaperInfos();
        // A null or empty presenter list means nothing counts as downloaded.
        if (dataList == null || dataList.size() <= 0) {
            return false;
        }

        for (WallpaperInfo wallpaperInfo : dataList) {
            if (wallpaperId == wallpaperInfo.id) {
                return true;
            }
        }

        return false;
    }

    private static void sendWallpaperStats(int position, ArrayList<WallpaperEntry> dataList,
            boolean fromBanner, long bannerId) {
        // Out-of-range positions and null entries are skipped silently, so a stale position
        // reports nothing rather than throwing.
        if ((position < 0) || (position >= dataList.size())) {
            return;
        }
        WallpaperEntry entry = dataList.get(position);
        if (entry == null) {
            return;
        }

        StaticsUploader.reportOperationInBackground(entry.id, entry.cpid,
                25, -1, 1,
                -1, entry.channel,
                2, position, fromBanner, bannerId);
    }


}
