/*
 * Innermost Persistable of the storage chain. It keeps nothing: write only logs and, when
 * TrialDebug.debugEnabled is set, restarts the debug log with the marker and a start time.
 */
package unnamed;

public class DebugPersistable implements Persistable {

    @Override
    public void write(String s) {
        QikuLogger.error("DebugPersistable", "persist >> " + s);
        if (TrialDebug.debugEnabled) {
            // 先清除旧的日志
            TrialDebug.clearLog();
            // 追加新的日志
            TrialDebug.appendLog(TrialDebug.TRIAL_MARKER + "\n" + "开始: " + TimeUtils.formatNow());
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String read() {
        // Empty, so decorators that put super.read() first add nothing.
        return "";
    }

    @Override
    public boolean delete() {
        return false;
    }
}
