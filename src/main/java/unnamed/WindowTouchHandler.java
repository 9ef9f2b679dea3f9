package unnamed;

import android.view.View;

/**
 * The window-level handler of an ad: the root view that the ad's gestures belong to.
 */
public class WindowTouchHandler implements AdStateHandler {
    private final View rootView;

    public WindowTouchHandler(View rootView) {
        this.rootView = rootView;
    }
}
