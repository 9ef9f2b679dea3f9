/*
 * Holds one session's data: its id, per-activity durations, traffic totals and time marks. Traffic
 * is tracked as deltas between readings from LogUtil.getTraffic (keys "dn" and "up"). A begin
 * value stores the last reading, and updateTraffic adds the difference to the totals. Objects are
 * either created fresh for a new session or parsed from the JSON that toString (toJson(true))
 * produces, which SessionManager persists between calls.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Session Info Bean class
 *
 */
public final class SessionInfo {
    /**
     * Package-private so SessionManager can assign it; null in a fresh session until the caller
     * sets one.
     */
    String sessionId;
    /**
     * 记录单个activity的页面时长
     */
    HashMap<String, Long> activityDurations;
    /**
     * 当前流量计数，初始值都为0
     */
    private long downTraffic;
    private long upTraffic;
    private long beginDownTraffic;
    private long beginUpTraffic;
    /**
     * 时间计数
     */
    private long createTime;
    private long terminateTime;

    /**
     * Written by SessionManager.onPause; terminate uses it as the end time when it is positive.
     */
    long pauseTime;

    public SessionInfo(Context context, long currentTime) {
        activityDurations = new HashMap<String, Long>();

        // Totals start at zero and the traffic baseline is the reading taken now, so only later
        // traffic is counted.
        initCounters(context, currentTime);
    }

    /**
     * 解析session JSON
     */
    public SessionInfo(Context context, String json) {
        activityDurations = new HashMap<String, Long>();
        try {
            JSONObject sessionJson = new JSONObject(json);
            createTime = sessionJson.getLong("createTime");

            // initCounters runs before the stored fields are read, so any optional key missing
            // from the JSON keeps the freshly initialized value: zero totals, the current traffic
            // reading as baseline, and createTime as pauseTime.
            initCounters(context, createTime);

            // 读取sessionID
            sessionId = sessionJson.getString("session");
            terminateTime = sessionJson.getLong("terminateTime");

            if (sessionJson.has("pauseTime")) {
                pauseTime = sessionJson.getLong("pauseTime");
            } else {
                pauseTime = createTime;
            }

            // 增量
            if (sessionJson.has("dntr")) {
                downTraffic = sessionJson.getLong("dntr");
            }

            if (sessionJson.has("uptr")) {
                upTraffic = sessionJson.getLong("uptr");
            }

            if (sessionJson.has("beginDntr")) {
                beginDownTraffic = sessionJson.getLong("beginDntr");
            }

            if (sessionJson.has("beginUptr")) {
                beginUpTraffic = sessionJson.getLong("beginUptr");
            }


            // 解析activity
            JSONObject activities = sessionJson.getJSONObject("activity");
            Iterator<String> iter = activities.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                long value = activities.getLong(key);
                activityDurations.put(key, value);
            }

        } catch (Throwable e) {
            // Parsing stops at the first missing required key ("createTime", "session",
            // "terminateTime" or "activity"); the exception is only logged, so the caller still
            // receives a partly filled object.
            LogUtil.logError("Term", "", e);
        }
    }

    /**
     * 初始化时间及流量计数
     */
    private void initCounters(Context context, long currentTime) {
        if (activityDurations == null) {
            activityDurations = new HashMap<String, Long>();
        } else {
            activityDurations.clear();
        }

        // 当前进程计数器，只会累加
        downTraffic = 0;
        upTraffic = 0;

        // 初始时间
        createTime = currentTime;
        pauseTime = createTime;


        // 获得当前进程的流量
        HashMap<String, Long> info = LogUtil.getTraffic(context);
        beginDownTraffic = info.get("dn");
        beginUpTraffic = info.get("up");
    }

    /**
     * 重新记录beginTraffic
     */
    public final void refreshTraffic(Context context) {
        // Moves the baseline to the current reading without adding anything, so traffic since the
        // previous baseline is left out of the totals.
        HashMap<String, Long> info = LogUtil.getTraffic(context);
        this.beginDownTraffic = info.get("dn");
        this.beginUpTraffic = info.get("up");
    }

    /**
     * 刷新流量计数（pause时调用）
     */
    final void updateTraffic(Context context) {
        HashMap<String, Long> info = LogUtil.getTraffic(context);

        // 本次流量统计
        long currentDown = info.get("dn");
        long currentUp = info.get("up");

        // 满足条件才进行累加统计
        if (currentDown - beginDownTraffic >= 0 && currentUp - beginUpTraffic >= 0) {
            downTraffic += (currentDown - beginDownTraffic);
            upTraffic += (currentUp - beginUpTraffic);
        } else {
            refreshTraffic(context);
        }

        // 刷新上一次的流量
        beginDownTraffic = currentDown;
        beginUpTraffic = currentUp;
    }

    /**
     * 结束session时调用
     */
    public final void terminate(Context context, long currentTime) {
        // A recorded pause, not the time of this call, becomes the end time; currentTime is used
        // only when pauseTime is not positive.
        if (pauseTime > 0) {
            terminateTime = pauseTime;
        } else {
            terminateTime = currentTime;
        }
        // Traffic since the last baseline is added before the session is reported.
        updateTraffic(context);
    }

    /**
     * To JSON结构化流量和时间
     */
    public final JSONObject toJson(boolean full) {
        JSONObject activityJSON = new JSONObject();
        JSONObject json = new JSONObject();
        Iterator<String> iter = activityDurations.keySet().iterator();
        try {
            while (iter.hasNext()) {
                String key = iter.next();
                Long value = activityDurations.get(key);
                activityJSON.put(key, value);
            }

            json.put("session", sessionId);
            json.put("dntr", downTraffic);
            json.put("uptr", upTraffic);

            // The compact form (full false) is what SessionManager sends; the full form adds the
            // baseline and pauseTime, which the JSON constructor reads back when a stored session
            // is reloaded.
            if (full) {
                json.put("beginDntr", beginDownTraffic);
                json.put("beginUptr", beginUpTraffic);
                json.put("pauseTime", pauseTime);
            }

            json.put("createTime", createTime);
            json.put("terminateTime", terminateTime);
            json.put("activity", activityJSON);

        } catch (Throwable e) {
            LogUtil.logError("Term", "", e);
        }
        return json;
    }

    @Override
    public final String toString() {
        return toJson(true).toString();
    }
}
