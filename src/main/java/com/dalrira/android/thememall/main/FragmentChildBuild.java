/*
 * Builds a tabbed pager in which a fixed list of Fragments is shown one page at a time. A tab
 * indicator is inflated from a ViewStub and wired to the pager. Every fragment is added to the
 * pager's container once and afterwards only shown or hidden, so each page keeps its state.
 * Construct with titles, optional icons and fragments, then call inflateIndicator before
 * setOnTabClickListener. PageChangeListener passes selection changes to fragments that opt in, to
 * an optional listener and, when a module type is set, to statistics; it triggers lazy loading
 * once scrolling stops.
 */
package com.dalrira.android.thememall.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrira.android.thememall.common.view.ScrollEnableViewPager;
import com.dalrira.android.thememall.common.view.ScrollTabPageIndicator;
import com.dalrira.android.thememall.common.view.TabPageIndicator;
import com.dalrira.os.show.R;

import java.util.List;

import unnamed.QikuLogger;
import unnamed.StaticsUploader;

/**
 * use for tab layout. eg top tab or bottom tab
 * support TabPageIndicator  ScrollTabPageIndicator
 */
public class FragmentChildBuild {
    private static final String TAG = "FragmentChildBuild";

    private List<String> titles;
    private List<Drawable> icons;
    /**
     * Must line up index for index with titles, because the page count comes from titles while
     * pages are looked up here by position.
     */
    private List<? extends Fragment> fragments;

    private ScrollTabPageIndicator scrollTabIndicator;
    private TabPageIndicator tabPageIndicator;
    private ScrollEnableViewPager viewPager;
    /**
     * View pager id used as the container for fragment transactions; it is set in inflateIndicator
     * before the adapter is created, because the adapter constructor adds fragments to it.
     */
    private int containerId;
    /**
     * A value of -1, the default of the shorter constructors, turns off the statistics report in
     * onPageSelected.
     */
    private int moduleType;
    private int offscreenPageLimit;
    private OnPageSelectedListener pageSelectedListener;

    public FragmentChildBuild(List<String> titles, List<? extends Fragment> fragments) {
        this(-1, titles, null, fragments);
    }

    public FragmentChildBuild(List<String> titles, List<Drawable> icons, List<? extends Fragment> fragments) {
        this(-1, titles, icons, fragments);
    }

    /**
     * Keeps one page on each side of the current one alive by default.
     */
    public FragmentChildBuild(int moduleType, List<String> titles, List<Drawable> icons, List<? extends Fragment> fragments) {
        this(moduleType, titles, icons, fragments, 1);
    }

    public FragmentChildBuild(List<String> titles, List<? extends Fragment> fragments, int offscreenPageLimit) {
        this(-1, titles, null, fragments, offscreenPageLimit);
    }

    public FragmentChildBuild(int moduleType, List<String> titles, List<Drawable> icons, List<? extends Fragment> fragments, int offscreenPageLimit) {
        this.moduleType = moduleType;
        this.titles = titles;
        this.icons = icons;
        this.fragments = fragments;
        this.offscreenPageLimit = offscreenPageLimit;
    }

    /**
     * show TabPageIndicator is true viewId is @+id/tab_page_indicator
     *
     * @param parentView     FragmentParent rootView
     * @param viewPageId     view pager id
     * @param fragmentManager fragment manager
     * @param tabStubId      tab stub id
     * @param viewPagerType  TABPAGE or SCROLLTAB
     * @return view      TabPageIndicator or ScrollTabPageIndicator of inflate view
     */
    public View inflateIndicator(View parentView, int viewPageId, FragmentManager fragmentManager,
                                 int tabStubId, TabType viewPagerType) {
        View view = null;
        // Assigned first: the ChildPagerAdapter created a few lines below reads containerId in its
        // constructor.
        containerId = viewPageId;
        viewPager = (ScrollEnableViewPager) parentView.findViewById(viewPageId);
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        // Creating the adapter immediately commits a transaction that adds and hides every
        // fragment.
        viewPager.setAdapter(new ChildPagerAdapter(fragmentManager));

        ViewStub tabStub = (ViewStub) parentView.findViewById(tabStubId);

        switch (viewPagerType) {
            case TABPAGE:
                //show TabPageIndicator
                tabStub.setLayoutResource(R.layout.tab_page_indicator);
                // The ViewStub can be inflated only once, so this method is meant to be called
                // once per parent view.
                view = tabStub.inflate();
                // The tab layout wraps the indicator, so it is found by id; the scroll tab
                // layout's root view is the indicator itself.
                tabPageIndicator = (TabPageIndicator) view.findViewById(R.id.tab_page_indicator);
                tabPageIndicator.setViewPager(viewPager, icons);
                tabPageIndicator.setOnPageChangeListener(new PageChangeListener());
                view = tabPageIndicator;
                break;
            case SCROLLTAB:
                //show scrollTabPageIndicator
                tabStub.setLayoutResource(R.layout.scroll_tab_page_indicator);
                view = tabStub.inflate();
                scrollTabIndicator = (ScrollTabPageIndicator) view;
                scrollTabIndicator.setViewPager(viewPager);
                scrollTabIndicator.setOnPageChangeListener(new PageChangeListener());
                view = scrollTabIndicator;
                break;
            default:
                // Reached only if the enum gains a value that has no branch here.
                throw new IllegalArgumentException("FragmentChildBuild is only support TabPageIndicator and ScrollTabPageIndicator");
        }
        return view;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.pageSelectedListener = listener;
    }

