/*
 * A ViewPager whose paging can be switched off and which settles with its parent who handles a
 * drag. When bCanScroll is false, onInterceptTouchEvent never claims a gesture, so children get
 * every touch, while pages can still be changed from code. dispatchTouchEvent asks the parent not
 * to intercept on ACTION_DOWN and on each mostly horizontal move. On a mostly vertical move it
 * lets the parent intercept, so a vertically scrolling parent can take over. onMeasure logs and
 * swallows IllegalStateException from measuring.
 */
package com.dalrira.android.thememall.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import unnamed.QikuLogger;

public class VerticalScrollEnableViewPager extends ViewPager {
    private static final String TAG = "ScrollEnableViewPager";

    public VerticalScrollEnableViewPager(Context context) {
        super(context);
        setPersistentDrawingCache(PERSISTENT_NO_CACHE);
        // Both constructors turn off the overscroll glow.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public VerticalScrollEnableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * True by default, so paging works until setCanScroll(false) is called.
     */
    boolean bCanScroll = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!bCanScroll) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    public void setCanScroll(boolean bCanScroll) {
        this.bCanScroll = bCanScroll;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // 测量异常只记录日志，不抛出
        try {
            super.onMeasure(widthSpec, heightSpec);
        } catch (IllegalStateException e) {
            QikuLogger.errorWithException(TAG, e);
        }

    }

    /**
     * Raw screen coordinates of the previous event; they stay -1 until the first ACTION_DOWN.
     */
    int lastX = -1;
    int lastY = -1;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates do not depend on where this pager or its pages are positioned.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        // These start at zero on every event, so only the step since the previous event is
        // compared. A move of 6 px right and 4 px down counts as horizontal, and ties count as
        // horizontal too.
        int dealtX = 0;
        int dealtY = 0;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 保证子View能够接收到Action_move事件
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                dealtX += Math.abs(x - lastX);
                dealtY += Math.abs(y - lastY);
                // 拦截的判断依据是左右滑动
                if (dealtX >= dealtY) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    //竖滑,当前ViewPager不拦截
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX = x;
                lastY = y;
                break;

            default:
                break;
        }

        // super is always called, so the pager still sees every event whatever was asked of the
        // parent.
        return super.dispatchTouchEvent(ev);
    }
}
