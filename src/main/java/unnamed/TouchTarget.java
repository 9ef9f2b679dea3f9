package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * A view that touches are checked against, with its visible rect on the screen.
 */
public class TouchTarget {

    private final View view;

    public TouchTarget(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public Context getContext() {
        return view == null ? null : view.getContext();
    }

    /**
     * The part of the view visible on the screen, in screen coordinates; empty when hidden.
     */
    public Rect getBounds() {
        Rect rect = new Rect();
        if (view != null) {
            view.getGlobalVisibleRect(rect);
        }
        return rect;
    }
}
