/*
 * Turns a ViewPager into a carousel that advances one page every five seconds and wraps from the
 * last page to the first. A ScrollHandler receives a delayed message, calls scrollOnce and queues
 * the next message, so the loop runs until stopAutoScroll removes the pending message. Setting an
 * adapter starts the loop. Touch handling pauses it from finger down until up or cancel.
 */
package com.dalrira.android.thememall.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;

/**
 * Function: ViewPager with auto scroll function.<br>
 * <p>
 */
public class AutoScrollViewPager extends ViewPager {
    /** Scroll what, only one**/
    private static final int SCROLL_WHAT = 1;
    /** Scroll period, ms**/
    private static final long PAGE_SCROLL_PERIOD = 5 * 1000;
    /** If auto scroll**/
    private boolean isAutoScroll = false;
    /** If scroll stop after {@link #dispatchTouchEvent(MotionEvent)}**/
    private boolean isStopByTouch = false;
    /** {@link Handler}**/
    private Handler mHandler;

    public AutoScrollViewPager(Context context) {
        super(context);
        init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPersistentDrawingCache(ViewPager.DRAWING_CACHE_QUALITY_AUTO);
        // 去掉阴影
        setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        mHandler = new ScrollHandler(this);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Every adapter assignment restarts the five-second countdown, including setting the same
        // adapter or a null one; with no adapter, scrollOnce simply returns early.
        startAutoScroll();
    }

    /**
     * According to the page scroll period to start scroll.
     */
    public void startAutoScroll() {
        isAutoScroll = true;
        sendScrollMessage();
    }

    /**
     * Stop auto scroll.
     */
    public void stopAutoScroll() {
        isAutoScroll = false;
        mHandler.removeMessages(SCROLL_WHAT);
    }

    /**
     * Scroll once.
     */
    public void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // With zero or one page nothing moves, though the handler keeps requeuing the timer.
        if (count <= 1) {
            return;
        }
        int currentItem = getCurrentItem();
        int nextItem = ++currentItem;
        if (nextItem < 0) {
            setCurrentItem(count - 1, true);
        } else if (nextItem == count) {
            setCurrentItem(0, true);
        } else {
            setCurrentItem(currentItem, true);
        }
    }

    private void sendScrollMessage() {
        // Clearing first keeps at most one scroll message queued, so repeated starts reset the
        // delay instead of stacking scrolls.
        mHandler.removeMessages(SCROLL_WHAT);
        mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, PAGE_SCROLL_PERIOD);
    }

    static class ScrollHandler extends Handler {
        /**
         * A weak reference means queued delayed messages do not keep a detached pager alive. Once
         * the pager has been collected, the message is dropped and the loop ends.
         */
        private final WeakReference<AutoScrollViewPager> pagerRef;

        ScrollHandler(AutoScrollViewPager pager) {
            this.pagerRef = new WeakReference<AutoScrollViewPager>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SCROLL_WHAT:
                AutoScrollViewPager pager = pagerRef.get();
                if (pager != null) {
                    pager.scrollOnce();
                    pager.sendScrollMessage();
                }
                break;
            default:
                throw new IllegalArgumentException("Unexpected value with message.what -> " + msg.what);

            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // isStopByTouch records that the touch did the stopping, so a pager that was stopped
            // by code is not restarted when the finger lifts.
            if (isAutoScroll) {
                isStopByTouch = true;
                stopAutoScroll();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (isStopByTouch) {
                isStopByTouch = false;
                startAutoScroll();
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
