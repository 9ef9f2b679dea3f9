// Stand-in for the stats SDK's agent: every call is recorded as one JSON line in <filesDir>/qhstat/events.log.
package com.qihoo.sdk.report;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONObject;

public class QHStatAgent {

    /**
     * Describes the A/B test provider of the app; set by the app, read by nobody here.
     */
    public static Object c;

    public static void onEvent(Context context, String eventId, Map<String, ?> labels) {
        record(context, "event", eventId, labels == null ? null : new JSONObject(labels));
    }

    public static void onEvent(Context context, String eventId) {
        record(context, "event", eventId, null);
    }

    /** Keyed event. */
    public static void d(Context context, String eventId) {
        record(context, "keyed_event", eventId, null);
    }

    /** Event of the alternate kind. */
    public static void c(Context context, String eventId) {
        record(context, "alt_event", eventId, null);
    }

    /** Activity resumed. */
    public static void e(Context context) {
        record(context, "resume", context.getClass().getName(), null);
    }

    /** Activity paused. */
    public static void d(Context context) {
        record(context, "pause", context.getClass().getName(), null);
    }

    /** Page shown. */
    public static void b(Context context, String pageName) {
        record(context, "page", pageName, null);
    }

    /** Error text with its tag. */
    public static void a(Context context, String text, String tag) {
        record(context, "error", tag, detail("text", text));
    }

    /** Device brand. */
    public static void g(Context context, String brand) {
        record(context, "brand", brand, null);
    }

    /** A switch of the agent; nothing this stand-in records depends on it. */
    public static void b(boolean flag) {
    }

    /** Header tag sent with every upload. */
    public static void e(Context context, String headerTag) {
        record(context, "header", headerTag, null);
    }

    /** Start of the agent. */
    public static void a(Context context) {
        record(context, "start", context.getPackageName(), null);
    }

    /** Device id of the agent: the md5 of the Android id. */
    public static String h(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    private static JSONObject detail(String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (Exception ignored) {
        }
        return json;
    }

    private static synchronized void record(Context context, String kind, String id, JSONObject labels) {
        try {
            JSONObject line = new JSONObject();
            line.put("time", System.currentTimeMillis());
            line.put("kind", kind);
            line.put("id", id);
            if (labels != null) {
                line.put("labels", labels);
            }
            File dir = new File(context.getApplicationContext().getFilesDir(), "qhstat");
            dir.mkdirs();
            Writer writer = new FileWriter(new File(dir, "events.log"), true);
            try {
                writer.write(line.toString());
                writer.write('\n');
            } finally {
                writer.close();
            }
        } catch (Exception ignored) {
        }
    }
}
