/*
 * Each sent session is appended to a queue stored as one JSON array string, which is read and
 * written back on every send. init() only sets the flag that isInitialized() reports.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Queues ended sessions for upload: each one is appended to a JSON array kept in SessionStore.
 */
public final class SessionSender {

    private static final String FILE = "QH_SDK_sessionID";
    private static final String KEY_QUEUE = "session_queue";

    private static volatile boolean initialized = false;

    private SessionSender() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(Context context) {
        initialized = true;
    }

    /**
     * Synchronized so that two sends cannot both read the same queue and overwrite each other's
     * entry.
     */
    public static synchronized void send(Context context, JSONObject session) {
        JSONArray queue;
        try {
            String stored = SessionStore.getString(context, FILE, KEY_QUEUE);
            // A missing or unreadable stored value starts a new queue, so unreadable earlier
            // entries are dropped.
            queue = stored == null ? new JSONArray() : new JSONArray(stored);
        } catch (Exception e) {
            queue = new JSONArray();
        }
        queue.put(session);
        SessionStore.put(context, FILE, KEY_QUEUE, queue.toString());
    }
}
