/*
 * Implemented by anything that accepts insets passed in as a Rect.
 */
package unnamed;

import android.graphics.Rect;

public interface InsetsReceiver {
    void setInsets(Rect insets);
}
