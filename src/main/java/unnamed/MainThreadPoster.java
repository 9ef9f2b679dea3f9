package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread and checks which thread the caller runs on.
 */
public class MainThreadPoster {
    private static final String TAG = "MainThreadPoster";
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Throws when called on the main thread: the work that follows blocks or touches files.
     */
    public static void assertWorkerThread() {
        if (isMainThread()) {
            throw new IllegalStateException("Must not be called on the main thread");
        }
    }

    /**
     * Sleeps the calling thread; an interrupt ends the sleep early and is logged.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            QikuLogger.warn(TAG, "sleep interrupted");
        }
    }

    /**
     * Recreates the activity on the main thread, so it shows the newly applied theme; a finishing
     * activity is left alone.
     */
    public static void postRefresh(final Activity activity) {
        post(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    activity.recreate();
                }
            }
        });
    }
}
