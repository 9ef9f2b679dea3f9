package unnamed;

import android.content.Context;

/**
 * Context helpers of the lock-screen engine.
 */
public class ContextUtils {

    /**
     * The prefix of the models the engine stores: the package of the host it runs in.
     */
    public static String getPrefix(Context context) {
        return context.getPackageName();
    }
}
