package unnamed;

import android.view.Window;

/**
 * Gives the window callback that touch events of an ad window are handed to.
 */
public interface WindowCallbackProvider {
    Window.Callback getWindowCallback();
}
