package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast工具类
 *
 */
public class ToastUtil {
    /**
     * @param context Context
     * @param content 内容
     */
    public static void showToast(Context context, String content) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        showCenteredToast(toast);
    }

    /**
     * 如果非空显示
     *
     * @param context
     * @param content
     */
    public static void showToastIfNotEmpty(Context context, String content) {
        // Skips a null context and null or "" content; the other String overloads have no such
        // guard.
        if (context != null && !TextUtils.isEmpty(content)) {
            showToast(context, content);
        }
    }

    /**
     * 通过资源显示Toast
     *
     * @param context Context
     * @param resId   资源id
     */
    public static void showToast(Context context, int resId) {
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        showCenteredToast(toast);
    }

    /**
     * 自定义显示时间显示Toast
     *
     * @param context  Context
     * @param content  内容
     * @param duration 显示时间
     */
    public static void showToast(Context context, String content, int duration) {
        Toast toast = Toast.makeText(context, content, duration);
        showCenteredToast(toast);
    }

    /**
     * 如果非空并且大于0显示
     *
     * @param context 为空不会显示
     * @param resId   Toast资源id
     */
    public static void showToastIfResourceValid(Context context, int resId) {
        // Resource ids of 0 and below are treated as absent and show nothing.
        if (context != null && resId > 0) {
            showToast(context, resId);
        }
    }

    /**
     * 通过资源显示Toast
     *
     * @param context  Context
     * @param resId    资源id
     * @param duration 时间
     */
    public static void showToast(Context context, int resId, int duration) {
        Toast toast = Toast.makeText(context, resId, duration);
        showCenteredToast(toast);
    }

    /**
     * All overloads route here, so every toast is centered with no offset. Toast.makeText needs a
     * thread with a Looper.
     */
    private static void showCenteredToast(Toast toast) {
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
