package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalrira.pushnotification.notification.PushNotificationService;

/**
 * Alarms of the push SDK, both handled by PushNotificationService: one to show notifications whose
 * begin time has come, one to cancel non-clearable notifications whose end time has passed.
 */
public class AlarmScheduler {

    public static void scheduleShow(Context context, long time) {
        schedule(context, PushNotificationService.ACTION_SHOW, time);
    }

    /**
     * A time of 0 cancels the expiry alarm.
     */
    public static void scheduleExpire(Context context, long time) {
        schedule(context, PushNotificationService.ACTION_EXPIRE, time);
    }

    private static void schedule(Context context, String action, long time) {
        Intent intent = new Intent(context, PushNotificationService.class).setAction(action);
        PendingIntent operation = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (time <= 0) {
            alarmManager.cancel(operation);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, operation);
        }
    }
}
