/*
 * A horizontally scrolling row of text tabs driven by a ViewPager. setViewPager registers this
 * view as a page listener and builds one weighted TextView per adapter page; it needs a pager
 * whose adapter is already set. Each onPageScrolled stores the left page and the offset, then
 * scrolls the row to keep the blended indicator rectangle in view and blends the text colours of
 * that tab and the next one. The blend uses per-channel deltas, which must be recomputed whenever
 * either colour changes. Every page callback is also passed on to an optional external listener.
 */
package com.dalrira.android.thememall.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalrira.android.thememall.main.FragmentChildBuild;
import com.dalrira.os.show.R;

public class ScrollTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener{

    private static final boolean IS_ENABLE_SCROLLER = false;
    private LinearLayout mLinearLayout;
    /**
     * mCurrentPosition is the left page of the pair the pager sits between while scrolling;
     * mSelectPosition is the tab that gets the selected colour when the tabs are built.
     */
    private int mCurrentPosition, mSelectPosition;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private int mLineMinWidth;
    private int mTabMinWidth;
    /**
     * Fraction from 0 to 1 of the way from mCurrentPosition toward the next page, as reported by
     * the pager.
     */
    private float mOffset;
    private int mLineBottomMargin;
    private ViewPager mPager;
    /**
     * Size in dip, read by addTabView, so a new value only affects tabs built after it is set.
     */
    private int mTextSize = 14;
    private FragmentChildBuild.OnTabClickListener mOnTabClickListener;
    private int mTabCount;
    private int mTabPaddingLeft;
    private int mTabPaddingRight;
    private Paint mSelectLinePaint;
    private int mLineHeight;
    private int mNormalTextColor;
    private int mSelectTextColor;
    /**
     * 0 means no settling direction is known, 1 means settling to the left and 2 means settling to
     * the right; onPageScrolled sets and clears it.
     */
    private int mScrolledState = 0;
    /**
     * The offset from the previous onPageScrolled call, used to tell which way the page is moving.
     */
    private float mLastPositionOffset = 0;
    /**
     * Signed per-channel differences, selected minus normal, so they may be negative.
     */
    private int mColorRedData;
    private int mColorGreenData;
    private int mColorBlueData;
    /**
     * Filled in place on every scroll callback instead of allocating a new Rect each time.
     */
    private final Rect mIndicatorRect = new Rect();
    
    public ScrollTabPageIndicator(Context context) {
        this(context, null);
    }

