/*
 * Shows a vertical section holding a list of category banners taken from a BannerViewDataItem.
 * initView hides the section when the data is absent or empty; otherwise it creates and styles the
 * list. Entries reach the list only through refreshView, which repeats the empty check, builds the
 * list if none exists yet, and hands the entries to a single CategoryAdapter. That adapter is
 * created once and is given the new list on each later refresh.
 */
package com.dalrira.android.thememall.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dalrira.android.thememall.bean.BannerViewDataItem;
import com.dalrira.android.thememall.bean.IdBean;
import com.dalrira.android.thememall.common.view.RecommendListView;
import com.dalrira.os.show.R;

import unnamed.ItemView;
import unnamed.QikuLogger;

public class CategoryView extends LinearLayout implements ItemView {
    private static final String TAG = "CategoryView";
    private BannerViewDataItem mBannerViewData;
    private Context mContext;
    private CategoryAdapter adapter;
    private RecommendListView listView;

    public CategoryView(Context context) {
        super(context);
        init(context);
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
    }

    @Override
    public void initView(IdBean data) {

        mBannerViewData = (BannerViewDataItem) data;
        // A null item, a null list or an empty list each hide the whole section and leave listView
        // null, which refreshView checks later.
        if ((mBannerViewData == null) || (mBannerViewData.data == null) || (mBannerViewData.data.isEmpty())) {
            QikuLogger.debug(TAG, "gone, initView mBannerViewData is empty");
            setVisibility(GONE);
            return;
        }

        listView = new RecommendListView(mContext);
        // A transparent cache hint, no divider and no fading edges mean the list draws no
        // separators or edge fades of its own.
        listView.setCacheColorHint(getResources().getColor(R.color.color_transparent));
        listView.setDivider(null);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setHorizontalFadingEdgeEnabled(false);
        listView.setFadingEdgeLength(0);

        LinearLayout.LayoutParams listLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are left, top, right, bottom: equal 13dp side insets, 8dp above, and nothing
        // below.
        listLayout.setMargins(getResources().getDimensionPixelSize(R.dimen.dimen_13dp),
                getResources().getDimensionPixelSize(R.dimen.dimen_8dp), getResources().getDimensionPixelSize(R.dimen.dimen_13dp), 0);
        addView(listView, listLayout);

    }

    @Override
    public void refreshView(IdBean data) {
        mBannerViewData = (BannerViewDataItem) data;
        if ((mBannerViewData == null) || (mBannerViewData.data == null) || (mBannerViewData.data.isEmpty())) {
            setVisibility(GONE);
            return;
        }

        // Builds listView here if an earlier initView call had empty data and created none.
        if (listView == null) {
            initView(mBannerViewData);
        }
        // An earlier call with empty data set GONE; non-empty data shows the view again.
        setVisibility(VISIBLE);
        setupAdapter(mBannerViewData);
    }

    private void setupAdapter(BannerViewDataItem bannerViewData) {
        if (adapter == null) {
            adapter = new CategoryAdapter(mContext);
            listView.setAdapter(adapter);
        }

        // Replacing the list on the existing adapter keeps the same adapter attached across
        // refreshes.
        adapter.setList(bannerViewData.data);

    }
}
