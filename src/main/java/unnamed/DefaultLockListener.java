/*
 * Keeps one lazily created shared listener with a list of lock elements, guarded by the instance
 * lock. register skips an element already held (by equals), and unregister removes a match if
 * there is one.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * The lock listener an engine starts with: it keeps the lock elements registered with it.
 */
public class DefaultLockListener implements LockListener {
    private static DefaultLockListener instance;

    private final ArrayList<LockElement> elements = new ArrayList<LockElement>();
    private Context context;

    /**
     * The class-level lock makes sure the lazy creation happens once across threads.
     */
    public static synchronized DefaultLockListener getInstance() {
        if (instance == null) {
            instance = new DefaultLockListener();
        }
        return instance;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void register(LockElement element) {
        if (!elements.contains(element)) {
            elements.add(element);
        }
    }

    @Override
    public synchronized void unregister(LockElement element) {
        elements.remove(element);
    }
}
