/*
 * Shows locally stored wallpapers from the shared wallpaper presenter, with header rows leading to
 * the online catalogue or to an installed gallery app. Setup runs in stages: onPreInit builds the
 * adapter and the header rows, onInit asks the presenter to load, and onPostInit hands the
 * presenter's list to the adapter. A broadcast receiver kept for the fragment's lifetime repeats
 * that last hand-off whenever the local-wallpaper update action arrives. The batch and selection
 * methods forward to the adapter.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalrira.android.thememall.base.BatchFragment;
import com.dalrira.android.thememall.common.view.syseffect.ElasticListView;
import com.dalrira.android.thememall.main.OnlineActivity;
import com.dalrira.android.thememall.wallpaper.adapter.LocalWallpaperAdapter;
import com.dalrira.android.thememall.wallpaper.bean.WallpaperInfo;
import com.dalrira.os.show.R;

import java.util.ArrayList;

import unnamed.PackageUtil;
import unnamed.QikuLogger;
import unnamed.SingletonRegistry;
import unnamed.StaticsUploader;

/**
 * Lists local wallpapers, with optional header rows for an online entry and an image-picker entry.
 * setOnlineHeaderEnabled must be called before onPreInit, because the online header is only
 * decided there.
 */
public class LocalWallpaperFragment extends BatchFragment {
    private static final String TAG = "LocalWallpaperFragment";
    private LocalWallpaperAdapter adapter;
    private boolean onlineHeaderEnabled = false;
    private View headerZone;
    private TextView localGalleryText;

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            QikuLogger.debug(TAG, "action := " + intent.getAction());
            // The receiver is registered in onCreate and can fire before onPreInit creates the
            // adapter, so the null check skips any refresh that arrives in that window.
            if (adapter != null) {
                adapter.setList(SingletonRegistry.getWallpaperPresenter().getWallpaperInfos());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // fragment lifetime. The broadcast takes the presenter's current list (whose loads replace
        // it) and redraws the rows; it does not rescan the folder.
        IntentFilter filter = new IntentFilter("com.dalrira.android.show.update.localwallpaper");
        context.registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (refreshReceiver != null) {
                // unregisterReceiver throws if the receiver is not registered, so the call is
                // wrapped and any failure is only logged instead of breaking teardown.
                context.unregisterReceiver(refreshReceiver);
            }
        } catch (Exception e) {
            QikuLogger.error(TAG, "mRefreshWallpaperListener e := " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void onPreInit() {
        adapter = new LocalWallpaperAdapter(this);
        listView = (ElasticListView) findContentView(R.id.base_listview);
        // The same moduleType is sent as the "module" extra when the online header is tapped.
        moduleType = 25;
        // When enabled, this header is added before the adapter and before the picker header, so
        // it is the topmost row.
        if (onlineHeaderEnabled) {
            // online part header view
            View headerView = LayoutInflater.from(context).inflate(R.layout.local_fragment_common_header_layout, null);
            listView.addHeaderView(headerView);
            TextView onlineHint = (TextView) headerView.findViewById(R.id.online_hint);
            final String onlineText = getString(R.string.online_wallpaper);
            onlineHint.setText(onlineText);
            // Tapping the online zone opens OnlineActivity, passing moduleType and the hint text
            // as the "module" and "title" extras.
            findContentView(R.id.online_zone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, OnlineActivity.class);
                    intent.putExtra("module", moduleType);
                    intent.putExtra("title", onlineText);
                    startActivity(intent);
                }
            });
            // The shared header layout is reused here with its local hint hidden and its divider
            // shown.
            headerView.findViewById(R.id.local_hint).setVisibility(View.GONE);
            headerView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
        }
        listView.setAdapter(adapter);
        // The picker header is added only if at least one of the two gallery packages is
        // installed; both branches end with a padding row, because bindHeaderViews also calls
        // addHeaderPadding.
        if (PackageUtil.isPackageExists(LOCAL_GALLERY_PACKAGE) ||
                PackageUtil.isPackageExists(GPHOTO_PACKAGE)) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.local_wallpaper_headerview, null);
            listView.addHeaderView(headerView);
            bindHeaderViews(headerView);
        } else {
            addHeaderPadding();
        }
    }

    @Override
    public int onInit() {
        // Loading fills the presenter's list, which onPostInit reads back; the returned 0 carries
        // no data.
        SingletonRegistry.getWallpaperPresenter().loadWallpapers();
        return 0;
    }

    @Override
    public void onPostInit(int result) {
        super.onPostInit(result);
        // The presenter's list is passed to the adapter as is, from the same source the refresh
        // receiver reads.
        ArrayList<WallpaperInfo> list = SingletonRegistry.getWallpaperPresenter().getWallpaperInfos();
        adapter.setList(list);
    }

    public void setOnlineHeaderEnabled(boolean enabled) {
        this.onlineHeaderEnabled = enabled;
    }

    /**
     * These package and activity names are used both to decide whether the picker header exists
     * and to launch the gallery directly.
     */
    private static final String LOCAL_GALLERY_PACKAGE = "com.android.gallery3d";
    private static final String GPHOTO_PACKAGE = "com.google.android.apps.photos";
    private static final String LOCAL_GALLERY_ACTIVITY = "com.android.gallery3d.app.Gallery";
    private static final String GPHOTO_ACTIVITY = "com.google.android.apps.photos.home.HomeActivity";

    private void bindHeaderViews(View headerView) {
        headerZone = headerView.findViewById(R.id.wallpaper_header_zone);
        localGalleryText = (TextView) headerView.findViewById(R.id.wallpaper_header_local_gallery3d);
        if (headerZone != null) {
            headerZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkListFillsScreen();
                }
            });
        }

        addHeaderPadding();
    }

    /**
     * Tries the built-in gallery first, then the photos app, and each attempt starts only if its
     * package is installed. The report call runs only after a direct launch. If neither app
     * starts, an image GET_CONTENT chooser is opened, and a failure to start it, such as no
     * activity handling the intent, is logged.
     */
    private void checkListFillsScreen() {

        boolean launched = launchActivityIfInstalled(LOCAL_GALLERY_PACKAGE, LOCAL_GALLERY_ACTIVITY);
        if (!launched) {
            launched = launchActivityIfInstalled(GPHOTO_PACKAGE, GPHOTO_ACTIVITY);
        }
        if(launched) {
            StaticsUploader.reportAppEntry(3, 601);
        }else{
            try {
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("image/*");
                startActivity(intent);
            }catch (Exception exception) {
                QikuLogger.errorWithException(TAG, exception);
            }
        }
    }

    /**
     * Returns true only when the package is installed and startActivity does not throw. A missing
     * activity or any other throwable is logged and yields false, which lets the caller fall back
     * to the next option.
     */
    private boolean launchActivityIfInstalled(String packageName, String activityName) {
        try {
            if (PackageUtil.isPackageExists(packageName)) {
                Intent intent = new Intent();
                intent.setClassName(packageName, activityName);
                startActivity(intent);
                return true;
            }
        } catch (Throwable throwable) {
            QikuLogger.errorWithException(TAG, throwable);
        }
        return false;
    }

    /**
     * Does nothing when the picker header was never bound, because both views are still null then.
     * Enabling sets the ripple drawable as the text background, and disabling clears it to null.
     * The text colour is set to the same gray in both cases.
     */
    public void setHeaderEnabled(boolean enabled) {
        if (headerZone != null && localGalleryText != null) {
            headerZone.setClickable(enabled);
            localGalleryText.setClickable(enabled);
            Drawable drawable = null;
            if (enabled) {
                drawable = ContextCompat.getDrawable(context, R.drawable.touchable_ripple_effect);
            }
            int textDefaultColor = ContextCompat.getColor(context, R.color.text_color_gray2);
            localGalleryText.setBackground(drawable);
            localGalleryText.setTextColor(textDefaultColor);
        }
    }

    @Override
    public void addHeaderPadding() {
        View padding = LayoutInflater.from(context).inflate(R.layout.non_headerview_padding, null);
        listView.addHeaderView(padding);
    }

    /**
     * Returns null until onPreInit has created the adapter.
     */
    public LocalWallpaperAdapter addContentLayout() {
        return adapter;
    }

    /**
     * These edit-mode delegates need onPreInit to have run first.
     */
    @Override
    public boolean isEditMode() {
        return adapter.isEditMode();
    }

    @Override
    public void exitEditMode() {
        adapter.exitEditMode();
    }

    @Override
    public void batchOperateAll() {
        adapter.batchOperateAll();
    }

    @Override
    public int toggleSelectAll() {
        return adapter.toggleSelectAll();
    }
}
