package unnamed;

import android.content.Context;

/**
 * Holds the application context from attachBaseContext on, for code that has none at hand.
 */
public class AppContextProvider {
    private static Context context;

    public static void setContext(Context base) {
        context = base;
    }

    public static Context getContext() {
        return context;
    }
}
