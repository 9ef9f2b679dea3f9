/*
 * Keeps a single current session in SessionStore under "QH_SDK_sessionID": its id, its full JSON,
 * the last save time, the last pause time and the session counters. refreshSession compares the
 * time since the last save with SdkConfig.getSessionContinueMillis. Past that window it terminates
 * and reports the stored session, creates a new id and bumps the counters; otherwise it may only
 * reset the traffic baseline. onPause merges an activity's duration and traffic into the stored
 * session. checkLastOnPauseSession, run on a background executor, ends a session whose pause was
 * recorded too long ago. A one-permit semaphore serializes getSessionId, loadSession and the
 * rollover in refreshSession.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHStatAgent;

import java.util.HashMap;
import java.util.concurrent.Semaphore;

/**
 * Session ID迭代管理
 *
 */
public final class SessionManager {

    // 多线程同步锁
    private static Semaphore sessionLock = new Semaphore(1);

    /**
     * 获取sessionID
     */
    public static String getSessionId(Context context) {
        try {

            sessionLock.acquire();

            String sessionId = SessionStore.getString(context, "QH_SDK_sessionID",
                "session_id");
            // Callers always get a string: "" when no id is stored or reading fails.
            if (sessionId == null) {
                return "";
            }
            return sessionId;
        } catch (Throwable e) {
            // The stack trace goes to QHStatAgent.a only when LogUtil.isLevelEnabled accepts the
            // configured report level with 2; the local log is written either way.
            if (LogUtil.isLevelEnabled(SdkConfig.getReportLevel(), 2)) {
                QHStatAgent.a(context, LogUtil.getStackTrace(e), "dcsdk");
            }

            LogUtil.logError("Session", "", e);
        } finally {

            // Releasing only when no permits are available keeps the count from rising above one.
            if (sessionLock.availablePermits() == 0) {
                sessionLock.release();
            }
        }

        return "";
    }


    /**
     * pause后更新时间数据
     */
    public static void onPause(Context context, String activity, long duration, long pauseTime) {
        SessionInfo info = loadSession(context);
        // session文件损坏，不进行处理
        if (info == null) {
            return;
        }

        // 更新onPause发生的时间，用来判断是否结束session
        info.pauseTime = pauseTime;

        // Durations add up per activity name: 3000 stored for "Main" plus a new 2000 gives 5000.
        if (info.activityDurations.containsKey(activity)) {
            duration += info.activityDurations.get(activity);
            info.activityDurations.put(activity, duration);
        } else {
            info.activityDurations.put(activity, duration);
        }

        // 累计流量
        info.updateTraffic(context);

        // save session
        SessionStore.put(context, "QH_SDK_sessionID", "session_json", info.toString());

        LogUtil.log("Session", "onPause" + info.toString());
    }

    /**
     * 加载当前Session 根据session中的seesionID判断是否需要续约
     */
    public static SessionInfo loadSession(Context context) {
        try {

            sessionLock.acquire();
            String json = SessionStore.getString(context, "QH_SDK_sessionID",
                "session_json");

            // No stored JSON means there is no current session; parse errors inside SessionInfo
            // are not thrown, so a damaged entry still yields an object.
            if (json == null) {
                return null;
            }

            return new SessionInfo(context, json);
        } catch (Throwable e) {

            if (LogUtil.isLevelEnabled(SdkConfig.getReportLevel(), 2)) {
                QHStatAgent.a(context, LogUtil.getStackTrace(e), "dcsdk");
            }

            LogUtil.logError("Session", "", e);
        } finally {

            if (sessionLock.availablePermits() == 0) {
                sessionLock.release();
            }
        }

        return null;
    }

