package unnamed;

import android.content.Context;

/**
 * Settings of the session statistics: report level, how long a paused session may continue,
 * and which report switches are on (all by default).
 */
public final class SdkConfig {

    private static final long SESSION_CONTINUE_MILLIS = 30 * 1000L;

    private static final SwitchConfig SWITCHES = new SwitchConfig(-1L);

    private static int reportLevel = 0;

    private SdkConfig() {
    }

    public static int getReportLevel() {
        return reportLevel;
    }

    public static long getSessionContinueMillis(Context context) {
        return SESSION_CONTINUE_MILLIS;
    }

    public static SwitchConfig getSwitchConfig(Context context) {
        return SWITCHES;
    }

    public static class SwitchConfig {
        private final long mask;

        SwitchConfig(long mask) {
            this.mask = mask;
        }

        public boolean isEnabled(int index) {
            return (mask & (1L << index)) != 0;
        }
    }
}
