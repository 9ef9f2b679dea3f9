/*
 * Turns ScrollView touch events and scroll callbacks into the three AbsListView scroll states. A
 * drag (ACTION_MOVE) reports touch scroll. Lifting or cancelling reports fling and starts
 * idleChecker, which polls getScrollY every 50 ms and reports idle once two polls see the same
 * position. setScrollState notifies the listener only on a real change, while onScrollChanged
 * forwards every position change with a flag for the top.
 */
package com.dalrira.android.show.commonsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position and its scroll state (touch scroll, fling, idle,
 * as AbsListView.OnScrollListener numbers them) to an OnScrollListener.
 */
public class ObservableScrollView extends ScrollView {
    private static final long IDLE_CHECK_DELAY = 50;

    public interface OnScrollListener {
        void onScrollStateChanged(ObservableScrollView view, int scrollState);

        void onScrollChanged(ObservableScrollView view, boolean isAtTop, int scrollX, int scrollY, int oldX, int oldY);
    }

    private OnScrollListener onScrollListener;
    /**
     * Starts idle, so the first state a listener hears is touch scroll or fling.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private int lastScrollY;

    /**
     * A fling whose offset reads 0 at the lift, then 120, then 120 again becomes idle on the
     * second check, about 100 ms after the finger lifts.
     */
    private final Runnable idleChecker = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() == lastScrollY) {
                setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            } else {
                lastScrollY = getScrollY();
                postDelayed(this, IDLE_CHECK_DELAY);
            }
        }
    };

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Cancels a pending check so an earlier fling's checker cannot report idle in the
                // middle of a new drag.
                removeCallbacks(idleChecker);
                setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reported on every lift or cancel, even after a tap that did not move; the
                // checker then reports idle 50 ms later.
                setScrollState(AbsListView.OnScrollListener.SCROLL_STATE_FLING);
                lastScrollY = getScrollY();
                postDelayed(idleChecker, IDLE_CHECK_DELAY);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // isAtTop is true only when the new vertical offset is 0.
            onScrollListener.onScrollChanged(this, t == 0, l, t, oldl, oldt);
        }
    }

    private void setScrollState(int state) {
        // Repeated MOVE events carry the same state and are dropped here, so the listener hears
        // each change once.
        if (state != scrollState) {
            scrollState = state;
            if (onScrollListener != null) {
                onScrollListener.onScrollStateChanged(this, state);
            }
        }
    }
}
