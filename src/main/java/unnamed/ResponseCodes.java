/*
 * Holds two integer response codes as constants; the class cannot be instantiated.
 */
package unnamed;

public class ResponseCodes {
    public static final int CODE_PRIMARY = 1004;

    public static final int CODE_SECONDARY = 1010;

    private ResponseCodes() {

    }
}