    /**
     * 刷新session的ID
     */
    public static boolean refreshSession(Context context, long ctime) {
        long lastTime = SessionStore.getLong(context, "QH_SDK_sessionID",
            "session_save_time");
        long intervalTime = ctime - lastTime;
        long continueMillis = SdkConfig.getSessionContinueMillis(context);

        LogUtil.log("Session", "上次会话时间为" + lastTime + ",已经过" + intervalTime + "-" + continueMillis);
        // For example, with a 30000 ms window, a last save at 100000 and ctime 140000, the
        // interval is 40000, so a new session starts.
        if (intervalTime > continueMillis) {
            try {
                // loadSession takes and releases the semaphore itself, so it must run before the
                // acquire here; calling it while holding the permit would block forever.
                SessionInfo info = loadSession(context);

                // try to get lock.
                sessionLock.acquire();
                LogUtil.log("Session", "Session已超时" + intervalTime + "毫秒，生成新Session，SessionContinueMillis="
                    + continueMillis);

                //  判断是否需要终止会话 sessionId为空的时候不应该去终止session
                if (info != null) {
                    // A session without an id is neither terminated nor reported; reporting also
                    // requires switch 12 to be enabled.
                    if (!TextUtils.isEmpty(info.sessionId)) {
                        info.terminate(context, ctime);
                        if (SdkConfig.getSwitchConfig(context).isEnabled(12)) {
                            LogUtil.log("Session", info.toJson(false).toString());
                            SessionSender.send(context, info.toJson(false));
                            // Upload starts immediately only when LogUtil.canUploadNow allows it;
                            // otherwise the session is only logged here.
                            if (LogUtil.canUploadNow(context)) {
                                LogUtil.upload(context, true);
                            } else {
                                LogUtil.log("Session", info.toString());
                            }
                        }
                    }
                }

                LogUtil.log("Session", "generateSeesion: currentTime: " + ctime);
                // 生成新session
                String appKey = LogUtil.getAppKey(context);
                String pkg = LogUtil.getPackageName(context);

                // 实例化session
                SessionInfo session = new SessionInfo(context, ctime);
                // The id is CryptoUtil.md5 of the concatenated app key, package name and ctime.
                session.sessionId = CryptoUtil.md5(appKey + pkg + ctime);

                // 分别包装sessionID 与 sessionData并保存
                HashMap<String, Object> data = new HashMap<String, Object>();
                // The id and the full JSON are written together in one putAll, so both keys
                // describe the new session.
                data.put("session_json", session.toString());
                data.put("session_id", session.sessionId);
                SessionStore.putAll(context, "QH_SDK_sessionID", data);
                // Saving ctime restarts the continuation window from this moment.
                saveSessionTime(context, ctime);

                // 新 session 生成后递增 ls、ts 计数
                try {
                    // Counter failures are swallowed so the rollover still returns true.
                    // TotalSession always rises by one; TodaySession restarts at 1 when
                    // com.qihoo.sdk.report.a.t.b returns false for TodayNumber (after which t.c is
                    // called), and otherwise increments.
                    DeviceInfoInitializer.sessionCreated = true;
                    long totalSession = SessionStore.getLong(context,
                        "QH_SDK_sessionID", "TotalSession");
                    long todaySession = SessionStore.getLong(context,
                        "QH_SDK_sessionID", "TodaySession");
                    totalSession += 1;
                    if (!com.qihoo.sdk.report.a.t.b(context, com.qihoo.sdk.report.a.t.a.TodayNumber.name())) {
                        todaySession = 1;
                        com.qihoo.sdk.report.a.t.c(context, com.qihoo.sdk.report.a.t.a.TodayNumber.name());
                    } else {
                        todaySession++;
                    }
                    HashMap<String, Object> sessionData = new HashMap<String, Object>();
                    sessionData.put("TotalSession", totalSession);
                    sessionData.put("TodaySession", todaySession);
                    SessionStore.putAll(context, "QH_SDK_sessionID", sessionData);

                    // report ls
                    StatReporter.report(context, LogUtil.getAppKey(context), "ls", totalSession);

                    // report ts
                    StatReporter.report(context, LogUtil.getAppKey(context), "ts", todaySession);
                } catch (Throwable e) {
                }

                return true;
            } catch (Throwable e) {
                if (LogUtil.isLevelEnabled(SdkConfig.getReportLevel(), 2)) {
                    QHStatAgent.a(context, LogUtil.getStackTrace(e), "dcsdk");
                }

                LogUtil.logError("Session", "", e);
                // Any failure during rollover returns false; the finally block still returns the
                // permit.
                return false;
            } finally {

                if (sessionLock.availablePermits() == 0) {
                    sessionLock.release();
                }
            }
        } else {
            // Within the window but more than 10 seconds after the last save, only the traffic
            // baseline moves to the current reading, so traffic in that gap is not added to the
            // session.
            if (intervalTime > 10000) {
                LogUtil.log("Session", "Session已重新记录当前流量，time=" + intervalTime);
                SessionInfo info = loadSession(context);
                if (info != null) {
                    if (!TextUtils.isEmpty(info.sessionId)) {
                        info.refreshTraffic(context);
                        SessionStore.put(context, "QH_SDK_sessionID", "session_json", info.toString());
                    }
                }
            }
        }

        // true is returned only when a new session was created.
        return false;
    }

