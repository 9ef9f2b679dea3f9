package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

/**
 * The engine's default lock handler, ruled by the feedback settings: it vibrates only while haptic
 * feedback is on and clicks on an action only while lock-screen sounds are on. Both are on here;
 * FeedbackSettings reads them from the system settings.
 */
public class SettingsBase implements LockHandler {
    private static SettingsBase instance;

    protected Context context;

    public static synchronized SettingsBase getInstance() {
        if (instance == null) {
            instance = new SettingsBase();
        }
        return instance;
    }

    public void init(Context appContext) {
        this.context = appContext;
    }

    public boolean isHapticFeedbackEnabled() {
        return true;
    }

    public boolean isLockscreenSoundEnabled() {
        return true;
    }

    @Override
    public void setContext(Context context) {
        init(context.getApplicationContext());
    }

    @Override
    public void vibrate(long millis) {
        if (context != null && isHapticFeedbackEnabled()) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(millis);
            }
        }
    }

    @Override
    public void handleAction(String name, float min, boolean vertical, boolean primary) {
        if (context != null && isLockscreenSoundEnabled()) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
            }
        }
    }

    @Override
    public void finish(String uri) {
    }

    @Override
    public void destroy() {
        context = null;
    }
}
