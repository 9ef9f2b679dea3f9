/*
 * Holds the down position of a touch together with the callback and MotionEvent attached to it;
 * the position is fixed when the object is built (0, 0 with the no-argument constructor), while
 * target and event are set afterwards.
 */
package unnamed;

import android.view.MotionEvent;

public class TouchState2 {
    int downX = 0;
    int downY = 0;
    AdViewCallback target;
    MotionEvent event;

    public TouchState2(int x, int y) {
        this.downX = x;
        this.downY = y;
    }

    public TouchState2() {

    }

    public void setTarget(AdViewCallback target) {
        this.target = target;
    }

    public void setEvent(MotionEvent event) {
        this.event = event;
    }

    public int getDownX() {
        return downX;
    }

    public int getDownY() {
        return downY;
    }

    public AdViewCallback getTarget() {
        return target;
    }

    public MotionEvent getEvent() {
        return event;
    }
}
