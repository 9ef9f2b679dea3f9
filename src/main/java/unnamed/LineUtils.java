package unnamed;

import android.graphics.PointF;

/**
 * Points on the straight line between two points.
 */
public class LineUtils {

    /**
     * Returns the point that lies the given fraction of the way along the line. With fromStart the
     * fraction is measured from (x1, y1) towards (x2, y2), otherwise from (x2, y2) back towards
     * (x1, y1). For example, (0,0) to (10,20) at 0.4 from the start gives (4,8).
     */
    public static PointF getLinePoint(float x1, float y1, float x2, float y2, float fraction, boolean fromStart) {
        if (fromStart) {
            return new PointF(x1 + (x2 - x1) * fraction, y1 + (y2 - y1) * fraction);
        }
        return new PointF(x2 + (x1 - x2) * fraction, y2 + (y1 - y2) * fraction);
    }
}
