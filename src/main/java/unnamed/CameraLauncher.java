/*
 * Picks and starts a still-image camera activity from one shared instance. The constructor looks
 * up the hidden SystemProperties.get(String) by reflection once. isFingerprintUnlock reads a
 * fingerprint-unlock mode property through that method, and launchCamera uses its answer to choose
 * the secure camera intent or the normal one. Both intents are built once as static constants and
 * carry FLAG_ACTIVITY_NEW_TASK, so they can be started from a non-activity context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;

public class CameraLauncher {
    private static CameraLauncher instance;

    private Context context;

    private Method getPropertyMethod;
    private Object lockHolder;

    private static final Intent CAMERA_INTENT = new Intent("android.media.action.STILL_IMAGE_CAMERA").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    private static final Intent SECURE_CAMERA_INTENT = new Intent("android.media.action.STILL_IMAGE_CAMERA_SECURE").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NO_ANIMATION);

    private CameraLauncher(Context context) {
        this.context = context;
        // If the reflection lookup fails, the error is swallowed and getPropertyMethod stays null;
        // isFingerprintUnlock then throws inside its own try and reports false.
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            getPropertyMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
        } catch (Exception e) {
        }
    }

    /**
     * Only the first caller's context is kept; the contexts of later callers are ignored.
     */
    public synchronized static CameraLauncher getInstance(Context context) {
        if (instance == null) {
            instance = new CameraLauncher(context);
        }
        return instance;
    }

    // 指纹解锁模式为 2 时使用安全相机
    public boolean isFingerprintUnlock() {
        try {
            String lockMode = (String) getPropertyMethod.invoke(null, "persist.qiku.fp.unlock");
            // A stored mode that is empty, 0 or 1 gives false and 2 gives true. Any other number,
            // a non-numeric value or a failed lookup falls through to false.
            if (lockMode.isEmpty() || (Integer.valueOf(lockMode) == 0)
                    || (Integer.valueOf(lockMode) == 1)) {
                return false;
            } else if (Integer.valueOf(lockMode) == 2) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void launchCamera() {
        if (isFingerprintUnlock()) {
            context.startActivity(SECURE_CAMERA_INTENT);
        } else {
            context.startActivity(CAMERA_INTENT);
        }
    }
}
