/*
 * Screen that lists the user's bought items in tabs. onCreate inflates one layout, installs it
 * with a back button, hidden divider and title, and builds parallel title and fragment lists
 * through initTabs. It hands those lists to FragmentChildBuild, which wires a pager and a
 * scrolling tab indicator found inside the same inflated view. The three support action mode
 * callbacks are overridden with empty bodies, and onWindowStartingSupportActionMode returns null.
 */
package com.dalrira.android.thememall.user.record;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ActionMode;

import com.dalrira.android.thememall.base.BaseActivity;
import com.dalrira.android.thememall.main.FragmentChildBuild;
import com.dalrira.android.thememall.theme.ui.BoughtThemeFragment;
import com.dalrira.android.thememall.user.record.recordframent.FontFragment;
import com.dalrira.android.thememall.user.record.recordframent.LockscreenFragment;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarHelper;
import unnamed.ActivityLayoutUtil;
import unnamed.DeviceUtil;

public class PurchasedRecordsActivity  extends BaseActivity  {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated without a parent and kept in a local, because inflateIndicator
        // later looks up the pager and indicator ids inside it.
        View view = LayoutInflater.from(this).inflate(R.layout.base_content_rank_layout, null);
        ActivityLayoutUtil.setContentView(this, view);
        ActivityLayoutUtil.showBackButtonForActivity(this);
        ActivityLayoutUtil.bindBackButton(this);
        ActivityLayoutUtil.hideDivider(this);
        ActivityLayoutUtil.setTitle(getString(R.string.bought_themes), this);
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();
        initTabs(titles, fragments);
        FragmentChildBuild tabBuild = new FragmentChildBuild(titles,fragments);
        tabBuild.inflateIndicator(view, R.id.base_pager,
                getFragmentManager(), R.id.tab_page_indicator, FragmentChildBuild.TabType.SCROLLTAB);
        ActionBarHelper.applyStatusBarPadding(getApplicationContext(), findViewById(R.id.show_actionbar));
    }

    /**
     * Fills both lists in step so that index i of titles labels index i of fragments; adding to
     * one list without the other would misalign the tabs.
     */
    private void initTabs(List<String> titles, List<Fragment> fragments){
        titles.add(getString(R.string.app_name));
        titles.add(getString(R.string.lockscreen));

        fragments.add(new BoughtThemeFragment());
        fragments.add(new LockscreenFragment());

        // The font tab is added only when DeviceUtil.isAboveMarshmallow() is true. Otherwise just
        // the theme and lock screen tabs exist.
        if (DeviceUtil.isAboveMarshmallow()) {
            titles.add(getString(R.string.font_title));
            fragments.add(new FontFragment());
        }
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }
}
