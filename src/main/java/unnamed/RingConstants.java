/*
 * Shared constants for ring sources, ring type keys, intent actions, module ids, system tone
 * directories, tone file names and system property keys. RingMenuProvider reads the ring type keys
 * to pick folders and uses EXTRA_RING_KEY as an intent extra name. Integer keys run from
 * RING_TYPE_NONE at -1 up to 13. The three nested interfaces group further constants, whose fields
 * are implicitly public static final.
 */
package unnamed;

/**
 * Ringtone/notification type and action constants.
 */
public class RingConstants {

    // Ring data source constants
    public static final int SOURCE_LOCAL = 0;
    public static final int SOURCE_ONLINE = 1;
    /**
     * Intent extra name under which RingMenuProvider.createOnlineMenu stores the ring key.
     */
    public static final String EXTRA_RING_KEY = "ring_key";

    // Ring type constants
    public static final int RING_TYPE_NONE = -1;

    /**
     * Keys 3, 4, 5, 7, 12 and 13 make RingMenuProvider show the system notifications folder; all
     * other keys get the system ringtones folder.
     */
    public static final int RING_TYPE_0 = 0;
    public static final int RING_TYPE_1 = 1;
    public static final int RING_TYPE_2 = 2;
    public static final int RING_TYPE_3 = 3;
    public static final int RING_TYPE_4 = 4;
    public static final int RING_TYPE_5 = 5;
    public static final int RING_TYPE_6 = 6;
    public static final int RING_TYPE_7 = 7;
    public static final int RING_TYPE_8 = 8;
    public static final int RING_TYPE_9 = 9;
    public static final int RING_TYPE_10 = 10;
    public static final int RING_TYPE_11 = 11;
    public static final int RING_TYPE_12 = 12;
    public static final int RING_TYPE_13 = 13;

    // Intent actions
    public static final String ACTION_DELETE_RING = "com.dalrira.android.show.deletering";

    public static final String ACTION_NEW_MESSAGE_EXTERNAL = "com.dalrira.mms.NEW_MESSAGE_EXTERNAL";

    // Theme ring file prefix
    public static final String THEME_RING_PREFIX = "zhuti_kuying_";


    public static final int MODULE_RING = 1;
    public static final int MODULE_NOTIFICATION = 2;

    /** System ringtone and notification directory paths. */
    public interface RingToneDirectories {
        /**
         * These are not compile-time constants, because they call PathUtil.getSystemMediaDir()
         * when the interface is first initialized. The paths are joined with no separator, so that
         * directory string must end with a slash.
         */
        String RINGTONE_DIR = PathUtil.getSystemMediaDir() + "audio/ringtones/";
        String NOTIFICATION_DIR = PathUtil.getSystemMediaDir() + "audio/notifications/";
        /**
         * Resolves to the same string as NOTIFICATION_DIR.
         */
        String NOTIFICATION_DIR_ALT = PathUtil.getSystemMediaDir() + "audio/notifications/";
    }

    /** Ringtone file names. */
    public interface RingToneFileNames {
        String QIKU_TONE_FILE = "QIKU_Tone.ogg";
        String CURIOSITY_TONE_FILE = "Curiosity.ogg";
        String UNDEFINED_TONE_FILE = "UNDEFINE";
        String DEFAULT_SMS_TONE1_FILE = "Default_SMS_Tone1.ogg";
        String DEFAULT_SMS_TONE2_FILE = "Default_SMS_Tone2.ogg";
        /**
         * These two names differ from DEFAULT_SMS_TONE1_FILE and DEFAULT_SMS_TONE2_FILE only in
         * the case of the t in tone.
         */
        String DEFAULT_SMS_TONE1_LOWER_FILE = "Default_SMS_tone1.ogg";
        String DEFAULT_SMS_TONE2_LOWER_FILE = "Default_SMS_tone2.ogg";
        String MESSAGE01_FILE = "Message01.ogg";
        String MESSAGE02_FILE = "Message02.ogg";
        String MESSAGE04_FILE = "Message04.ogg";
    }

    /** System ringtone SystemProperties keys. */
    public interface SystemRingtoneProps {
        /**
         * Keys of read-only Android system properties, the ro. prefix, that can only be read at
         * runtime. Each _2 key pairs with the unsuffixed key of the same name.
         */
        String PROP_RINGTONE = "ro.config.ringtone";
        String PROP_RINGTONE_2 = "ro.config.ringtone_2";
        String PROP_SMS_TONE = "ro.config.smstone";
        String PROP_SMS_TONE_2 = "ro.config.smstone_2";
        String PROP_NOTIFICATION_SOUND = "ro.config.notification_sound";
    }
}
