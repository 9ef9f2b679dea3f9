package unnamed;

import android.content.Context;

/**
 * Watches the lock state for the lock elements registered with it.
 */
public interface LockListener {

    void setContext(Context context);

    void register(LockElement element);

    void unregister(LockElement element);
}
