package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * String helpers of the pay protocol requests.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Base64 of the UTF-8 bytes, without line breaks; null stays null.
     */
    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
