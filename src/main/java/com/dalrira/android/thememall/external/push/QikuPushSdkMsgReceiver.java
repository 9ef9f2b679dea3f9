/*
 * Receives push broadcasts and forwards the notification ones to a Handler. Broadcasts are dropped
 * when DeviceUtil.isCustomFlagEnabled() is true or FeatureSwitch.isEnabled() is false. For
 * ACTION_NOTIFICATION the intent is wrapped in a Message and posted to ReceiverHandler. The
 * handler pulls the "msg" string extra, clears the JSON data cache and passes the string to
 * PushController, all after onReceive has returned.
 */
package com.dalrira.android.thememall.external.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import unnamed.CacheCleaner;
import unnamed.DeviceUtil;
import unnamed.QikuLogger;
import unnamed.FeatureSwitch;
import unnamed.PushController;

public class QikuPushSdkMsgReceiver extends BroadcastReceiver {
    private static final String TAG = "QikuPushSdkMsgReceiver";
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that instantiates this
     * receiver, which is the thread where handleMessage later runs.
     */
    private final ReceiverHandler handler = new ReceiverHandler();

    private static final String ACTION_NOTIFICATION = "com.xmpp.action.NOTIFICATION.1013181";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both guards run before the action is read, so while either is active no broadcast of any
        // action is processed.
        if (DeviceUtil.isCustomFlagEnabled()) { // 海外版本
            QikuLogger.error(TAG, "Discard CloudXMPP push for abroad flavor");
            return;
        }
        if (!FeatureSwitch.isEnabled()) { // 国内线上版本的开关
            QikuLogger.error(TAG, "Discard CloudXMPP push when online function is disabled");
            return;
        }
        QikuLogger.debug(TAG, "Receive push message that was NOT discarded. Start your performance");
        String pushAction = null;
        try {
            pushAction = intent.getAction();
        } catch (Exception e) {
            e.printStackTrace();
        }
        QikuLogger.debug(TAG, "onReceive() with action=" + pushAction);
        // Putting the constant first makes a null action, such as one left by the failed getAction
        // above, compare as false instead of throwing.
        if (ACTION_NOTIFICATION.equals(pushAction)) {
            // Message.obtain reuses a pooled Message; the intent travels in obj and is cast back
            // in handleMessage.
            Message msg = Message.obtain();
            msg.obj = intent;
            msg.what = ReceiverHandler.WHAT_PUSH;
            handler.sendMessage(msg);
        }
    }

    static class ReceiverHandler extends Handler {
        private static final int WHAT_PUSH = 0x00;

        private ReceiverHandler() {}

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_PUSH) {
                String message;
                try {
                    // The cast and getStringExtra are guarded together; on failure the message is
                    // logged and dropped without touching the cache.
                    message = ((Intent) msg.obj).getStringExtra("msg");
                } catch (Exception e) {
                    QikuLogger.error(TAG, "handler e := " + e);
                    return;
                }
                QikuLogger.debug(TAG, "handleMessage = " + message);
                // The cache is cleared before PushController handles the message, so any data that
                // handling loads is fetched fresh.
                CacheCleaner.clearJsonDataCache(true);
                PushController.getInstance().handleMessage(message);
            }
        }
    }
}
