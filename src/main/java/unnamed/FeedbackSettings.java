/*
 * Reads the haptic-feedback and lock-screen-sound preferences from the system settings table. init
 * must run before either query, because it stores the AudioManager and ContentResolver that the
 * queries use. Both queries treat a missing or unparsable setting as enabled.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

public class FeedbackSettings extends SettingsBase {
    private static final String HAPTIC_FEEDBACK_SETTING = "haptic_feedback_enabled";
    private static final String LOCKSCREEN_SOUNDS_SETTING = "lockscreen_sounds_enabled";
    private AudioManager audioManager;
    private ContentResolver resolver;

    public static FeedbackSettings create() {
        return new FeedbackSettings();
    }

    @Override
    public void init(Context appContext) {
        super.init(appContext);
        this.audioManager = (AudioManager) appContext.getSystemService("audio");
        this.resolver = context.getContentResolver();
    }

    @Override
    public boolean isHapticFeedbackEnabled() {
        int status;
        try {
            // A null or non-numeric string throws inside the try and falls back to 1, so only a
            // stored number other than 1 turns haptics off.
            status = Integer.valueOf(Settings.System.getString(this.resolver, HAPTIC_FEEDBACK_SETTING)).intValue();
        } catch (Exception e) {
            status = 1;
        }
        return status == 1 ? true : false;
    }

    @Override
    public boolean isLockscreenSoundEnabled() {
        int status;
        try {
            status = Integer.valueOf(Settings.System.getString(this.resolver, LOCKSCREEN_SOUNDS_SETTING)).intValue();
        } catch (Exception e) {
            status = 1;
        }
        int ringerMode = this.audioManager.getRingerMode();
        // Sound is on only when the ringer is not silent and the setting is 1; vibrate mode still
        // counts as on.
        return (ringerMode == AudioManager.RINGER_MODE_SILENT || status != 1) ? false : true;
    }
}
