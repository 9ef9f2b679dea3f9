/*
 * Connects the app to the push service: register prepares the provider authority, the notification
 * helper and the message callback, and adds one broadcast receiver for the app id. It then asks
 * the service for a client id and signs it with the channel and area tags, waiting on each answer.
 * Incoming messages are acknowledged and passed to NotificationHelper. unregister removes the
 * receiver and the service registration. Status text goes to the debug log when debugMode is on
 * and to the log listener when one is set.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.util.concurrent.TimeUnit;

/**
 * The app's side of the push service. Registration prepares the notification helper, listens for
 * the service's broadcast "com.xmpp.action.NOTIFICATION.<appId>" (extras "msgid" and "msg") and
 * registers and tags the client with the service. Each message is acknowledged and handed to
 * NotificationHelper, which passes what is not a notification on to the app's callback.
 */
public class PushManager {
    private static final String TAG = "PushManager";
    private static final long TIMEOUT_SECONDS = 10L;
    private static boolean debugMode;
    private static PushLogListener logListener;
    /**
     * Null means no receiver is registered; register adds one only when this is null, and
     * unregister clears it.
     */
    private static BroadcastReceiver receiver;

    public static void setDebugMode(boolean debugMode) {
        PushManager.debugMode = debugMode;
    }

    public static void setLogListener(PushLogListener listener) {
        logListener = listener;
    }

    /**
     * Blocks while the service answers, so it runs off the main thread. True when the service gave
     * a client id and took its tags.
     */
    public static synchronized boolean register(Context context, final String appId, int icon, int largeIcon,
            String channel, String area, PushMessageCallback callback) {
        // Everything below uses the application context, so the receiver stays registered with the
        // app rather than with the component that called.
        final Context appContext = context.getApplicationContext();
        PushConfig.init(appContext.getPackageName());
        NotificationHelper.getInstance().init(appContext, icon, largeIcon);
        AppConfig2.getInstance().setCallback(callback);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    String msgId = intent.getStringExtra("msgid");
                    trace("message", msgId);
                    // Each message is acknowledged with code 0 and "OK" before the helper sees it,
                    // whether or not it turns out to be a notification.
                    XmppServiceClient.getInstance(appId).ack(appContext, msgId, 0, "OK");
                    NotificationHelper.getInstance().handlePushIntent(appContext, intent);
                }
            };
            // The action ends in appId, so only broadcasts for this id arrive; a later register
            // with another appId keeps the first receiver and its id.
            IntentFilter filter = new IntentFilter("com.xmpp.action.NOTIFICATION." + appId);
            // From Android 13 (API 33) a receiver must say whether it is exported; this one is
            // exported, so broadcasts sent by other apps can reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                appContext.registerReceiver(receiver, filter);
            }
        }
        NotificationHelper.getInstance().processPendingAsync(appContext);
        try {
            XmppServiceClient client = XmppServiceClient.getInstance(appId);
            // Register comes first because signing needs the client id; each wait is at most 10
            // seconds, and a timeout throws into the catch, giving false.
            String clientId = client.register(appContext, null).get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            if (clientId == null) {
                log("register", "no client id");
                return false;
            }
            Bundle tags = new Bundle();
            tags.putString("channel", channel);
            tags.putString("area", area);
            // Only Boolean.TRUE counts, so a null answer from sign is false.
            boolean signed = Boolean.TRUE.equals(client.sign(appContext, clientId, tags).get(TIMEOUT_SECONDS, TimeUnit.SECONDS));
            log("register", "client " + clientId + " signed " + signed);
            return signed;
        } catch (Exception e) {
            log("register", "failed: " + e);
            return false;
        }
    }

    public static synchronized boolean unregister(Context context, String appId) {
        Context appContext = context.getApplicationContext();
        // The receiver goes first, so messages stop even when the service call below fails.
        if (receiver != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }
        try {
            boolean done = Boolean.TRUE.equals(XmppServiceClient.getInstance(appId).unregister(appContext)
                    .get(TIMEOUT_SECONDS, TimeUnit.SECONDS));
            log("unregister", String.valueOf(done));
            return done;
        } catch (Exception e) {
            log("unregister", "failed: " + e);
            return false;
        }
    }

    /**
     * Records an event the app reports about a message, e.g. that it was handled.
     */
    public static void reportEvent(Context context, String msgId, String event, String value, String extra) {
        new ReportHelper.Event(event, msgId).put("value", value).put("extra", extra).send(context);
    }

    /**
     * log and trace differ only in the listener method; the current time in milliseconds is passed
     * as session id, and isLocalLog is always true.
     */
    private static void log(String status, String content) {
        if (debugMode) {
            QikuLogger.debug(TAG, status + ": " + content);
        }
        if (logListener != null) {
            logListener.onLog(System.currentTimeMillis(), status, true, content);
        }
    }

    private static void trace(String status, String content) {
        if (debugMode) {
            QikuLogger.debug(TAG, status + ": " + content);
        }
        if (logListener != null) {
            logListener.onTrace(System.currentTimeMillis(), status, true, content);
        }
    }
}
