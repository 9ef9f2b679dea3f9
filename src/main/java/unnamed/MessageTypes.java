package unnamed;

/**
 * Names of message types for logs.
 */
public class MessageTypes {

    public static String getName(int type) {
        return "type" + type;
    }
}
