/*
 * Keeps one lazily created shared provider that holds registered icon elements and view state
 * listeners in two lists. Each list method locks the instance. Registering skips an item already
 * held, so each appears at most once; removing one that is absent does nothing.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * The icon provider an engine starts with: it keeps the icon elements and the view state
 * listeners registered with it.
 */
public class DefaultIconProvider implements IconProvider {
    private static DefaultIconProvider instance;

    private final ArrayList<IconElement> elements = new ArrayList<IconElement>();
    private final ArrayList<ViewStateListener> listeners = new ArrayList<ViewStateListener>();
    private Context context;

    /**
     * Synchronized on the class, so two threads racing here cannot create two instances.
     */
    public static synchronized DefaultIconProvider getInstance() {
        if (instance == null) {
            instance = new DefaultIconProvider();
        }
        return instance;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void register(IconElement element) {
        // contains compares with equals, so an element equal to one already held is not added a
        // second time.
        if (!elements.contains(element)) {
            elements.add(element);
        }
    }

    @Override
    public synchronized void unregister(IconElement element) {
        elements.remove(element);
    }

    @Override
    public synchronized void addListener(ViewStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void removeListener(ViewStateListener listener) {
        listeners.remove(listener);
    }
}
