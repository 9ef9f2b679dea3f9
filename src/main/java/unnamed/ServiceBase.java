/*
 * Holds named string values and a listener list behind this object's monitor. A subclass fills
 * values in refresh() and then calls notifyChange(), which hands every listener one copy of the
 * map. getValues() also returns a copy, so no reader sees later writes, and release() empties
 * both.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A source of named values (for example the weather) that the lock-screen content queries read.
 * Subclasses fill values in refresh() and call notifyChange(); registered listeners then get the
 * new values.
 */
public abstract class ServiceBase {

    public interface ChangeListener {
        void onChange(HashMap<String, String> values);
    }

    protected Context appContext;
    protected final HashMap<String, String> values = new HashMap<String, String>();
    private final ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();

    public void initialize(Context context) {
        // Only the application context is kept, so a service does not hold on to an activity.
        appContext = context.getApplicationContext();
    }

    protected abstract void refresh();

    public synchronized HashMap<String, String> getValues() {
        return new HashMap<String, String>(values);
    }

    public synchronized void addListener(ChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    protected void notifyChange() {
        ArrayList<ChangeListener> copy;
        HashMap<String, String> snapshot;
        synchronized (this) {
            // Both copies are taken under the lock and the calls are made outside it, so a
            // listener may add or remove listeners without disturbing the loop.
            copy = new ArrayList<ChangeListener>(listeners);
            snapshot = new HashMap<String, String>(values);
        }
        for (ChangeListener listener : copy) {
            listener.onChange(snapshot);
        }
    }

    public synchronized void release() {
        appContext = null;
        values.clear();
        listeners.clear();
    }
}
