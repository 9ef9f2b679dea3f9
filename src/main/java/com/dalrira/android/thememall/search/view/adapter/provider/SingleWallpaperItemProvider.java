/*
 * Binds a single-wallpaper search result into a fixed-ratio image with a downloaded badge and an
 * optional server corner badge, and a click opens the large wallpaper preview. Download state
 * comes from a linear scan of the wallpaper presenter's downloaded list. Before the preview
 * starts, the presenter's shared entry list is refilled with this adapter's data, and the click is
 * reported afterwards. A static timestamp shared by every instance drops clicks that arrive within
 * one second of the last accepted one.
 */
package com.dalrira.android.thememall.search.view.adapter.provider;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.android.thememall.common.utils.picasso.QUADRANT;
import com.dalrira.android.thememall.search.data.bean.SearchSingleWallpaperEntry;
import com.dalrira.android.thememall.wallpaper.bean.WallpaperInfo;
import com.dalrira.android.thememall.wallpaper.view.OnlineLargeWallpaperPreview;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.MarkEntry;
import unnamed.PicassoUtil;
import unnamed.SingletonRegistry;
import unnamed.StaticsUploader;

public class SingleWallpaperItemProvider extends BaseItemProvider<SearchSingleWallpaperEntry, BaseViewHolder>
{

    private static final long CLICK_INTERVAL_MS = 1000L;
    /**
     * Static, so the debounce spans all instances. It starts at 0, so the first click always
     * passes.
     */
    private static long lastClickTime;

    @Override
    public int viewType()
    {
        return 19;
    }

    @Override
    public int layout()
    {
        return R.layout.single_fixedratio_imageview;
    }

    /**
     * Returns false for a null or empty list or when no id matches, and stops at the first match.
     */
    private static boolean isWallpaperDownloaded(long wallpaperId)
    {
        boolean downloaded = false;

        ArrayList<WallpaperInfo> downloadList = SingletonRegistry.getWallpaperPresenter().getWallpaperInfos();
        if ((downloadList != null) && (downloadList.size() > 0))
        {
            Iterator<WallpaperInfo> iter = downloadList.iterator();
            while (iter.hasNext())
            {
                WallpaperInfo wallpaper = iter.next();
                if (wallpaperId == wallpaper.id)
                {
                    downloaded = true;
                    break;
                }
            }
        }

        return downloaded;
    }

    /**
     * Positions outside 0..size-1 and null entries are skipped without a report. Each
     * SearchSingleWallpaperEntry is read as a WallpaperEntry for its id, cpid and channel.
     */
    private static void reportWallpaperClick(int pos, List<SearchSingleWallpaperEntry> entryList,
                                             boolean isFromBanner, long bannerId)
    {
        WallpaperEntry wallpaperEntry;
        if ((pos >= 0) && (pos < entryList.size())) {
            wallpaperEntry = entryList.get(pos);
            if (null != wallpaperEntry) {
                StaticsUploader.reportOperationInBackground(wallpaperEntry.id, wallpaperEntry.cpid, 25, -1,
                        1, -1, wallpaperEntry.channel, 2,
                        pos,
                        isFromBanner, bannerId);
            }
        }

    }

    @Override
    public void convert(BaseViewHolder holder, SearchSingleWallpaperEntry entry, int position)
    {
        boolean downloaded = isWallpaperDownloaded(entry.id);
        MarkEntry bottomRightMark = new MarkEntry(QUADRANT.BOTTOM_RIGHT);
        if (downloaded)
        {
            bottomRightMark.setResourceId(R.drawable.theme_downloaded);
            bottomRightMark.setPicassoTag("multiple_item_tag");
        }

        MarkEntry cornerMark = null;
        int corner_mark = entry.mark_gravity;
        // A non-zero gravity adds the server corner image, except gravity 3 on a downloaded
        // wallpaper.
        if (corner_mark != 0 && !(corner_mark == 3 && downloaded)) {
            cornerMark = new MarkEntry();
            cornerMark.setQuadrant(QUADRANT.mapLegacyGravityToQuadrant(corner_mark));
            cornerMark.setPath(entry.corner_mark);
        }

        PicassoUtil.loadRounded(mContext, (ImageView) holder.getView(R.id.single_imageview), entry.smallUrl,
                true, new MarkEntry[] { bottomRightMark, cornerMark });
    }

    @Override
    public void onClick(BaseViewHolder holder, SearchSingleWallpaperEntry entry, int position)
    {
        super.onClick(holder, entry, position);
        long now = System.currentTimeMillis();
        long interval = now - lastClickTime;
        // Example: after a click accepted at 5000 ms, a click at 5600 gives 600 and is dropped
        // without moving lastClickTime. A click at 6100 then gives 1100 and passes. super.onClick
        // above runs even for dropped clicks.
        if (interval < CLICK_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;

        PicassoUtil.prefetch(entry.smallUrl);

        Intent intent = new Intent(mContext, OnlineLargeWallpaperPreview.class);
        intent.putExtra("wallpaper_position", position);
        // Clearing and then adding all of mData makes the presenter's list match this adapter, so
        // the position in the intent points at the clicked entry.
        SingletonRegistry.getWallpaperPresenter().getWallpaperEntries().clear();
        SingletonRegistry.getWallpaperPresenter().getWallpaperEntries().addAll(mData);
        intent.putExtra("wallpaper_fragment_id", 0x10000);
        intent.putExtra("from_banner", false);
        intent.putExtra("banner_id", 0L);
        intent.putExtra("autoclosable", false);
        intent.putExtra("column_position", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_left);
        reportWallpaperClick(position, mData, false, 0);

    }


}
