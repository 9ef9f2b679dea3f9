package unnamed;

import android.util.SparseArray;

/**
 * Keeps install callbacks under the ids that travel with the installer's result broadcast.
 */
public final class InstallCallbackRegistry {

    private static final SparseArray<PkgInstallCallback> CALLBACKS = new SparseArray<>();
    private static int nextId = 1;

    private InstallCallbackRegistry() {
    }

    /**
     * Integer.MIN_VALUE asks for a new id; any other id is used as given. Returns the id.
     */
    public static synchronized int register(int id, PkgInstallCallback callback) {
        if (id == Integer.MIN_VALUE) {
            id = nextId++;
        }
        CALLBACKS.put(id, callback);
        return id;
    }

    public static synchronized PkgInstallCallback get(int id) {
        return CALLBACKS.get(id);
    }

    public static synchronized void remove(int id) {
        CALLBACKS.remove(id);
    }
}
