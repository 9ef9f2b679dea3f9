/*
 * Sets the app-icon badge count through several launcher-specific channels and through a
 * notification count. Two methods call a launcher content provider's change_badge method with a
 * Bundle holding the package, class and count. One method sends a broadcast, and another uses
 * hasBroadcastReceiver to choose between a broadcast and a badge provider. showBadgeNotification
 * posts a notification with setNumber and, by reflection, also sets a message count on an
 * extraNotification field where the platform has one. The four set...Badge methods catch and print
 * their own exceptions.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class BadgeUtils {
    /**
     * A fixed id is shared by cancel and notify in showBadgeNotification, so each call replaces
     * the previous badge notification instead of adding another.
     */
    public static int badgeNotificationId = 1000021;

    /**
     * 华为桌面角标Uri
     */
    public static String huaweiBadgeUri = "content://com.huawei.android.launcher.settings/badge/";


    /**
     * 设置华为桌面角标
     *
     * @param context 上下文
     * @param clsName APP主Activity的完整类名
     * @param count   角标数量
     */
    public static void setHuaweiBadge(final Context context, final String clsName, final int count) {
        final Uri uri = Uri.parse(huaweiBadgeUri);
        try {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            // An empty or null clsName falls back to the launch activity's class. If the package
            // has no launch intent, the resulting NullPointerException is caught below and no
            // badge is set.
            extra.putString("class", TextUtils.isEmpty(clsName) ? context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName()).getComponent()
                    .getClassName() : clsName);
            extra.putInt("badgenumber", count);
            if (uri != null) {
                context.getContentResolver().call(uri, "change_badge", null, extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when at least one receiver resolves the intent; the query is made with no
     * flags.
     */
    public static boolean hasBroadcastReceiver(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);
        return receivers != null && receivers.size() > 0;
    }

    public static void setHonorBadge(final Context context, final String clsName, final int count) {

        // Prefers the first provider authority and falls back to the second only when the first
        // reports no MIME type. If neither reports one, uri becomes null and the Bundle is built
        // but never sent.
        Uri uri = Uri.parse("content://com.hihonor.android.launcher.settings/badge/");
        if (TextUtils.isEmpty(context.getContentResolver().getType(uri))) {
            uri = Uri.parse(huaweiBadgeUri);
            if (TextUtils.isEmpty(context.getContentResolver().getType(uri))) {
                uri = null;
            }
        }
        try {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", TextUtils.isEmpty(clsName) ? context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName()).getComponent()
                    .getClassName() : clsName);
            extra.putInt("badgenumber", count);

            if (uri != null) {
                context.getContentResolver().call(uri, "change_badge", null, extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setOppoBadge(final Context context, final String clsName, final int count) {

        try {
            // A count of zero is sent as -1 to both the broadcast and the provider; for example,
            // clearing with 0 sends -1, and 5 is sent unchanged.
            int realCount = count == 0 ? -1 : count;
            Intent intent = new Intent("com.oppo.unsettledevent");
            intent.putExtra("pakeageName", context.getPackageName());
            intent.putExtra("number", realCount);
            intent.putExtra("upgradeNumber", realCount);

            // The broadcast is sent only when some receiver resolves it. Otherwise the badge
            // content provider is called, and its failure, even an Error, is caught by the inner
            // block.
            if (hasBroadcastReceiver(context, intent)) {
                context.sendBroadcast(intent);
            } else {
                try {
                    Bundle extras = new Bundle();
                    extras.putInt("app_badge_count", realCount);
                    context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"),
                            "setAppBadgeCount", null, extras);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLauncherBroadcastBadge(final Context context, final String clsName, final int count) {

        try {
            Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent.putExtra("packageName", context.getPackageName());
            // As in the provider methods, an empty clsName falls back to the launch activity, and
            // a missing launch intent ends in the catch below.
            intent.putExtra("className", TextUtils.isEmpty(clsName) ? context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName()).getComponent()
                    .getClassName() : clsName);
            intent.putExtra("notificationNum", count);

            // From API 26 an extra intent flag is added before the broadcast is sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.addFlags(0x01000000);
            }
            context.sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showBadgeNotification(Context context, String channelId,
                                             int count) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        // The body text embeds the count; the same count also goes to setNumber, which launchers
        // may show as the badge.
        String content = "您有" + count + "条未读消息";
        // Notification channels exist only from API 26, so no channel is created below that. On
        // later calls the same "default" id is reused rather than adding a new channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("default", "默认通知",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
        }

        Notification notification = new NotificationCompat.Builder(context, "default")
                .setContentTitle("消息提示")
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(android.R.drawable.sym_action_chat)
                .setAutoCancel(true)
                .setChannelId("default")
                .setNumber(count)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .build();

        // The previous badge notification is cancelled first, so the re-posted one carries the new
        // count.
        manager.cancel(badgeNotificationId);
        // This looks up an extraNotification field on the built Notification and calls its
        // setMessageCount. Where that field is absent, the lookup throws and the trace is printed,
        // and the notification is still posted with only setNumber.
        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int
                    .class);
            method.invoke(extraNotification, count);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        manager.notify(badgeNotificationId, notification);
    }


}
