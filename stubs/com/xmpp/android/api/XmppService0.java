// Stand-in for the XMPP push service's in-process API: client ids, tags and acks are kept in preferences, and deliver() hands a message to the app as the service does.
package com.xmpp.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class XmppService0 {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("xmpp_service0", Context.MODE_PRIVATE);
    }

    private static <T> Future<T> done(Callable<T> work) {
        FutureTask<T> task = new FutureTask<T>(work);
        task.run();
        return task;
    }

    public static boolean isAvailable(Context context) {
        return true;
    }

    /**
     * The client id of the app id, made on its first registration.
     */
    public static Future<String> register(final Context context, final String appId, final String uid) {
        return done(new Callable<String>() {
            @Override
            public String call() {
                String clientId = prefs(context).getString("client_" + appId, null);
                if (clientId == null) {
                    clientId = UUID.randomUUID().toString().replace("-", "");
                }
                prefs(context).edit().putString("client_" + appId, clientId).putString("uid_" + appId, uid).apply();
                return clientId;
            }
        });
    }

    public static void unregister(Context context, String appId) {
        prefs(context).edit().remove("client_" + appId).remove("uid_" + appId).remove("tags_" + appId).apply();
    }

    /**
     * Keeps the tags when the client id is the one registered for the app id.
     */
    public static Future<Boolean> sign(final Context context, final String appId, final String clientId, final Bundle tags) {
        return done(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (clientId == null || !clientId.equals(prefs(context).getString("client_" + appId, null))) {
                    return false;
                }
                prefs(context).edit().putString("tags_" + appId, String.valueOf(tags)).apply();
                return true;
            }
        });
    }

    public static void ack(Context context, String appId, String msgId, int code, String message) {
        prefs(context).edit().putString("ack_" + appId + "_" + msgId, code + " " + message).apply();
    }

    /**
     * Sends the message to the app as the broadcast "com.xmpp.action.NOTIFICATION.<appId>" with
     * the extras "msgid" and "msg".
     */
    public static void deliver(Context context, String appId, String msgId, String msg) {
        Intent intent = new Intent("com.xmpp.action.NOTIFICATION." + appId);
        intent.setPackage(context.getPackageName());
        intent.putExtra("msgid", msgId);
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
    }
}
