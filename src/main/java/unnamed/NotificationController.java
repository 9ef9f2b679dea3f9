/*
 * Posts push notifications in three layouts and keeps launcher badge counts. NotificationHelper
 * only calls the show methods once isInitialized reports true. Each show method builds through
 * createBuilder, which attaches click and delete PendingIntents. On API 26+ it picks a channel,
 * and below that it picks default sound and vibration. It also hands non-clearable messages to
 * NotificationHelper for expiry tracking. toNotificationId turns each task id into both the
 * notification id and the PendingIntent request code. The static notificationIds list is shared by
 * all instances and drives the badge count below API 26.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import com.dalrira.pushnotification.model.NotificationOperation;
import com.dalrira.pushnotification.notification.PushNotificationActivity;
import com.dalrira.pushnotification.notification.PushNotificationService;

import java.util.ArrayList;

public class NotificationController {
    /**
     * Resource id passed to setSmallIcon for every notification; it stays unset until init
     * succeeds.
     */
    private int appIconResId;
    /**
     * Task ids counted for the badge below API 26. A task shown twice appears twice, and each
     * cancel removes one occurrence.
     */
    private static ArrayList<Long> notificationIds = new ArrayList();
    private boolean initialized = false;

    /**
     * On API 28+ largeIcon becomes the small icon when it is non-zero and resolves to a drawable.
     * Otherwise appIcon is used, and init returns false with initialized left unset if that
     * drawable is null.
     */
    public boolean init(Context context, int appIcon, int largeIcon) {
        if (largeIcon != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context.getResources().getDrawable(largeIcon) != null) {
            this.appIconResId = largeIcon;
        } else {
            if (context.getResources().getDrawable(appIcon) == null) {
                QikuLogger.warn("NotificationController", "init false,appIcon is null:" + appIcon);
                return false;
            }

            this.appIconResId = appIcon;
        }

        this.initialized = true;
        return true;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Posts the plain layout. Because the id comes from toNotificationId, reposting the same task
     * replaces the earlier notification. The badge is updated only after posting.
     */
    public void show(Context context, NotificationData data) {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = this.createBuilder(context, manager, data);
        manager.notify(toNotificationId(data.getTaskId()), builder.build());
        if (data.isForceOnScreen()) {
            ScreenStateChecker.turnOnScreen(context);
        }

        setBadgeState(context, data.getTaskId(), true);
    }

    /**
     * Sets the logo downloaded earlier for this task as the large icon. The file is deleted once
     * the notification is posted, so each show needs a fresh download.
     */
    public void showWithLargeIcon(Context context, NotificationData data) {
        Bitmap hugeBitmap = ImageLoader.loadLogo(context, data.getTaskId());
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = this.createBuilder(context, manager, data);
        builder = builder.setLargeIcon(hugeBitmap);
        manager.notify(toNotificationId(data.getTaskId()), builder.build());
        if (data.isForceOnScreen()) {
            ScreenStateChecker.turnOnScreen(context);
        }

        ImageLoader.deleteLogo(context, data.getTaskId());
        setBadgeState(context, data.getTaskId(), true);
    }

    /**
     * BigPictureStyle is used only when the stored picture decodes to a bitmap with positive
     * width. Any exception while building the style is logged and the notification is still posted
     * as plain text. The picture file is removed after posting either way.
     */
    public void showWithBigPicture(Context context, NotificationData data) {
        Notification.Style bigPictureStyle = null;
        Bitmap bigPicture = ImageLoader.loadPicture(context, data.getTaskId());
        if (bigPicture != null) {
            try {
                if (bigPicture.getWidth() > 0) {
                    bigPictureStyle = (new Notification.BigPictureStyle()).setBigContentTitle(data.getTitle()).setSummaryText(data.getText()).bigPicture(bigPicture);
                }
            } catch (Exception e) {
                QikuLogger.errorWithException("NotificationController", e);
            }
        }

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = this.createBuilder(context, manager, data);
        if (bigPictureStyle != null) {
            builder.setStyle(bigPictureStyle);
        }

        manager.notify(toNotificationId(data.getTaskId()), builder.build());
        if (data.isForceOnScreen()) {
            ScreenStateChecker.turnOnScreen(context);
        }

        ImageLoader.deletePicture(context, data.getTaskId());
        setBadgeState(context, data.getTaskId(), true);
    }

    /**
     * Clearable messages auto-cancel on click and can be swiped away. Non-clearable ones are
     * ongoing and are also registered with NotificationHelper, so they get cancelled once their
     * show end time passes. Both intents carry the same operation and request code but differ in
     * action and target component.
     */
    private Notification.Builder createBuilder(Context context, NotificationManager manager, NotificationData data) {
        Notification.Builder notificationBuilder = (new Notification.Builder(context)).setContentTitle(data.getTitle()).setContentText(data.getText()).setSmallIcon(this.appIconResId).setAutoCancel(data.isClearable()).setOngoing(!data.isClearable()).setPriority(Notification.PRIORITY_HIGH).setWhen(System.currentTimeMillis()).setShowWhen(true).setContentIntent(this.createPendingIntent(context, data.getOperation(), "com.dalrira.pushnotification.action.clicknotify")).setDeleteIntent(this.createPendingIntent(context, data.getOperation(), "com.dalrira.pushnotification.action.clearnotify"));
        // From API 26 the channel sets sound and vibration and setDefaults is ignored. Below that,
        // setDefaults chooses them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = this.createChannel(context, manager, data);
            notificationBuilder.setChannelId(channel.getId());
            // With badge mode 2 the notification reports a count of one to launchers that read it.
            if (AppConfig2.getInstance().getBadgeMode() == 2) {
                notificationBuilder.setNumber(1);
            }
        } else if (data.isRing() && data.isVibrate()) {
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        } else if (data.isRing()) {
            notificationBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        } else if (data.isVibrate()) {
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        }

        if (!data.isClearable()) {
            NotificationHelper.getInstance().cacheNotification(context, data);
        }

        return notificationBuilder;
    }

    /**
     * Android keeps a channel's sound and vibration as first created, so each flag combination
     * gets its own id rather than changing an existing channel.
     */
    private NotificationChannel createChannel(Context context, NotificationManager manager, NotificationData data) {
        // Example: for package P with ring on, vibrate off and clearable, the id is "P.YNY" and
        // the name is "P.YNY.PushNotification".
        String channelId = this.buildChannelId(context.getPackageName() + ".", data);
        String channelName = channelId + ".PushNotification";
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        // When ringing is on, the sound is left unset so the channel keeps its default sound.
        if (!data.isRing()) {
            notificationChannel.setSound(null, null);
        }

        notificationChannel.enableVibration(data.isVibrate());
        manager.createNotificationChannel(notificationChannel);
        return notificationChannel;
    }

    // The channel id encodes the ring, vibrate and clearable flags as Y/N
    private String buildChannelId(String pkg, NotificationData data) {
        pkg = pkg + (data.isRing() ? "Y" : "N");
        pkg = pkg + (data.isVibrate() ? "Y" : "N");
        // The ternary is written negated, but the letter is still Y for a clearable message and N
        // otherwise.
        pkg = pkg + (!data.isClearable() ? "N" : "Y");
        return pkg;
    }

    /**
     * The operation travels as the "data" extra. The click intent opens PushNotificationActivity
     * and the delete intent starts PushNotificationService.
     */
    private PendingIntent createPendingIntent(Context context, NotificationOperation operation, String action) {
        Intent notificationIntent = new Intent();
        notificationIntent.setPackage(context.getPackageName());
        notificationIntent.setAction(action);
        notificationIntent.putExtra("data", operation);
        PendingIntent pendingIntent;
        if ("com.dalrira.pushnotification.action.clicknotify".equalsIgnoreCase(action)) {
            notificationIntent.setClass(context, PushNotificationActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context.
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT makes reposting a task replace the extras of its earlier intent.
            // The click and delete intents target different components, so they do not collide.
            pendingIntent = PendingIntent.getActivity(context, toNotificationId(operation.getTaskId()), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            notificationIntent.setClass(context, PushNotificationService.class);
            pendingIntent = PendingIntent.getService(context, toNotificationId(operation.getTaskId()), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pendingIntent;
    }

    /**
     * The badge is updated before the cancel. Any exception is logged and swallowed, so cleanCache
     * can keep cancelling the remaining expired tasks in its loop.
     */
    public static void cancelNotification(Context context, long taskId) {
        try {
            setBadgeState(context, taskId, false);
            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(toNotificationId(taskId));
        } catch (Exception e) {
            QikuLogger.errorWithException("NotificationController", e);
        }

    }

    // Notification id is "999" followed by the last four digits of the task id, zero-padded
    private static int toNotificationId(long taskId) {
        // Example: 123456 keeps "3456" and gives 9993456; 12 is padded to "0012" and gives
        // 9990012. Task ids that share their last four digits, such as 10001 and 20001, both map
        // to 9990001, so one notification replaces the other.
        String key = taskId + "";
        if (key.length() > 4) {
            key = key.substring(key.length() - 4);
        }

        while(key.length() < 4) {
            key = "0" + key;
        }

        key = "999" + key;
        return Integer.parseInt(key);
    }

    /**
     * Nothing is tracked on API 26+. Below that, badge mode 0 leaves the badge alone. Mode 1
     * inside one specific package sets -1 while any task is tracked and 0 otherwise. Every other
     * case sets the number of tracked ids.
     */
    public static void setBadgeState(Context context, long taskId, boolean isShow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        } else {
            if (isShow) {
                notificationIds.add(taskId);
            } else {
                // remove(Object) with the boxed Long removes one matching entry and ignores an id
                // that is not tracked.
                notificationIds.remove(taskId);
            }

            if (AppConfig2.getInstance().getBadgeMode() == 0) {
            } else if (AppConfig2.getInstance().getBadgeMode() == 1 && "com.dalrira.android.show".equals(context.getPackageName())) {
                SystemUtil2.setBadgeCount(context, notificationIds.size() > 0 ? -1 : 0);
            } else {
                SystemUtil2.setBadgeCount(context, notificationIds.size());
            }

        }
    }

    /**
     * Below API 26 this forgets every tracked id and sets the badge to 0; on API 26+ it does
     * nothing.
     */
    public static void clearBadge(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        } else {
            notificationIds.clear();
            SystemUtil2.setBadgeCount(context, 0);
        }
    }
}
