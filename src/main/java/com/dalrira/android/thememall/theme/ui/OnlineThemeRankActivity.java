/*
 * Hosts three tabs of online themes, all in module 0: new items first, then the charged and free
 * rankings, each an OnlineThemeFragment built with its rank and charge type. The action-bar title
 * comes from the "type" intent extra, and each selected tab is reported by its title.
 */
package com.dalrira.android.thememall.theme.ui;

import android.app.Fragment;
import android.util.Log;

import com.dalrira.android.thememall.base.BaseScrollActivity;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatReporter2;

public class OnlineThemeRankActivity extends BaseScrollActivity {
    public static final String TAG = "OnlineThemeRankActivity";
    public static final int TYPE_RESOURCE = 0;    // 资源
    public static final int TYPE_BOUGHT = 2;    // 已购

    private int pageType = TYPE_RESOURCE;

    @Override
    public List<String> getTabTitles() {
        List<String> tabs = new ArrayList<>();
        tabs.add(getString(R.string.new_product));
        tabs.add(getString(R.string.charge));
        tabs.add(getString(R.string.free));
        return tabs;
    }

    @Override
    public List<Fragment> createPageFragments() {
        // This order must match getTabTitles, because onPageSelected looks up the title by position.
        List<Fragment> fragments = new ArrayList<>();
        // 新品
        fragments.add(OnlineThemeFragment.newInstanceByRank(0, 0, 2));
        // 排行_收费
        fragments.add(OnlineThemeFragment.newInstanceByRank(0, 1, 1));
        // 排行_免费
        fragments.add(OnlineThemeFragment.newInstanceByRank(0, 1, 0));
        return fragments;
    }

    @Override
    public String getActionBarTitle() {
        try {
            // A missing extra gives TYPE_RESOURCE; any value other than 0 or 2 yields an empty
            // title.
            pageType = getIntent().getIntExtra("type", TYPE_RESOURCE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pageType == TYPE_RESOURCE) {
            return getString(R.string.rank_resource);
        } else if (pageType == TYPE_BOUGHT) {
            return getString(R.string.bought_themes);
        }

        return "";
    }

    @Override
    public void onPageSelected(int position) {
        Log.d(TAG, "position = " + position);
        // The titles are rebuilt on every call, and position must be below 3.
        final String name = getTabTitles().get(position);
        StatReporter2.reportActionClick(context, 0, name);
    }

    @Override
    public void onContentReady() {
        // Once the content is ready, the first tab is reported as if position 0 had been selected.
        onPageSelected(0);
    }
}
