/*
 * Holds a Window.Callback passed in as an Object and returns it until clearCallback sets it to
 * null.
 */
package unnamed;

import android.view.Window;

public class WindowCallbackHolder implements WindowCallbackProvider {

    Window.Callback callback;

    public WindowCallbackHolder(Object obj){
        // A non-null obj that is not a Window.Callback throws ClassCastException here; null is
        // accepted.
        callback = (Window.Callback) obj;
    }

    @Override
    public Window.Callback getWindowCallback() {
        return callback;
    }

    public void clearCallback(){
        callback = null;
    }
}
