/*
 * Lazily creates one shared instance and collects waiting callbacks in a list, under the class or
 * instance lock.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the parts that wait for the device's advertising id.
 */
public class OaidHelper {

    private static OaidHelper instance;

    private final List<OaidCallback> callbacks = new ArrayList<>();

    public static synchronized OaidHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OaidHelper();
        }
        return instance;
    }

    public synchronized void addCallback(OaidCallback callback) {
        // Null is ignored and duplicates are found with equals, so one callback is kept once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }
}
