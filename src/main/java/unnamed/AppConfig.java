package unnamed;

/**
 * Build-time switches of this app.
 */
public class AppConfig {
    /** The trial check stays registered; nothing may switch it off. */
    public static final boolean DISABLE_TRIAL_HELPER = false;
    /** This build is the domestic one. */
    public static final boolean IS_ABROAD = false;
}
