/*
 * Shows a strip of notices when the bound data has at least one entry and hides itself otherwise.
 * initView copies the entry titles into a list, then stacks a divider line, a horizontal row with
 * a notice icon and a NoticeView that cycles through the titles, and an optional grey gap below. A
 * tap on a title launches the action and extra of the data entry at the same position, so titles
 * and entries must stay in the same order. refreshView clears all children before building again.
 */
package com.dalrira.android.thememall.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.android.thememall.bean.IdBean;
import com.dalrira.android.thememall.bean.NoticeViewDataItem;
import com.dalrira.android.thememall.bean.entry.NoticeEntry;
import com.dalrira.android.thememall.common.view.RecyclableImageView;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import unnamed.ItemView;
import unnamed.QikuLogger;
import unnamed.SkipUtil;
import unnamed.UiUtil;

public class NoticeContainer extends FrameLayout implements ItemView {
    public static final String TAG = "NoticeContainer";
    private boolean mDivide = true;
    private NoticeView mNoticeView;
    private String mIcon;
    /**
     * Holds titles in the same order as the data entries, so a click position indexes both.
     */
    private ArrayList<String> mTitles;
    private NoticeViewDataItem mNoticeViewDataItem;
    private Context mContext;
    private ImageView mNoticeImage;

    public NoticeContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoticeContainer(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mTitles = new ArrayList<>();
    }

    @Override
    public void initView(final IdBean idBean) {
        // Assumes the bound bean is a NoticeViewDataItem; a null bean or empty data hides the
        // view.
        mNoticeViewDataItem = (NoticeViewDataItem) idBean;
        if (mNoticeViewDataItem == null || mNoticeViewDataItem.data == null || mNoticeViewDataItem.data.size() <= 0) {
            QikuLogger.debug(TAG, "gone, initView mMenuViewData is empty");
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Rebuilds the titles before NoticeView receives them.
            initData();
            //add divide line
            View divider = new View(mContext);
            divider.setBackgroundColor(getResources().getColor(R.color.diver_line));
            FrameLayout.LayoutParams dividerParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dimen_05dp));
            dividerParam.setMargins(getResources().getDimensionPixelSize(R.dimen.dimen_13dp), 0, getResources().getDimensionPixelSize(R.dimen.dimen_13dp), 0);
            addView(divider, dividerParam);

            //add linear container
            LinearLayout noticeLayout = new LinearLayout(mContext);
            noticeLayout.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams noticeLayoutParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dimen_28dp));
            noticeLayoutParam.setMargins(getResources().getDimensionPixelSize(R.dimen.dimen_13dp), 0, getResources().getDimensionPixelSize(R.dimen.dimen_13dp), 0);
            noticeLayout.setPaddingRelative(0, getResources().getDimensionPixelSize(R.dimen.dimen_4dp), 0, 0);
            // The row is 28dp tall with 4dp top padding and shares the 13dp side margins of the
            // divider.
            addView(noticeLayout, noticeLayoutParam);

            //add icon
            mNoticeImage = new RecyclableImageView(mContext);
            mNoticeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // With no icon URL a bundled drawable is shown; otherwise Picasso loads and
            // center-crops the URL into the 16dp view.
            if (TextUtils.isEmpty(mIcon)) {
                mNoticeImage.setImageResource(R.drawable.default_notice);
            } else {
                Picasso.get()
                        .load(mIcon)
                        .centerCrop()
                        .fit()
                        .into(mNoticeImage);
            }
            LinearLayout.LayoutParams noticeImageParam = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.dimen_16dp),
                    getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
            noticeImageParam.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dimen_4dp),
                    getResources().getDimensionPixelSize(R.dimen.dimen_5dp), 0);
            noticeLayout.addView(mNoticeImage, noticeImageParam);

            // add notice
            mNoticeView = new NoticeView(mContext);
            mNoticeView.setTextColor(getResources().getColor(R.color.notice_content_text_color));
            mNoticeView.setTextSize(getResources().getDimension(R.dimen.dimen_12dp));
            mNoticeView.setNoticeList(mTitles);
            mNoticeView.setOnItemClickListener(new NoticeView.OnItemClickListener() {
                @Override
                public void onItemClick(TextView textView, int position) {
                    // Reads the entry at the clicked position from the current data, so the item
                    // must not be replaced while titles are still showing.
                    SkipUtil.launchActivityFromJson(mContext, mNoticeViewDataItem.data.get(position).extra, mNoticeViewDataItem.data.get(position).action);
                }
            });
            LinearLayout.LayoutParams noticeViewParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            noticeViewParam.gravity = Gravity.CENTER_VERTICAL;
            noticeLayout.addView(mNoticeView, noticeViewParam);

            // divider
            if (mDivide) {
                View view = UiUtil.createColoredView(mContext, getResources().getColor(R.color.light_grey));
                FrameLayout.LayoutParams viewParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
                // Places the grey gap below the notice row: 4dp padding plus the 28dp row height.
                viewParam.topMargin = getResources().getDimensionPixelSize(R.dimen.dimen_4dp) + getResources().getDimensionPixelSize(R.dimen.dimen_28dp);
                addView(view, viewParam);
            }

            // Adds 12dp above the whole strip.
            setPaddingRelative(0, getResources().getDimensionPixelSize(R.dimen.dimen_12dp), 0, 0);
        }
    }

    @Override
    public void refreshView(IdBean idBean) {
        // initView only appends children, so they are removed first to avoid duplicates.
        removeAllViews();
        initView(idBean);
    }

    private void initData() {
        // Starts a fresh list on every build, so titles from earlier data never remain.
        mTitles = new ArrayList<>();
        if (mNoticeViewDataItem.data != null) {
            for (NoticeEntry noticeEntry : mNoticeViewDataItem.data) {
                mTitles.add(noticeEntry.title);
            }
        }
    }
}