    /**
     * Takes effect only after inflateIndicator, since both indicator fields are null until then;
     * if neither exists the listener is dropped.
     */
    public void setOnTabClickListener(OnTabClickListener listener) {
        if (tabPageIndicator != null) {
            tabPageIndicator.setOnTabClickListener(listener);
        } else if (scrollTabIndicator != null) {
            scrollTabIndicator.setOnTabClickListener(listener);
        }
    }

    // Maps module type and tab position to the page code used for statistics
    private static int resolvePageCode(int moduleType, int position) {
        int pageCode = 0;
        // For example, module 0 at position 2 gives 5, module 15 at position 1 gives 6, and module
        // 4 at position 3 gives 0; position 0 and unlisted modules always give 0.
        switch (moduleType) {
            case 0:
            case 3:
                switch (position) {
                    case 1:
                        pageCode = 1;
                        break;
                    case 2:
                        pageCode = 5;
                        break;
                    case 3:
                        pageCode = 6;
                        break;
                    case 0:
                    default:
                        break;
                }
                break;
            case 15:
            case 17:
                switch (position) {
                    case 1:
                        pageCode = 6;
                        break;
                    case 0:
                    default:
                        break;
                }
                break;
            case 4:
            case 5:
            case 6:
            case 13:
                switch (position) {
                    case 1:
                        pageCode = 1;
                        break;
                    case 2:
                        pageCode = 6;
                        break;
                    case 0:
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return pageCode;
    }


    /**
     * Pages are the given fragments themselves; pages that leave the window are hidden, not
     * removed, so their views and state survive.
     */
    class ChildPagerAdapter extends PagerAdapter {
        private FragmentTransaction currentTransaction = null;
        FragmentManager fragmentManager;

        ChildPagerAdapter(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;

            // 用‘add’加入Fragment到容器中,使用‘hide’控制显示
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Each fragment is tagged with its class name; a non-empty tag later tells
            // instantiateItem that the fragment is already attached.
            for (Fragment fragment : fragments) {
                QikuLogger.debug(TAG, "tag := " + fragment.getTag() + ", name := " + fragment.getClass().getName());
                fragmentTransaction.add(containerId, fragment, fragment.getClass().getName());
                fragmentTransaction.hide(fragment);
            }
            // 最后统一提交事务
            fragmentTransaction.commitAllowingStateLoss();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Hides are batched into one transaction that finishUpdate commits.
            if (currentTransaction == null) {
                currentTransaction = fragmentManager.beginTransaction();
            }
            currentTransaction.hide((Fragment) object);
        }

        @Override
        public void finishUpdate(View container) {
            if (currentTransaction != null) {
                currentTransaction.commitAllowingStateLoss();
                currentTransaction = null;
                // Runs the commit at once so fragment views exist before the pager checks
                // isViewFromObject.
                fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            // Taken from titles, so fragments needs at least as many entries.
            return titles.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (currentTransaction == null) {
                currentTransaction = fragmentManager.beginTransaction();
            }
            Fragment fragment = fragments.get(position);
            QikuLogger.debug(TAG, "position := " + position + ", tag := " + fragment.getTag());
            // A tagged fragment is already in the container and only needs to be shown in the
            // batched transaction.
            if (!TextUtils.isEmpty(fragment.getTag())) {
                currentTransaction.show(fragment);
            } else {
                // An untagged fragment is added and shown in its own transaction, committed at
                // once apart from the batch.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(containerId, fragment, fragment.getClass().getSimpleName());
                ft.show(fragment);
                ft.commitAllowingStateLoss();
            }
            return fragment;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches when its view is the fragment's root view.
            return ((Fragment) object).getView() == view;
        }
    }

    public enum TabType {
        TABPAGE,
        SCROLLTAB
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at -1 so no lazy load happens on idle until a page has been selected.
         */
        private int selectedPosition = -1;
        private int lastPosition;
        private int currentPosition;

        private PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The previous position starts at 0, so the first selection, say of page 2, sends
            // onSelected to page 2 and onUnselected to page 0.
            lastPosition = currentPosition;
            currentPosition = position;
            selectedPosition = position;
            Fragment currentFragment = fragments.get(position);
            Fragment fragment = fragments.get(lastPosition);
            if (currentFragment instanceof SelectionAware) {
                ((SelectionAware) currentFragment).onSelected();
            }
            if (fragment instanceof SelectionAware) {
                ((SelectionAware) fragment).onUnselected();
            }
            if (pageSelectedListener != null) {
                pageSelectedListener.onPageSelected(position);
            }
            // Reports the module type with the page code from resolvePageCode.
            if (moduleType > -1) {
                final int pageCode = resolvePageCode(moduleType, position);
                StaticsUploader.reportAppEntry(moduleType, pageCode);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            QikuLogger.debug(TAG, "onPageScrollStateChanged state : = " + state);
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Lazy loading waits for the pager to settle, so pages swiped past do not load.
                if (selectedPosition >= 0 && selectedPosition < fragments.size()) {
                    Fragment fragment = fragments.get(selectedPosition);
                    if (fragment instanceof LazyLoadable) {
                        QikuLogger.debug(TAG, "fragment = " + fragment.toString());
                        ((LazyLoadable) fragment).loadLazy();
                    }
                }
            }
        }


    }

    /**
     * Told the position of each newly selected page, after the fragments are notified.
     */
    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }

    public interface OnTabClickListener {
        void onTabClick(View clickTab, int position);
    }

    /**
     * Implemented by page fragments that load content once the pager stops on them.
     */
    public interface LazyLoadable {
        void loadLazy();
    }

    /**
     * Implemented by page fragments that react to becoming the current page or leaving it.
     */
    public interface SelectionAware {
        void onSelected();

        void onUnselected();
    }

}
