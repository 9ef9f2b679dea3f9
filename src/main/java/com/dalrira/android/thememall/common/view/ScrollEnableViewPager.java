/*
 * A ViewPager whose paging can be switched off with setCanScroll and which settles touch conflicts
 * with its parent. dispatchTouchEvent records where a gesture starts and, on each move, tells the
 * parent to stop intercepting once the motion is mainly horizontal. That lets horizontal swipes
 * reach the pager inside a vertically scrolling container. With scrolling off, both touch handlers
 * return false, so the pager neither intercepts nor consumes events.
 */
package com.dalrira.android.thememall.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScrollEnableViewPager extends ViewPager
{
    private boolean bCanScroll = true;
    private float xDown;
    private float yDown;
    private float xMove;

    /**
     * A pager created in code persists no drawing cache, while one inflated from XML keeps the
     * animation cache. Both constructors turn off overscroll.
     */
    public ScrollEnableViewPager(Context context) {
        super(context);

        setPersistentDrawingCache(PERSISTENT_NO_CACHE);

        /* Turn off overscroll for ViewPager. */
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public ScrollEnableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        if (!bCanScroll){
            return false;
        }

        // Any exception from the parent's intercept logic is treated as "do not intercept" rather
        // than propagated.
        try{
            return super.onInterceptTouchEvent(event);
        }catch(Exception e){
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        if (!bCanScroll){
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getX();
                yDown = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                xMove = event.getX();
                float extraX = xMove - xDown, extraY = event.getY() - yDown;
                // Example: a move of dx 10, dy 3 blocks the parent's intercept. A move of dx 2, dy
                // 0 does not, because the horizontal distance must exceed 2 pixels, so the parent
                // stays free to intercept.
                if (Math.abs(extraY) < Math.abs(extraX) && Math.abs(extraX)>2) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                else{
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            // Up re-enables parent interception for the next gesture. A cancel falls to the
            // default branch and leaves the last request in place.
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    public void setCanScroll(boolean scroll){
        bCanScroll = scroll;
    }
}
