/*
 * Reports whether this app may post notifications. On Android N and later it uses
 * NotificationManager's public check. On older releases it asks AppOpsManager, through reflection,
 * for the mode of the post-notification operation for this app's uid and package. Any reflection
 * failure is printed and counts as disabled.
 */
package unnamed;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * NotificationUtil : 判断大多数手机是否开启系统通知
 */
public class NotificationUtil {
    /**
     * AppOpsManager 的 checkOpNoThrow 方法名
     */
    private static final String CHECK_OP_NO_THROW_METHOD = "checkOpNoThrow";
    /**
     * 這個帶來自 AppOpsManager.java 類，需要反射才能調用
     */
    private static final String OP_POST_NOTIFICATION_FIELD = "OP_POST_NOTIFICATION";

    /**
     * 判断 Notification Manager 是否开放
     */
    public static boolean isNotificationEnabled(Context context) {
        AppOpsManager appOps;
        Class<?> appOpsClass;

        // From N onward areNotificationsEnabled exists, so the reflective path below only runs on
        // older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.areNotificationsEnabled();
        }
        appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            // checkOpNoThrow and OP_POST_NOTIFICATION are not public API, so both are looked up by
            // name; the field is static, so the argument passed to get is ignored.
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW_METHOD, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION_FIELD);

            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; every other mode gives false.
            return ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
