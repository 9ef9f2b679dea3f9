package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Follows one gesture on a view: the state is kept while the touch stays inside the tracked area
 * (the state's rect, or the whole view, grown by a tolerance) and dropped once it leaves it.
 */
public class TouchLocationUtil {

    public static TouchState locateTouchPoint(Context context, TouchState state, MotionEvent event, int touchType) {
        return locate(state, event, 0);
    }

    public static TouchState locateTouchPointWithOffset(Context context, TouchState state, MotionEvent event,
                                                        int tolerance, int clickType, int clickArea) {
        return locate(state, event, tolerance);
    }

    public static TouchState locateWithCachedRect(Context context, TouchState state, MotionEvent event,
                                                  int tolerance, int clickType, int clickArea) {
        return locate(state, event, tolerance);
    }

    /** Returns the state while the touch is inside the area, else null. */
    private static TouchState locate(TouchState state, MotionEvent event, int tolerance) {
        Rect area = state.rect != null ? new Rect(state.rect)
            : new Rect(0, 0, state.view.getWidth(), state.view.getHeight());
        area.inset(-tolerance, -tolerance);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            state.startX = event.getX();
        }
        return area.contains((int) event.getX(), (int) event.getY()) ? state : null;
    }
}
