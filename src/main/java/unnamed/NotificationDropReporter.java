/*
 * A process-wide singleton keeps at most one waiting receiver per screen event; each receiver
 * fires once, unregisters itself, clears its field under the instance lock and then asks
 * NotificationHelper to process pending notifications.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Holds back notifications whose trigger condition (screen on, or screen locked) is not met: it
 * waits once for the screen to turn on or off and then lets NotificationHelper try again.
 */
public class NotificationDropReporter {
    private static final NotificationDropReporter INSTANCE = new NotificationDropReporter();
    private BroadcastReceiver screenOnReceiver;
    private BroadcastReceiver screenOffReceiver;

    public static NotificationDropReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void waitForScreenOn(Context context) {
        // A second call while a receiver is already waiting does nothing, so repeated drops
        // register only one receiver.
        if (screenOnReceiver == null) {
            screenOnReceiver = waitFor(context, Intent.ACTION_SCREEN_ON);
        }
    }

    public synchronized void waitForScreenLock(Context context) {
        if (screenOffReceiver == null) {
            screenOffReceiver = waitFor(context, Intent.ACTION_SCREEN_OFF);
        }
    }

    private BroadcastReceiver waitFor(Context context, final String action) {
        // The application context both registers and unregisters, so the two calls match and the
        // receiver does not keep the caller's context alive.
        final Context appContext = context.getApplicationContext();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Clearing the field under the same lock the wait methods take lets the next wait
                // register a fresh receiver.
                synchronized (NotificationDropReporter.this) {
                    appContext.unregisterReceiver(this);
                    if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        screenOnReceiver = null;
                    } else {
                        screenOffReceiver = null;
                    }
                }
                // Runs after the lock is released, so the pending work does not hold it.
                NotificationHelper.getInstance().processPendingAsync(appContext);
            }
        };
        appContext.registerReceiver(receiver, new IntentFilter(action));
        return receiver;
    }
}
