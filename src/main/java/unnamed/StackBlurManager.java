/*
 * Blurs one fixed source bitmap with a StackBlur filter and keeps the latest output, which
 * getResult returns and saveToFile writes as PNG. Call blur before either of them, because the
 * result starts null.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StackBlurManager {
    public static final String TAG = "StackBlurManager";
    static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Pool sized to the processor count, e.g. four threads on a four-core device.
     */
    static final ExecutorService THREAD_POOL = Executors.newFixedThreadPool(CPU_COUNT);
    private static volatile boolean debugEnabled = true;
    private final Bitmap source;
    private final BitmapFilter algorithm;
    private Bitmap result;

    public StackBlurManager(Bitmap bmSource) {
        source = bmSource;
        algorithm = new StackBlur();
    }

    public Bitmap blur(int radius) {
        result = algorithm.apply(source, radius);
        return result;
    }

    public Bitmap getResult() {
        return result;
    }

    public void saveToFile(String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Errors, including a missing result, are logged and not rethrown.
            result.compress(Bitmap.CompressFormat.PNG, 90, out);
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
        }
    }

    public Bitmap getSource() {
        return source;
    }

}
