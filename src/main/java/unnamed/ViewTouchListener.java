/*
 * Feeds each touch to TouchLocationUtil's offset-based locator with a tracker built from the view
 * alone, and keeps the returned tracker for the next event.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class ViewTouchListener implements TouchListener {

    TouchState tracker;

    View view;

    int tolerance;

    public ViewTouchListener(View v, int tolerance) {
        this.view = v;
        this.tolerance = tolerance;
        this.tracker = new TouchState(this.view);
    }

    @Override
    public void onTouch(MotionEvent motionEvent, int clickType, int clickArea) {
        // A null tracker returned by the helper disables all later touches.
        if (tracker == null) {
            return;
        }
        Context context = this.view.getContext();
        tracker = TouchLocationUtil.locateTouchPointWithOffset(
                context,
                tracker,
                motionEvent,
                tolerance,
                clickType, clickArea
        );
    }
}
