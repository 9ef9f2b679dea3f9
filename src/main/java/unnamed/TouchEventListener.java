/*
 * Passes each touch event to TouchLocationUtil together with orientation and position, replacing
 * the stored TouchState, which starts from the first event's x.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public class TouchEventListener implements TouchListener {
    TouchState touchState;
    View view;
    int touchType;

    public TouchEventListener(View v, int type, MotionEvent event) {
        view = v;
        touchType = type;
        touchState = new TouchState(v);
        // The initial event must be non-null; its x seeds the state.
        touchState.startX = event.getX();
    }

    @Override
    public void onTouch(MotionEvent context, int orientation, int position) {
        // A null result from the util stops all later updates.
        if (touchState != null) {
            touchState = TouchLocationUtil.locateTouchPointWithOffset(view.getContext(), touchState, context, touchType, orientation, position);
        }
    }
}
