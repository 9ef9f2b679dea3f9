/*
 * Shows three swipeable ranked listings through BaseScrollActivity, which pairs the titles from
 * getTabTitles with the fragments from createPageFragments by position. The action bar title
 * depends on the "type" intent extra. Each page selection, including the first page once content
 * is ready, reports that tab's title as a click statistic.
 */
package com.dalrira.android.thememall.font;

import android.app.Fragment;
import android.util.Log;

import com.dalrira.android.thememall.base.BaseScrollActivity;
import com.dalrira.android.thememall.theme.ui.OnlineThemeFragment;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatReporter2;

public class OnlineFontListActivity extends BaseScrollActivity {

    public static final int TAB_NEW_PRODUCT = 0;
    public static final int TAB_CHARGE = 1;
    public static final int TAB_FREE = 2;
    
    /**
     * Falls back to the charge tab when the intent carries no type.
     */
    private int mType = TAB_CHARGE;

    @Override
    public List<String> getTabTitles() {
        List<String> arr = new ArrayList<>();
        arr.add(getString(R.string.new_product));
        arr.add(getString(R.string.charge));
        arr.add(getString(R.string.free));
        return arr;
    }

    @Override
    public List<Fragment> createPageFragments() {
        List<Fragment> fragments = new ArrayList<>();
        // The order must match getTabTitles, because onPageSelected looks up the title by page
        // position.
        fragments.add(OnlineThemeFragment.newInstanceByRank(5,0, 2));
        fragments.add(OnlineThemeFragment.newInstanceByRank(5,1, 1));
        fragments.add(OnlineThemeFragment.newInstanceByRank(5,1, 0));
        return fragments;
    }

    @Override
    public String getActionBarTitle() {
        try {
            mType = getIntent().getIntExtra("type", TAB_CHARGE);
        } catch (Exception e){
            e.printStackTrace();
        }
        // The new-product and charge types share the rank title, the free type uses the
        // bought-themes string, and any other value gives an empty title.
        if (mType == TAB_NEW_PRODUCT || mType == TAB_CHARGE) {
            return getString(R.string.rank_resource);
        } else if (mType == TAB_FREE) {
            return getString(R.string.bought_themes);
        } else {
            return "";
        }
    }

    @Override
    public void onPageSelected(int position) {
        Log.d("BaseScrollActivity", "position = " + position);
        // A new three-entry title list is built on every call, so position must be 0, 1 or 2.
        String title = getTabTitles().get(position);
        StatReporter2.reportActionClick(context, 5, title);
    }

    @Override
    public void onContentReady(){
        // Reports page 0 when content is ready, so the opening tab is counted the same way as
        // later selections.
        onPageSelected(0);
    }
}
