/*
 * Holds one shared map, reached through getInstance, from an int key to the handlers registered
 * under it. register and unregister both lock the registry, so calls from different threads change
 * the lists one at a time.
 */
package unnamed;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The touch handlers of each ad window, keyed by the hash of the window's root view.
 */
public class TouchRegistry {
    private static final TouchRegistry instance = new TouchRegistry();
    private final SparseArray<List<TouchHandler>> handlers = new SparseArray<>();

    public static TouchRegistry getInstance() {
        return instance;
    }

    public synchronized void register(int key, TouchHandler handler) {
        List<TouchHandler> list = handlers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(key, list);
        }
        // A handler already in the list, judged by equals, is not added a second time.
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public synchronized void unregister(int key, TouchHandler handler) {
        List<TouchHandler> list = handlers.get(key);
        if (list != null) {
            list.remove(handler);
            // A key whose last handler leaves is removed, so no empty list stays in the map.
            if (list.isEmpty()) {
                handlers.remove(key);
            }
        }
    }
}
