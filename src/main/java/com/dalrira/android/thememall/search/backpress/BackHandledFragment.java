/*
 * A fragment whose final back handler first offers the press to interceptBackPressed. It then
 * passes the press to FragmentBackUtil, using the view pager when one is returned and the fragment
 * itself otherwise.
 */
package com.dalrira.android.thememall.search.backpress;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import unnamed.BackPressHandler;
import unnamed.FragmentBackUtil;

public abstract class BackHandledFragment extends Fragment implements BackPressHandler {
    @Override
    public final boolean onBackPressed() {
        return interceptBackPressed() || (getViewPager() == null ? FragmentBackUtil.handleBackPress(this) : FragmentBackUtil.handleBackPress(getViewPager()));
    }

    /**
     * Override and return true to consume the press before any child gets it.
     */
    public boolean interceptBackPressed() {
        return false;
    }

    @Deprecated
    public ViewPager getViewPager() {
        return null;
    }
}
