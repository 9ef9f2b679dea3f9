package com.dalrira.android.thememall.wallpaper.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalrira.android.thememall.base.BaseFragment;
import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.external.banner.BannerInfo;
import com.dalrira.android.thememall.main.TopicFragment;
import com.dalrira.android.thememall.theme.ui.OnlineThemeFragment;

import unnamed.QikuLogger;

/**
 * The online wallpaper list. "type" 61489 shows the wallpaper topics; any other value, and the
 * rank and banner entries that send none, show the wallpapers of "subtype" page by page. "title"
 * (or the banner's name) titles the screen.
 */
public class OnlineWallpaperListActivity extends BaseShowActivity {
    private static final String TAG = "OnlineWallpaperListActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = 0;
        int subtype = 0;
        String title = null;
        try {
            Intent intent = getIntent();
            type = intent.getIntExtra("type", 0);
            subtype = intent.getIntExtra("subtype", 0);
            title = intent.getStringExtra("title");
            BannerInfo bannerInfo = intent.getParcelableExtra("banner_info");
            if (TextUtils.isEmpty(title) && bannerInfo != null) {
                title = bannerInfo.getBannerName();
            }
        } catch (Exception e) {
            QikuLogger.errorWithThrowable(TAG, "intent_get_exception", e);
        }
        setActionBarTitle(title);

        BaseFragment fragment;
        if (type == 61489) {
            fragment = new TopicFragment();
            fragment.setModuleType(25);
        } else {
            fragment = OnlineThemeFragment.newInstanceWithSubType(25, 1, subtype, 0);
        }
        showFragment(fragment);
    }
}
