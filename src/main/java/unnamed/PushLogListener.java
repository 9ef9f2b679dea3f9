package unnamed;

/**
 * Receives the push SDK's log lines: status changes as logs, message handling as traces.
 */
public interface PushLogListener {
    void onLog(long sessionId, String status, boolean isLocalLog, String content);

    void onTrace(long sessionId, String status, boolean isLocalLog, String content);
}
