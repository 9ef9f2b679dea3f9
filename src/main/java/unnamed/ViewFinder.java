/*
 * Casts findViewById's result to the caller's view type, unchecked.
 */
package unnamed;

import android.view.View;

public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
