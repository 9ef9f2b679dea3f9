package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * Application lifecycle events that AppDelegate passes on to the callbacks a ConfigModule registers.
 */
public interface AppCallbacks {
    void onAttachBaseContext(Context base);

    void onCreate(Application application);

    void onTerminate(Application application);
}
