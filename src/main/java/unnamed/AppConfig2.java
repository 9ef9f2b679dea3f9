package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * State of the push SDK in this process: its worker thread, the app's message callback, the red
 * dot of the latest message and the badge mode.
 */
public class AppConfig2 {
    /**
     * Runs push messages one at a time, in arrival order.
     */
    public static final Executor executor = Executors.newSingleThreadExecutor();
    private static final AppConfig2 INSTANCE = new AppConfig2();
    /**
     * 0 leaves the icon badge alone, 1 shows a dot, 2 shows the count.
     */
    private static final int BADGE_MODE = 1;
    private PushMessageCallback callback;
    private int redDot;

    public static AppConfig2 getInstance() {
        return INSTANCE;
    }

    public void setCallback(PushMessageCallback callback) {
        this.callback = callback;
    }

    /**
     * Hands a message that is not a notification to the app.
     */
    public void forwardMessage(Intent intent) {
        if (callback != null) {
            callback.onMessage(intent);
        }
    }

    public void setRedDot(int redDot) {
        this.redDot = redDot;
    }

    /**
     * Shows the red dot of the latest message on the launcher icon, or clears it.
     */
    public void updateRedDot(Context context) {
        BubbleTipNotifier.updateUnreadBadge(context, redDot);
    }

    public int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public int getBadgeMode() {
        return BADGE_MODE;
    }
}
