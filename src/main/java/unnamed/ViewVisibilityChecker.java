/*
 * Decides whether a view counts as visible for the polling monitor.
 */
package unnamed;

import android.view.View;

public interface ViewVisibilityChecker {
    boolean isVisible(View view);
}