    public ScrollTabPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ScrollTabPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stretches the tab row to at least this view's width, so weighted tabs share the full
        // width whenever they fit.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; clearing the flag makes onDraw run.
        setWillNotDraw(false);
        initView(context);
    }
    
    private void initView(Context context) {
        // Both sides start from the same dimension, but initTabView overwrites them according to
        // the tab count.
        mTabPaddingLeft = getResources().getDimensionPixelSize(R.dimen.people_common_tab_indicator_padding);
        mTabPaddingRight = getResources().getDimensionPixelSize(R.dimen.people_common_tab_indicator_padding);
        mLineMinWidth = getResources().getDimensionPixelSize(R.dimen.people_common_tab_indicator_min_width);
        mTabMinWidth = getResources().getDimensionPixelSize(R.dimen.people_common_mintab_width);
        mLineHeight = getResources().getDimensionPixelSize(R.dimen.people_common_mintab_indicator_height);
        mLineBottomMargin = getResources().getDimensionPixelSize(R.dimen.people_common_mintab_indicator_bottom_margin);
        mNormalTextColor = getResources().getColor(R.color.common_topbar_normal_text_color);
        mSelectTextColor = getResources().getColor(R.color.common_topbar_select_text_color);
        //初始化变色差值
        updateColorDeltas();
        
        mSelectLinePaint = new Paint();
        mSelectLinePaint.setAntiAlias(true);
        
        mLinearLayout = new LinearLayout(context);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(mLinearLayout);
    }

    public void setViewPager(ViewPager viewPager){
        mPager = viewPager;
        if(mPager != null){
            mPager.addOnPageChangeListener(this);
        }
        initTabView();
    }
    
    private void initTabView() {
        // Clears old tabs so that repeated calls rebuild the row instead of appending to it.
        mLinearLayout.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        mTabCount = adapter.getCount();
        int padding = 0;
        // Two tabs get the wider padding and three get the standard one; any other count,
        // including one or four, leaves the padding at 0.
        if (mTabCount == 2) {
            padding = getResources().getDimensionPixelSize(R.dimen.people_common_tab_indicator_padding_two);
        } else if (mTabCount == 3) {
            padding = getResources().getDimensionPixelSize(R.dimen.people_common_tab_indicator_padding);
        }
        mTabPaddingRight = mTabPaddingLeft = padding;
        mLinearLayout.setPaddingRelative(mTabPaddingLeft, 0, mTabPaddingLeft, 0);
        for(int i = 0; i< mTabCount; i++){
            CharSequence title = adapter.getPageTitle(i);
            addTabView(title, i);
        }
    }

    private void addTabView(CharSequence title, final int position) {
        TextView textView = new TextView(getContext());
        // Zero width with weight 1 splits the row equally; the min width stops a tab from
        // shrinking below mTabMinWidth, so with many tabs the row grows wider than the view and
        // scrolls.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1f;
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setMinWidth(mTabMinWidth);
        textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        // The colour is chosen only at creation; afterwards animationTabColor recolours the tabs
        // during scrolls.
        if(position == mSelectPosition){
            textView.setTextColor(mSelectTextColor);
        }else{
            textView.setTextColor(mNormalTextColor);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
        textView.setText(title);
        
        // Inserting at the page index keeps child index equal to page index, which getChildAt
        // lookups in animationTabColor and calculateIndicatorRect rely on.
        mLinearLayout.addView(textView, position);
        textView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The tab listener is told before the pager switches pages.
                if(mOnTabClickListener != null)
                    mOnTabClickListener.onTabClick(v, position);
                mPager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(mOnPageChangeListener != null){
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        mCurrentPosition = position;
        mOffset = positionOffset;
        //判断是否产生了偏移
        boolean isOffset = Float.compare(mLastPositionOffset, 0) > 0;
        if(isOffset && mScrolledState == 0){
            // Direction is fixed on the first moving callback. Example: last offset 0.6 and now
            // 0.4 gives state 1; last 0.4 and now 0.6 gives state 2.
            if (mLastPositionOffset > positionOffset) {
                // We're settling to the left
                mScrolledState = 1;
            } else {
                // We're settling to the right
                mScrolledState = 2;
            }
        }
        // The state is reset when the offset drops back to exactly 0 after being positive, meaning
        // a page was reached.
        if(mScrolledState != 0 && Float.compare(positionOffset, 0) == 0 && Float.compare(mLastPositionOffset, 0) > 0){
            mScrolledState = 0;
        }
        //滑动ScrollView
        scrollToChild();
        animationTabColor();
        invalidate();
        // Must stay last: the direction checks above compare against the previous call's offset.
        mLastPositionOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {
        if(mOnPageChangeListener != null)
            mOnPageChangeListener.onPageSelected(position);
        // Only records the position; the colours themselves follow the scroll callbacks.
        updateTextSelectState(position);
    }

    private void animationTabColor() {
        // Colours are blended only while the page is between two tabs and a next tab exists; at
        // rest, or on the last tab, every tab is reset so that only mCurrentPosition has the
        // selected colour.
        if(mOffset > 0 && mCurrentPosition < mTabCount - 1){
            View currentView = mLinearLayout.getChildAt(mCurrentPosition);
            if(currentView instanceof TextView){
                // The current tab fades from the selected colour toward the normal one while the
                // next tab does the reverse. Example: selected red 255, normal red 100, delta 155,
                // offset 0.5: current becomes 255-77=178 and next 100+77=177.
                setSelectingTextColor((TextView) currentView, mOffset, Color.alpha(mSelectTextColor));
            }
            View nextView = mLinearLayout.getChildAt(mCurrentPosition + 1);
            if(nextView instanceof TextView){
                setUnselectingTextColor((TextView) nextView, mOffset, Color.alpha(mNormalTextColor));
            }
        }else{
            // The casts hold because addTabView adds only TextViews to the row.
            for(int i = 0; i < mTabCount; i++){
                View view = mLinearLayout.getChildAt(i);
                if(i != mCurrentPosition){
                    ((TextView)view).setTextColor(mNormalTextColor);
                }else{
                    ((TextView)view).setTextColor(mSelectTextColor);
                }
            }
        }
    }

    private void setSelectingTextColor(TextView textView, float offset, int alpha) {
        // At offset 1 the channel lands on the normal colour exactly, for example 255-155=100.
        int red = Color.red(mSelectTextColor) - (int)(mColorRedData * offset);
        int green = Color.green(mSelectTextColor) - (int)(mColorGreenData * offset);
        int blue = Color.blue(mSelectTextColor) - (int)(mColorBlueData * offset);
        textView.setTextColor(Color.argb(alpha, red, green, blue));
    }
    private void setUnselectingTextColor(TextView textView, float offset, int alpha) {
        int red = Color.red(mNormalTextColor) + (int)(mColorRedData * offset);
        int green = Color.green(mNormalTextColor) + (int)(mColorGreenData * offset);
        int blue = Color.blue(mNormalTextColor) + (int)(mColorBlueData * offset);
        textView.setTextColor(Color.argb(alpha, red, green, blue));
    }
    
    /**
     * Scrolls horizontally so that the indicator of the current tab is fully visible.
     */
    private void scrollToChild() {
        // With no tabs, getChildAt would return null, so scrolling is skipped.
        if (mTabCount == 0) {
            return;
        }
        calculateIndicatorRect(mIndicatorRect);
        // Compared against the current getScrollX(), so scrollTo
        // is skipped when nothing changed.
        int newScrollX = getScrollX();
        // Scrolls by the least amount needed. Example: width 1000, scrollX 0 and rect 900..1100
        // give newScrollX 100 (right edge aligned); a rect left of the viewport is aligned to the
        // left edge instead.
        if (mIndicatorRect.left < getScrollX()) {
            newScrollX = mIndicatorRect.left;
        } else if (mIndicatorRect.right > getScrollX() + getWidth()) {
            newScrollX = mIndicatorRect.right - getWidth();
        }
        if (newScrollX != getScrollX()) {
            scrollTo(newScrollX, 0);
        }
    }
    
    private void calculateIndicatorRect(Rect rect) {
        final View currentTitle = mLinearLayout.getChildAt(mCurrentPosition);
        float left = currentTitle.getLeft();
        float right = left + currentTitle.getWidth();
        // Between pages, the edges are interpolated linearly. Example: current tab at left 0,
        // width 200; next tab at left 200, width 300; offset 0.25 gives left 50 and right
        // 150+125=275.
        if(mOffset > 0 && mCurrentPosition < mTabCount - 1){
            final View nextTitle = mLinearLayout.getChildAt(mCurrentPosition + 1);
            final float nextTitleLeft = nextTitle.getLeft();
            final float nextTitleRight = nextTitleLeft + nextTitle.getWidth();

            // Radio between the x coordinates of the title currently focused and its successor
            // when scrolling
            left = (mOffset * nextTitleLeft + (1f - mOffset) * left);
            right = (mOffset * nextTitleRight + (1f - mOffset) * right);
        }

        // Child coordinates are relative to the tab row, so this view's start padding is added to
        // convert them to scroll coordinates; the float edges are truncated to int.
        rect.set((int)left + getPaddingStart(), getPaddingTop() + currentTitle.getTop(), (int)right + getPaddingStart(),
                + currentTitle.getTop() + currentTitle.getHeight());
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
        if(mOnPageChangeListener != null)
            mOnPageChangeListener.onPageScrollStateChanged(state);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    
    /**
     * Ignored when no tabs exist; otherwise stores the index that addTabView reads on the next
     * rebuild.
     */
    public void updateTextSelectState(int position){
        if(mTabCount == 0){
            return ;
        }
        mSelectPosition = position;
    }
    
    public void setTextSize(int textSize){
        mTextSize = textSize;
    }
    
    public void setOnTabClickListener(FragmentChildBuild.OnTabClickListener onTabClickListener){
        mOnTabClickListener = onTabClickListener;
    }
    
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener){
        mOnPageChangeListener = onPageChangeListener;
    }
    
    public void setLineBotomMargin(int lineBotomMargin){
        mLineBottomMargin = lineBotomMargin;
    }
    
    public void setLineMinWidth(int lineMinWidth){
        mLineMinWidth = lineMinWidth;
    }
    
    public void setLineHeight(int lineHeight){
        mLineHeight = lineHeight;
    }
    
    /** The deltas the tab text colour blends by: the selected colour less the normal one, per channel. */
    private void updateColorDeltas() {
        mColorRedData = Color.red(mSelectTextColor) - Color.red(mNormalTextColor);
        mColorGreenData = Color.green(mSelectTextColor) - Color.green(mNormalTextColor);
        mColorBlueData = Color.blue(mSelectTextColor) - Color.blue(mNormalTextColor);
    }

    /**
     * Recomputes the deltas so the next blend uses the new colour; tabs already drawn keep their
     * old colour until the next scroll callback repaints them.
     */
    public void setNormalTextColor(int normalTextColor){
        mNormalTextColor = normalTextColor;
        updateColorDeltas();
    }
    
    public void setSelectTextColor(int selectTextColor){
        mSelectTextColor = selectTextColor;
        updateColorDeltas();
    }
}
