package unnamed;

import android.content.Context;

/**
 * Carries out what the lock screen asks of the device: vibration, sounds of actions, and the
 * finish of the lock screen.
 */
public interface LockHandler {

    void setContext(Context context);

    void vibrate(long millis);

    void handleAction(String name, float min, boolean vertical, boolean primary);

    void finish(String uri);

    void destroy();
}
