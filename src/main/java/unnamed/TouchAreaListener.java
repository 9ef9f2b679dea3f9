/*
 * Feeds each touch to TouchLocationUtil with a tracker built from the view and a fixed rectangle,
 * and keeps the tracker it returns for the next event.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class TouchAreaListener implements TouchListener {

    TouchState tracker;

    View view;

    int tolerance;

    public TouchAreaListener(View v, Rect rect, int tolerance) {
        this.view = v;
        this.tolerance = tolerance;
        this.tracker = new TouchState(this.view, rect);
    }

    @Override
    public void onTouch(MotionEvent motionEvent, int clickType, int clickArea) {
        // If the helper ever returns null, every later touch is ignored.
        if (tracker == null) {
            return;
        }
        Context context = view.getContext();
        tracker = TouchLocationUtil.locateWithCachedRect(
                context,
                tracker,
                motionEvent,
                tolerance,
                clickType, clickArea
        );
    }

}
