// Stand-in for the push SDK's service: handles a dismissed notification and the SDK's show and expiry alarms.
package com.dalrira.pushnotification.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalrira.pushnotification.model.NotificationOperation;

import unnamed.NotificationHelper;

public class PushNotificationService extends Service {
    public static final String ACTION_SHOW = "com.dalrira.pushnotification.action.show";
    public static final String ACTION_EXPIRE = "com.dalrira.pushnotification.action.expire";
    private static final String ACTION_CLEAR = "com.dalrira.pushnotification.action.clearnotify";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_CLEAR.equals(action)) {
            NotificationOperation operation = (NotificationOperation) intent.getSerializableExtra("data");
            if (operation != null) {
                NotificationHelper.getInstance().cancelNotificationById(this, operation.getTaskId());
            }
        } else if (ACTION_SHOW.equals(action)) {
            NotificationHelper.getInstance().processPendingAsync(getApplicationContext());
        } else if (ACTION_EXPIRE.equals(action)) {
            NotificationHelper.getInstance().cleanCache(this, null);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
