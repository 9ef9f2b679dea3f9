package unnamed;

import android.view.MotionEvent;

/**
 * Follows the touches an ad view receives.
 */
public interface TouchListener {
    void onTouch(MotionEvent event, int clickType, int clickArea);
}
