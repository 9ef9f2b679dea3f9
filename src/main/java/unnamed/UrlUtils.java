/*
 * Adds a resType=api parameter by appending "&resType=api" to the given URL.
 */
package unnamed;

public class UrlUtils {
    public static String appendResType(String url) {
        return url + "&resType=api";
    }
}
