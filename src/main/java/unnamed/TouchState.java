package unnamed;

import android.graphics.Rect;
import android.view.View;

/**
 * The touch being tracked on a view: the view, the part of it that counts (null for all of it)
 * and the x where the gesture started.
 */
public class TouchState {

    public final View view;
    public final Rect rect;
    public float startX;

    public TouchState(View view) {
        this(view, null);
    }

    public TouchState(View view, Rect rect) {
        this.view = view;
        this.rect = rect;
    }
}
