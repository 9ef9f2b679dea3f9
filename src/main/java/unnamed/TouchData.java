/*
 * Holds one touch sample: the current x and y, a down position, a point x0/y0, a state code and an
 * orientation, optionally tied to a view. getRelativeX and getRelativeY give the point as a
 * fraction of the view's measured size rounded to four decimals, and getStateFlag and getDirection
 * turn the state code into 0 or 1 flags.
 */
package unnamed;

import android.view.View;

import java.math.BigDecimal;

/**
 * 点击数据
 */
public class TouchData {
    View view;
    float x;
    float y;
    float downX;
    float downY;
    float x0;
    float y0;
    public int state = 0;

    public int orientation = 0;

    public int getOrientation() {
        return orientation;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setDown(float x, float y) {
        this.downX = x;
        this.downY = y;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getX() {
        return x;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }

    public void setX0(float x0) {
        this.x0 = x0;
    }

    public float getX0() {
        return x0;
    }

    public void setY0(float y0) {
        this.y0 = y0;
    }

    public float getY0() {
        return y0;
    }

    public TouchData(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public TouchData(float x, float y, View view) {
        this.x = x;
        this.y = y;
        this.view = view;
    }

    public TouchData(View view) {
        this.view = view;
    }

    /**
     * Rounds the exact binary value half-up to four decimals, for example 0.123456 becomes 0.1235.
     */
    public double round4(double value) {
        BigDecimal exact = new BigDecimal(value);
        BigDecimal rounded = exact.setScale(4, BigDecimal.ROUND_HALF_UP);
        return rounded.doubleValue();
    }

    public double getRelativeX() {
        // A null view or zero width gives 0 instead of dividing by zero; for x=150 on a width of
        // 1080, 0.13888 rounds to 0.1389.
        if (view != null && view.getMeasuredWidth() > 0) {
            return round4(x / view.getMeasuredWidth());
        }
        return 0;
    }

    public double getRelativeY() {
        // Same as the x case, using the measured height.
        if (view != null && view.getMeasuredHeight() > 0) {
            return round4(y / view.getMeasuredHeight());
        }
        return 0;
    }

    public int getStateFlag() {
        // Only state 1 yields 1 here.
        if (state == 1) {
            return 1;
        }
        return 0;
    }

    public int getDirection() {
        // Only state 2 yields 1 here.
        if (state == 2) {
            return 1;
        }
        return 0;
    }

    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }
}
