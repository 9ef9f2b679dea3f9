package unnamed;

/**
 * Settings of the lock-screen engine that the host passes as init flags, and the engine's runner
 * id for event reports.
 */
public class AppConfig3 {

    public static final String RUNNER_ID = "com.ibimuyu.lockscreen";

    /** Whether the engine checks the operator's abroad flag; on unless init flag 4 is set. */
    public static boolean checkAbroad = true;

    /** The host's second option; on unless init flag 2 is set. */
    public static boolean option2 = true;

    public static void init(boolean checkAbroad, boolean option2) {
        AppConfig3.checkAbroad = checkAbroad;
        AppConfig3.option2 = option2;
    }
}
