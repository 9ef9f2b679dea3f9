/*
 * Shares touch between this pager and scrolling parents by turning the parent's right to intercept
 * on and off during each gesture. Every event is then passed on to ViewPager's own dispatch.
 */
package com.dalrira.android.thememall.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager inside a vertical list: it keeps a horizontal drag for itself and leaves a
 * vertical one to its parents.
 */
public class HorizontalScrollViewPager extends ViewPager {
    private float downX;
    private float downY;

    public HorizontalScrollViewPager(Context context) {
        super(context);
    }

    public HorizontalScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Claims the gesture at once, so that a parent cannot take it before the direction
                // is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a move of 30 right and 10 down is horizontal, so the parent is kept
                // out; a tie also counts as horizontal. The parent may intercept again only when
                // the drag is more vertical than horizontal.
                boolean horizontal = Math.abs(ev.getX() - downX) >= Math.abs(ev.getY() - downY);
                getParent().requestDisallowInterceptTouchEvent(horizontal);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
