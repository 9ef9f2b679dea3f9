/*
 * Two-step update-check contract: call setup with an activity, then checkForUpdate.
 */
package unnamed;

import android.app.Activity;

public interface UpdateChecker {
    void setup(Activity activity);

    void checkForUpdate();
}
