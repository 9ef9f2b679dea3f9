/*
 * Passes each touch event to TouchLocationUtil, replacing the stored TouchState with the one it
 * returns for this view and touch type.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public class SimpleTouchListener implements TouchListener {
    TouchState touchState;
    View view;
    int touchType;

    public SimpleTouchListener(View view, int touchType) {
        this.view = view;
        this.touchType = touchType;
        touchState = new TouchState(view);
    }

    @Override
    public void onTouch(MotionEvent event, int location, int extraLocation) {
        // If the util ever returns null, this guard ignores all later events.
        if (touchState != null) {
            touchState = TouchLocationUtil.locateTouchPoint(view.getContext(), touchState, event, touchType);
        }
    }
}