    /**
     * 更新上次会话时间
     */
    public static void saveSessionTime(Context context, long currentTime) {
        LogUtil.log("Session", "saveSessionTime: currentTime: " + currentTime);
        try {

            SessionStore.put(context, "QH_SDK_sessionID",
                "session_save_time", currentTime);
            LogUtil.log("Session", "更新会话时间为" + currentTime);
        } catch (Throwable e) {
            LogUtil.logError("Session", "", e);
        }
    }

    /**
     * 检测本次启动时上一次运行的session是否在合理时间内没有发生onPause或者执行onPasue时被进程kill，如果是，则执行
     * 一次onPause的统计方式
     */
    public static void checkLastOnPauseSession(final Context context,
                                               final long currentResumeTime) {
        LogUtil.log("Session", "checkLastOnPauseSession: resumeTime: "
            + currentResumeTime);
        // Runs on ExecutorUtil.defaultExecutor, off the caller's thread, and first makes sure
        // SessionSender and DeviceInfoInitializer are initialized.
        SafeRunnable onPauseExceptionRunnable = new SafeRunnable(true) {
            @Override
            public void runSafely() throws Throwable {
                try {
                    if (!SessionSender.isInitialized()) {
                        SessionSender.init(context);
                    }
                    if (!DeviceInfoInitializer.isInitialized()) {
                        DeviceInfoInitializer.init(context);
                    }
                    long lastOnPauseTime = SessionStore.getLong(context,
                        "QH_SDK_sessionID",
                        "session_last_onpause_time"
                    );
                    LogUtil.log("CommonUtil", "lastOnPauseTime的值：---> " + lastOnPauseTime);

                    // Zero or unset means no unfinished pause is pending; the value is reset to 0
                    // once handled, so the same pause is not processed twice.
                    if (lastOnPauseTime <= 0) {
                        return;
                    }

                    // Elapsed time is measured against System.currentTimeMillis, not
                    // currentResumeTime, which is only passed to terminate.
                    long intervalTime = System.currentTimeMillis() - lastOnPauseTime;

                    // 大于session有效期，则执行appOnPause的统计方式
                    if (intervalTime > SdkConfig.getSessionContinueMillis(context)) {
                        SessionInfo info = loadSession(context);
                        if (info != null) {
                            if (!TextUtils.isEmpty(info.sessionId)) {
                                info.terminate(context, currentResumeTime);
                                SessionStore.put(context, "QH_SDK_sessionID",
                                    "session_last_onpause_time", 0L
                                );

                                if (SdkConfig.getSwitchConfig(context).isEnabled(12)) {
                                    LogUtil.log("Session", info.toJson(false).toString());
                                    SessionSender.send(context, info.toJson(false));
                                    if (LogUtil.canUploadNow(context)) {
                                        LogUtil.upload(context, true);
                                    } else {
                                        LogUtil.upload(context, false);
                                        LogUtil.log("Session", info.toString());
                                    }
                                }

                                // Clearing the stored JSON makes later loadSession calls return
                                // null, so refreshSession will not terminate and report this
                                // session again.
                                SessionStore.put(context, "QH_SDK_sessionID",
                                    "session_json", null
                                );
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Failures are logged as a warning without the exception.
                    LogUtil.logWarn("Session", "checkLastOnPauseSession");
                }
            }
        };
        ExecutorUtil.defaultExecutor.execute(onPauseExceptionRunnable);
    }
}
