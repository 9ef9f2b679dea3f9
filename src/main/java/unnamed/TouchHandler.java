/*
 * Base for ad views that watch touches. It registers itself in TouchRegistry, keyed by the root
 * view's hash, when onData receives a View. It claims a touch sequence on ACTION_DOWN when the
 * subclass's shouldHandle accepts the event, and forwards every event to gestureTracker while one
 * is set. onClick and onClose unregister it, and release clears cached click-area data, resets
 * config and then closes.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.qc.sdk.mc.QcContainer;

public abstract class TouchHandler implements AdCallback, AdViewCallback {
    TouchTarget viewHolder;
    TouchListener gestureTracker;
    ClickAreaCalculator tracker;
    /**
     * Becomes 1 once any event has been forwarded to gestureTracker; release sets it back to 0.
     */
    int eventFlag = 0;
    AdSlotInfo2 config;
    float downX;
    float downY;
    int state = 0;
    ViewHandler handler;
    TouchData viewFlow;
    /**
     * Registry key taken from the root view's hash. It stays 0 until onData receives a View with a
     * root, and unregister uses the same value.
     */
    int viewKey;
    long createdAt;

    public TouchHandler(View view, AdSlotInfo2 config) {
        this.tracker = new ClickAreaCalculator(config);
        this.viewHolder = new TouchTarget(view);
        this.config = config;
        this.createdAt = System.currentTimeMillis();
    }

    public abstract boolean shouldHandle(MotionEvent event);

    @Override
    public void onShow() {
    }

    @Override
    public void onProgress(int progress) {
        state = progress;
    }

    @Override
    public void onViewReady(View view) {
        // Rewraps only when a different non-null view arrives; a null viewHolder is never replaced
        // here.
        if (viewHolder != null && view != null && viewHolder.getView() != view) {
            viewHolder = new TouchTarget(view);
        }
    }

    @Override
    public void onData(Object data) {
        if (data == null || config == null) return;
        // QcContainer data passes only when config.isValid() is true, and other objects always
        // pass this check. Only View data leads to registration.
        boolean shouldCallback = !(data instanceof QcContainer) || config.isValid();
        if (!shouldCallback) return;

        if (data instanceof View) {
            final View view = (View) data;
            View rootView = view.getRootView();
            if (rootView != null) {
                viewKey = rootView.hashCode();
            }
            TouchRegistry.getInstance().register(viewKey, TouchHandler.this);
        }
    }

    @Override
    public void onTouchEvent(TouchState2 touchState) {
        if (touchState == null) {
            return;
        }

        try {
            final MotionEvent event = touchState.getEvent();

            if (event == null) {
                return;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The first handler whose shouldHandle accepts the DOWN becomes the target; later
                // handlers see a non-null target and leave it.
                if (touchState.getTarget() == null && shouldHandle(event)) {
                    touchState.setTarget(TouchHandler.this);
                }
            }

            if (gestureTracker != null) {
                gestureTracker.onTouch(event, 0, 0);
                eventFlag = 1;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The tracker is dropped after ACTION_UP, so the next gesture is forwarded only if
                // a new tracker is set.
                gestureTracker = null;
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onError(int code) {
        if (config == null) return;
        config.errorCode = code;
    }


    @Override
    public void onClick() {
        TouchRegistry.getInstance().unregister(viewKey, TouchHandler.this);
    }

    @Override
    public void onClose() {
        onClick();
        handler = null;
    }

    public void release() {
        if (tracker != null) {
            if (viewHolder != null) {
                // Removes the click-area cache kept for the view's context before config is reset.
                tracker.removeCache(viewHolder.getContext());
            }
        }
        eventFlag = 0;
        if (config != null) {
            config.reset();
        }
        onClose();
    }

    @Override
    public AdStateHandler getRootContainer() {

        // Requires viewHolder to be set; a null viewHolder or view fails here before the root
        // check.
        final View view = viewHolder.getView();

        View rootView = view.getRootView();
        if (rootView == null) return null;

        return new WindowTouchHandler(rootView);
    }
}
