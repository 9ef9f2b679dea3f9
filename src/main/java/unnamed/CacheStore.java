package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A named folder in the app's cache dir that keeps Serializable values, one file per key.
 */
public class CacheStore {
    private static final String TAG = "CacheStore";
    private final File dir;

    private CacheStore(File dir) {
        this.dir = dir;
    }

    public static CacheStore create(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        dir.mkdirs();
        return new CacheStore(dir);
    }

    public void put(String key, Object value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
        }
    }

    /**
     * The stored value, or null when there is none or it cannot be read.
     */
    public Object get(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
            return null;
        }
    }
}
