/*
 * Keeps one shared instance that fetches network time from an NTP server and then reports the
 * current time from it. Until a sync succeeds, it falls back to the system clock. initNtp runs the
 * request on the caller's thread or on a new one, and requestNtp retries with a growing timeout.
 * The client is stored only on success, which is what isSynced checks. formatSeconds and
 * formatTimestamp turn durations and epoch milliseconds into display strings.
 */
package unnamed;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ntp 获取远程时间
 */
public class TimeUtils {
    private static final String TAG = "TimeUtils";
    private static final String NTP_SERVER = "0.cn.pool.ntp.org";
    private static final int MAX_RETRY_COUNT = 5;

    private TimeUtils() {
    }

    private static final class SingletonHolder {
        private static final TimeUtils instance = new TimeUtils();
    }

    /**
     * 单例
     */
    public static TimeUtils getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * Format seconds into progress string. E.g., 37:09 (mm:ss), or hh:mm when there are hours.
     *
     * @param seconds seconds
     * @return String progress
     */
    public String formatSeconds(int seconds) {
        int hr, min, sec;

        hr = seconds / 3600;
        min = (seconds % 3600) / 60;
        sec = seconds % 60;

        final String progress;
        // With hours, the seconds are dropped: 3725 gives hr 1 and min 2 and prints 01:02, while
        // 2229 gives 37:09.
        if (hr > 0) {
            progress = String.format(Locale.US, "%02d:%02d", hr, min);
        } else {
            progress = String.format(Locale.US, "%02d:%02d", min, sec);
        }

        return progress;
    }

    public static String formatNow() {
        return formatTimestamp(getInstance().getNtpTime());
    }

    public static String formatTimestamp(long postTimestamp) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss | Z", Locale.getDefault());
        return formatter.format(new Date(postTimestamp));
    }

    private SntpClient ntpClient;

    public long getNtpTime() {
        if (!isSynced()) {
            QikuLogger.error(TAG, "ntp is null, fallback to system time.");
            return System.currentTimeMillis();
        }
        // Shifts the client's NTP time by the current elapsed realtime minus the client's tick
        // value; elapsed realtime does not change when the wall clock is reset.
        long millisSinceBoot = ntpClient.getNtpTime() - ntpClient.getNtpTicks() + SystemClock.elapsedRealtime();
        QikuLogger.debug(TAG, "NTP.now = " + formatTimestamp(millisSinceBoot));
        return millisSinceBoot;
    }

    public boolean isSynced() {
        return ntpClient != null;
    }

    public void initNtp(boolean asyncEnable) {
        // Once a sync has succeeded, later calls return at once and never refresh the time.
        if (isSynced()) {
            QikuLogger.debug(TAG, "SntpClient NOT Null, NTP.now = " + formatNow());
            return;
        }

        QikuLogger.debug(TAG, "Need initNtp with isAsync = " + asyncEnable);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                runInitNtp();
            }
        };

        if (asyncEnable) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }

    private void runInitNtp() {
        requestNtp(0);
    }

    private void requestNtp(int retryCount) {
        // 标记本线程的网络流量
        TrafficStats.setThreadStatsTag(0xffffff01);
        SntpClient c = new SntpClient();
        // The timeout grows with each attempt: 10 s, then 20 s, up to 50 s on the fifth and last
        // try.
        boolean isSuccess = c.requestTime(NTP_SERVER, (retryCount + 1) * 10 * 1000);
        if (isSuccess) {
            ntpClient = c;
            QikuLogger.debug(TAG, "initNtp: " + getNtpTime() + ", SystemMillis: " + System.currentTimeMillis());
        } else if (retryCount + 1 < MAX_RETRY_COUNT) {
            QikuLogger.error(TAG, "ntp request time failed, retrying: " + (retryCount + 1));
            requestNtp(retryCount + 1);
        } else {
            ntpClient = null;
            QikuLogger.error(TAG, "ntp request time failed, fallback to system time.");
        }
    }
}
