/*
 * Wraps Android notification building behind the NotificationBuilder interface, backed by one of
 * two builders picked by DeviceUtil.isOreoOrLater(). On that branch the constructor first
 * registers a channel group and a channel with NotificationManager, then creates a platform
 * Notification.Builder bound to channelId. Otherwise it creates a NotificationCompat.Builder.
 * Every setter repeats the same check and forwards its value to whichever builder exists, and
 * build() returns the notification from that same builder. The check must therefore give the same
 * answer as it did in the constructor, because the other builder field stays null.
 */
package com.dalrira.android.thememall.external.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import unnamed.DeviceUtil;
import unnamed.NotificationBuilder;

public class MBuilder implements NotificationBuilder {
    /**
     * The group and channel values are used only by the constructor's Oreo branch. createChannel
     * returns early when the channel id already exists, so changing the name, description or
     * importance here does not alter a channel already created on a device.
     */
    private String groupId = "coolshow_groupId";
    private CharSequence groupName = "Group2";
    private String channelId = "coolshowChannelId";
    private String channelName = "主题通知";
    private String channelDescription = "这是一个主题通知";
    private int importance = NotificationManager.IMPORTANCE_LOW;

    /**
     * Assigned only on the Oreo branch, so createChannel may only run after that branch of the
     * constructor.
     */
    private NotificationManager notificationManager;
    /**
     * Exactly one of builder and compatBuilder is non-null, chosen once in the constructor.
     */
    private Notification.Builder builder;
    private NotificationCompat.Builder compatBuilder;

