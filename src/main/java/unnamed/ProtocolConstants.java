package unnamed;

/**
 * Command ids and version of the pay protocol requests (package protocol).
 */
public final class ProtocolConstants {

    public static final String VERSION = "1.0";

    public static final int CMD_LOGIN = 1;

    public static final int CMD_KEY_EXCHANGE = 2;

    public static final int CMD_PAY = 3;

    private ProtocolConstants() {
    }
}
