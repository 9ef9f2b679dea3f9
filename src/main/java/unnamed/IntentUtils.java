package unnamed;

import android.content.Intent;

/**
 * Reads what a lock-screen intent asks to open.
 */
public class IntentUtils {
    /** The "target" extra, e.g. "camera"; null when absent. */
    public static String getTarget(Intent intent) {
        return intent == null ? null : intent.getStringExtra("target");
    }
}
