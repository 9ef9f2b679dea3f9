/*
 * Feeds push messages through NotificationHelper.handlePushIntent and checks the results in three
 * places: the shadow NotificationManager, the push report table, and AlarmManager. push() wraps
 * the task data in a push_operation envelope. It then waits for the push thread by queueing an
 * empty FutureTask on AppConfig2.executor and blocking on it. Going by the expectations, the
 * notification id is 9990000 plus taskId modulo 10000: 1234567 gives 9994567, and 0 gives 9990000.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.dalrira.android.thememall.TestHost;
import com.dalrira.android.thememall.main.QikuShowActivity;
import com.dalrira.os.show.R;
import com.dalrira.pushnotification.notification.PushNotificationActivity;
import com.dalrira.pushnotification.provider.DBPushProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @After
    public void tearDown() throws Exception {
        TestHost.endProcess();
    }
    /**
     * Created as a field initialiser, so each test instance gets its own device application.
     */
    private final Application app = TestHost.device();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A push-operation message as the push service delivers it: a stand-alone notification of this task. */
    static JSONObject message(long taskId) throws Exception {
        // showEndTime lies one hour (3600000 ms) ahead, so the message is still due when it
        // arrives.
        return new JSONObject().put("taskId", taskId).put("style", 0).put("notifyTitle", "Hello").put("notifyText", "World")
                .put("pushOperation", 5).put("showEndTime", System.currentTimeMillis() + 3600000);
    }

    /** Hands the message to the helper as PushManager's receiver does, and waits for the push thread. */
    static void push(Context context, JSONObject data) throws Exception {
        NotificationHelper.getInstance().init(context, R.mipmap.notification, R.mipmap.notification_for_p);
        String msg = new JSONObject().put("sourceType", "push_operation").put("data", data).toString();
        // Every push uses message id "m1".
        NotificationHelper.getInstance().handlePushIntent(context, new Intent().putExtra("msgid", "m1").putExtra("msg", msg));
        FutureTask<Void> done = new FutureTask<>(() -> null);
        // The empty task runs after the work handlePushIntent queued, so done.get() returns only
        // once the message has been handled on that executor.
        AppConfig2.executor.execute(done);
        done.get();
    }

    @Test
    public void pushedMessageIsPosted() throws Exception {
        push(app, message(1234567));

        Notification n = shadowOf(manager).getNotification(9994567);
        assertEquals("Hello", shadowOf(n).getContentTitle().toString());
        assertEquals("World", shadowOf(n).getContentText().toString());
        // The channel id is the package name with ".NNY" appended.
        assertEquals(app.getPackageName() + ".NNY", n.getChannelId());

        // The tap intent opens PushNotificationActivity, which forwards the user to
        // QikuShowActivity with the task id in the "taskid" extra.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        PushNotificationActivity click = Robolectric.buildActivity(PushNotificationActivity.class, tap).create().get();
        Intent opened = shadowOf(click).getNextStartedActivity();
        assertEquals(QikuShowActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1234567L, opened.getLongExtra("taskid", 0));
    }

    @Test
    public void incompleteOrLateMessagesAreDroppedWithTheirReason() throws Exception {
        // Registers the push provider under package + ".push.provider" so that drop reasons are
        // written to the report table. Only this test registers it.
        Robolectric.setupContentProvider(DBPushProvider.class, app.getPackageName() + ".push.provider");
        // A taskId of 0 makes the message incomplete.
        push(app, message(0));
        // showEndTime one second in the past makes the message late.
        push(app, message(2001).put("showEndTime", System.currentTimeMillis() - 1000));

        assertNull(shadowOf(manager).getNotification(9990000));
        assertNull(shadowOf(manager).getNotification(9992001));
        List<String> reasons = new ArrayList<>();
        // Ordering by _id reads the events in the order they were written.
        try (Cursor c = app.getContentResolver().query(PushConfig.tableUri(app, "report"), null, null, null, "_id")) {
            while (c.moveToNext()) {
                JSONObject event = new JSONObject(c.getString(c.getColumnIndexOrThrow("event")));
                if ("show".equals(event.getString("type"))) {
                    reasons.add(event.getString("reason"));
                }
            }
        }
        // One "show" reason per dropped message, in push order: "2" for taskId 0, then "0" for the
        // late one.
        assertEquals(java.util.Arrays.asList("2", "0"), reasons);
    }

    @Test
    public void stopCommandCancelsThePostedNotification() throws Exception {
        push(app, message(3003));
        assertNotNull(shadowOf(manager).getNotification(9993003));

        // pushOperation -1 for the same taskId cancels the notification posted earlier.
        push(app, new JSONObject().put("taskId", 3003).put("pushOperation", -1));
        assertNull(shadowOf(manager).getNotification(9993003));
    }

    @Test
    public void stickyNotificationExpiresAtItsEndTime() throws Exception {
        // clearable 0 makes the notification ongoing.
        JSONObject data = message(4004).put("clearable", 0);
        push(app, data);

        Notification n = shadowOf(manager).getNotification(9994004);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm that removes it is set for exactly the message's showEndTime.
        assertEquals(data.getLong("showEndTime"), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
    }
}