    public MBuilder(Context context) {
        if (DeviceUtil.isOreoOrLater()) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(groupId, groupName);
            // The group is registered before the channel because the channel is later attached to
            // groupId through setGroup.
            notificationManager.createNotificationChannelGroup(notificationChannelGroup);
            createChannel(channelId, channelName, importance, channelDescription, groupId);
            // Binding the builder to channelId means every notification it builds is posted under
            // the channel created just above.
            builder = new Notification.Builder(context, channelId);
        } else {
            compatBuilder = new NotificationCompat.Builder(context);
        }
    }

    /**
     * Creates a channel with fixed lights, vibration, badge, lock-screen and do-not-disturb
     * settings, plus the given id, name, importance, description and group.
     */
    public void createChannel(String channelId, String channelName, int channelImportance,
                       String describe, String groupId) {
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
        // Makes the call idempotent: a second MBuilder finds the existing channel and leaves all
        // of its settings untouched.
        if (notificationChannel != null) return; //only create once
        notificationChannel = new NotificationChannel(channelId, channelName, channelImportance);
        notificationChannel.enableLights(true);  //是否开启指示灯
        notificationChannel.enableVibration(true);  //是否允许震动
        notificationChannel.setLightColor(Color.RED); //指示灯颜色
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE); //是否在锁屏上显示
        notificationChannel.setShowBadge(true); //是否在久按桌面图标时显示此渠道的通知
        notificationChannel.setBypassDnd(true); //是否绕过免打扰模式
        // Android reads the array as alternating off and on durations in milliseconds, starting
        // with a delay: wait 100, vibrate 200, wait 300, vibrate 400.
        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400}); //震动的模式
        notificationChannel.setDescription(describe);
        notificationChannel.setGroup(groupId);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    @Override
    public void setWhen(long when) {
        // Every setter below follows this same pattern, forwarding its arguments unchanged to
        // whichever builder the constructor created.
        if (DeviceUtil.isOreoOrLater()) {
            builder.setWhen(when);
        } else {
            compatBuilder.setWhen(when);
        }
    }

    @Override
    public void setShowWhen(boolean showWhen) {
        if (DeviceUtil.isOreoOrLater()) {
            builder.setShowWhen(showWhen);
        } else {
            compatBuilder.setShowWhen(showWhen);
        }
    }

    @Override
    public void setUsesChronometer(boolean usesChronometer) {
        if (DeviceUtil.isOreoOrLater()) {
            builder.setUsesChronometer(usesChronometer);
        } else {
            compatBuilder.setUsesChronometer(usesChronometer);
        }
    }

    @Override
    public void setContentTitle(CharSequence title) {
        if (DeviceUtil.isOreoOrLater()) {
            builder.setContentTitle(title);
        } else {
            compatBuilder.setContentTitle(title);
        }
    }

    @Override
    public void setContentText(CharSequence message) {
        if (DeviceUtil.isOreoOrLater()) {
            builder.setContentText(message);
        } else {
            compatBuilder.setContentText(message);
        }
    }

    @Override
    public void setSmallIcon(int icon) {
        if (DeviceUtil.isOreoOrLater()) {
            builder.setSmallIcon(icon);
        } else {
            compatBuilder.setSmallIcon(icon);
        }
    }

    @Override
    public void setLargeIcon(Bitmap largeIcon) {
        if (DeviceUtil.isOreoOrLater()) {
            builder.setLargeIcon(largeIcon);
        } else {
            compatBuilder.setLargeIcon(largeIcon);
        }
    }

    @Override
    public void setProgress(int max, int progress, boolean indeterminate) {
        if (DeviceUtil.isOreoOrLater()) {
            builder.setProgress(max, progress, indeterminate);
        } else {
            compatBuilder.setProgress(max, progress, indeterminate);
        }
    }

    @Override
    public void setAutoCancel(boolean autoCancel) {
        if (DeviceUtil.isOreoOrLater()) {
            builder.setAutoCancel(autoCancel);
        } else {
            compatBuilder.setAutoCancel(autoCancel);
        }
    }

    @Override
    public void setOngoing(boolean ongoing) {
        if (DeviceUtil.isOreoOrLater()) {
            builder.setOngoing(ongoing);
        } else {
            compatBuilder.setOngoing(ongoing);
        }
    }

    @Override
    public void setDeleteIntent(PendingIntent pendingIntent) {
        if (DeviceUtil.isOreoOrLater()) {
            builder.setDeleteIntent(pendingIntent);
        } else {
            compatBuilder.setDeleteIntent(pendingIntent);
        }
    }

    @Override
    public void setFullScreenIntent(PendingIntent pendingIntent, boolean highPriority) {
        if (DeviceUtil.isOreoOrLater()) {
            builder.setFullScreenIntent(pendingIntent, highPriority);
        } else {
            compatBuilder.setFullScreenIntent(pendingIntent, highPriority);
        }
    }

    @Override
    public void setContentIntent(PendingIntent pendingIntent) {
        if (DeviceUtil.isOreoOrLater()) {
            builder.setContentIntent(pendingIntent);
        } else {
            compatBuilder.setContentIntent(pendingIntent);
        }
    }

    @Override
    public void setExtras(Bundle bundle) {
        if (DeviceUtil.isOreoOrLater()) {
            builder.setExtras(bundle);
        } else {
            compatBuilder.setExtras(bundle);
        }
    }

    @Override
    public void setBigPicture(Bitmap bigPicture) {
        if (DeviceUtil.isOreoOrLater()) {
            // setStyle replaces any earlier style, so the big picture overrides any other style
            // set on this builder.
            Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
            bigPictureStyle.bigPicture(bigPicture);
            builder.setStyle(bigPictureStyle);
        } else {
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bigPicture);
            compatBuilder.setStyle(bigPictureStyle);
        }
    }

    @Override
    public void setPriority(int priority) {
        if (DeviceUtil.isOreoOrLater()) {
            builder.setPriority(priority);
        } else {
            compatBuilder.setPriority(priority);
        }
    }

    @Override
    public void setSilent(boolean silent) {
        // On the Oreo branch below Android 12 the call is dropped, so silent has no effect there.
        if (DeviceUtil.isOreoOrLater()) {
            // The platform builder has it from Android 12 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                builder.setSilent(silent);
            }
        } else {
            compatBuilder.setSilent(silent);
        }
    }

    @Override
    public void setOnlyAlertOnce(boolean onlyAlertOnce) {
        if (DeviceUtil.isOreoOrLater()) {
            builder.setOnlyAlertOnce(onlyAlertOnce);
        } else {
            compatBuilder.setOnlyAlertOnce(onlyAlertOnce);
        }
    }

    @Override
    public Notification build() {
        // Uses the same branch as the setters, so it returns whatever was configured on the
        // builder created in the constructor.
        return DeviceUtil.isOreoOrLater() ? builder.build() : compatBuilder.build();
    }
}
