package unnamed;

import android.util.Base64;

import java.util.Map;
import java.util.TreeMap;

/**
 * Base64 for the encrypted parameters and the request signature.
 */
public class HmacUtil {
    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    /**
     * The MD5 of the parameters in key order, joined as "k1=v1&k2=v2"; the sign parameter itself
     * is left out.
     */
    public static String buildSignature(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return CryptoUtil.md5(sb.toString());
    }
}
