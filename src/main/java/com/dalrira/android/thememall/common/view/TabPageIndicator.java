/*
 * A fixed, non-scrolling row of tabs bound to a ViewPager, each inflated from a layout with a
 * title, an optional icon and a dot view. setViewPager registers this view as a page listener,
 * builds one weighted tab per adapter page (adding the matching icon when a list is given) and
 * marks the pager's current page as selected. The selected state is applied through
 * View.setSelected. onPageSelected records the page and sets the dot's visibility, but the
 * selected flags change only when scrolling goes idle, or at once through setCurrentItem. Page
 * callbacks are passed on to an optional listener, and a tab click notifies an optional tab
 * listener before switching pages.
 */
package com.dalrira.android.thememall.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrira.android.thememall.main.FragmentChildBuild;
import com.dalrira.os.show.R;

import java.util.List;

import unnamed.DimensionUtils;

public class TabPageIndicator extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private LinearLayout mLinearLayout;
    /**
     * mSelectedPosition is the page whose tab should be marked selected; it is recorded on page
     * selection and applied by updateSelectLayer.
     */
    private int mSelectedPosition = 0, mTabCount;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private FragmentChildBuild.OnTabClickListener mOnTabClickListener;
    private ViewPager mViewPager;
    /**
     * When set, it is indexed by page position, so it needs at least as many entries as the
     * adapter has pages, or get(i) throws.
     */
    private List<Drawable> bottomIconList;

    /**
     * onPageSelected passes the negation of this flag to setNew, so true hides the newly selected
     * page's dot and false shows it.
     */
    private boolean isAutoGone = true; //是否将红点隐藏,默认隐藏
    
    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public TabPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        initView(context);
    }
    
    private void initView(Context context) {
        mLinearLayout = new LinearLayout(context);
        // 16dp of padding on each side, converted to pixels for this context.
        mLinearLayout.setPaddingRelative(DimensionUtils.dipToPx(context, 16f), 0, DimensionUtils.dipToPx(context, 16f), 0);
        mLinearLayout.setBackgroundColor(context.getColor(R.color.color_actionbar_bg));
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mLinearLayout);
    }

    public void setViewPager(ViewPager viewPager){
        // Without an icon list, every tab is built without an icon.
        setViewPager(viewPager, null);
    }

    public void setViewPager(ViewPager viewPager,List<Drawable> iconList){
        mViewPager = viewPager;
        bottomIconList = iconList;
        if(mViewPager != null){
            mViewPager.addOnPageChangeListener(this);
        }
        initTabView();
    }
    
    private void initTabView() {
        mLinearLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        mTabCount = adapter.getCount();
        for(int i = 0; i< mTabCount; i++){
            CharSequence title = adapter.getPageTitle(i);
            if(bottomIconList != null) {
                addTabView(title, bottomIconList.get(i), i);
            }else {
                addTabView(title, i);
            }
        }
        // Reads the pager's current page so the first highlight matches it before any page-change
        // callback.
        mSelectedPosition = mViewPager.getCurrentItem();
        updateSelectLayer();
    }

    private void addTabView(CharSequence title, Drawable drawable, final int position) {
        // Inflated without a parent, so the weighted layout params are set explicitly below.
        View tabView = View.inflate(getContext(), R.layout.view_tabpage, null);
        TextView textView = tabView.findViewById(R.id.tv_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1f;
        tabView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setText(title);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);

        ImageView dockMenuIcon = tabView.findViewById(R.id.iv_dock_menu_icon);
        // The icon is shown only for a non-null drawable; otherwise it keeps whatever visibility
        // the layout gives it.
        if(drawable != null) {
            dockMenuIcon.setVisibility(View.VISIBLE);
            dockMenuIcon.setImageDrawable(drawable);
        }

        tabView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(mOnTabClickListener != null)
                    mOnTabClickListener.onTabClick(v, position);
                mViewPager.setCurrentItem(position);
            }
        });
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        // Inserting at the page index keeps child index equal to page index for updateSelectLayer
        // and setNew.
        mLinearLayout.addView(tabView, position);
    }

    private void addTabView(CharSequence title, final int position) {
        addTabView(title,null,position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(mOnPageChangeListener != null){
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if(mOnPageChangeListener != null)
            mOnPageChangeListener.onPageSelected(position);
        // Only records the page; the selected flags are applied once the pager reaches idle in
        // onPageScrollStateChanged.
        mSelectedPosition = position;
        setNew(position,!isAutoGone);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if(mOnPageChangeListener != null)
            mOnPageChangeListener.onPageScrollStateChanged(state);
        if(state == ViewPager.SCROLL_STATE_IDLE){
            updateSelectLayer();
        }
    }
    
    public void setOnTabClickListener(FragmentChildBuild.OnTabClickListener onTabClickListener){
        mOnTabClickListener = onTabClickListener;
    }
    
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener){
        mOnPageChangeListener = onPageChangeListener;
    }
    
    /**
     * Applies the highlight immediately instead of waiting for the pager to go idle.
     */
    public void setCurrentItem(int position){
        mViewPager.setCurrentItem(position);
        mSelectedPosition = position;
        updateSelectLayer();
    }
    
    /**
     * Marks the child at mSelectedPosition as selected and clears all others; an out-of-range
     * position leaves none selected.
     */
    private void updateSelectLayer(){
        for(int i = 0; i < mTabCount; i++){
            View view = mLinearLayout.getChildAt(i);
            if(i == mSelectedPosition)
                view.setSelected(true);
            else
                view.setSelected(false);
        }
    }
    
    /**
     * Fails with a message for a null tab view; returns null if the tab has no view with that id.
     */
    private TextView getTextView(View view){
        if(view == null){
            throw new NullPointerException("Title View is error!");
        }
        TextView textView = view.findViewById(R.id.tv_content);
        return textView;
    }

    private ImageView getDotView(View view){
        if(view == null){
            throw new NullPointerException("Title View is error!");
        }
        ImageView dotView = view.findViewById(R.id.iv_msg);
        return dotView;
    }

    private ImageView getIconView(View view) {
        if(view == null) {
            throw new NullPointerException("Title View is error!");
        }
        ImageView iconView = view.findViewById(R.id.iv_dock_menu_icon);
        return iconView;
    }

    /**
     * 设置Tab 是否显示为 New
     * @param position
     * @param isNew
     */
    public void setNew(int position,boolean isNew){
        // A position with no tab makes getChildAt return null, which getDotView turns into a
        // NullPointerException; a tab without a dot view is skipped.
        View childAt = mLinearLayout.getChildAt(position);
        ImageView titleView = getDotView(childAt);
        if(titleView == null){
            return;
        }

        // GONE rather than INVISIBLE, so a hidden dot takes no space.
        titleView.setVisibility(isNew ? VISIBLE : GONE);
    }

    public void setNewAutoGone(boolean autoGone){
        isAutoGone = autoGone;
    }

    /**
     * Replaces the text of the first tab whose title equals newTitle with oldTitle and stops
     * there; if no tab matches, nothing changes. newTitle must be non-null.
     */
    public void updateItem(String newTitle,String oldTitle){
        int itemCount = mLinearLayout.getChildCount();
        for (int i = 0; i < itemCount ; i++) {
            View childAt = mLinearLayout.getChildAt(i);
            TextView textView = (TextView)childAt.findViewById(R.id.tv_content);
            if (newTitle.equals(textView.getText())){
                textView.setText(oldTitle);
                return;
            }
        }
    }
}
