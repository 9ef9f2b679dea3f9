/*
 * Provides the app's string encryption, URL signing and query helpers, locale-based URL choice and
 * process exit. encrypt and encryptSafe pass UTF-8 bytes through three DES rounds, keyed by the
 * three KEY_ constants in a fixed order, and Base64 the result. decrypt undoes the rounds in
 * reverse key order, so the two orders must stay mirrored. signUrl and appendSdkVersion share
 * ensureQuery, so their "&name=value" suffixes always follow a "?".
 */
package unnamed;

import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.dalrira.android.thememall.download.DownloadService;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * 业务特定的常用方法集合
 */
public class BusinessUtil {

    private static final String TAG = "BusinessUtil";

    /**
     * Each key is wrapped in a marker character that the crypto methods strip with replace before
     * use, so the marker and the replace call must stay in step.
     */
    private static final String KEY_CS = "&DES_KEY_PLACEHOLDER_1&";
    private static final String KEY_SHOW = "^DES_KEY_PLACEHOLDER_2^";
    private static final String KEY_THEME = "~DES_KEY_PLACEHOLDER_3~";

    private static final String SIGN_PARAM = "&sign=";
    private static final String SDK_VERSION_PARAM = "&version_sdk_int=";
    private static final Charset CHARSET = StandardCharsets.UTF_8;

    /**
     * Returns "" rather than null for empty input or when an exception is thrown.
     */
    public static String encrypt(String input) {
        String out = "";
        if (!TextUtils.isEmpty(input)) {
            try {
                String key0 = KEY_CS.replace("&", "");
                String key1 = KEY_SHOW.replace("^", "");
                String key2 = KEY_THEME.replace("~", "");

                byte[] cipher0 = CryptoUtil.desEncrypt(input.getBytes(CHARSET), key0);
                byte[] cipher1 = CryptoUtil.desEncrypt(cipher0, key1);
                byte[] result = CryptoUtil.desEncrypt(cipher1, key2);

                out = HmacUtil.encodeBase64(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * Unlike encrypt, this still encrypts an empty string. Any failure, including a null input
     * reaching getBytes, yields null.
     */
    public static String encryptSafe(String input) {
        try {
            String key0 = KEY_CS.replace("&", "");
            String key1 = KEY_SHOW.replace("^", "");
            String key2 = KEY_THEME.replace("~", "");

            byte[] cipher0 = CryptoUtil.desEncrypt(input.getBytes(CHARSET), key0);
            byte[] cipher1 = CryptoUtil.desEncrypt(cipher0, key1);
            byte[] result = CryptoUtil.desEncrypt(cipher1, key2);

            // desEncrypt returns null on failure and the next round passes that null on, so a
            // failure in any of the three rounds shows up here.
            if (result != null) {
                return HmacUtil.encodeBase64(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for empty input, bad Base64 or any DES failure, because desDecrypt throws
     * instead of returning null.
     */
    public static String decrypt(String input) {
        if (!TextUtils.isEmpty(input)) {
            try {
                byte[] cipher = HmacUtil.decodeBase64(input);

                String key2 = KEY_THEME.replace("~", "");
                String key1 = KEY_SHOW.replace("^", "");
                String key0 = KEY_CS.replace("&", "");

                byte[] decipher2 = CryptoUtil.desDecrypt(cipher, key2);
                byte[] decipher1 = CryptoUtil.desDecrypt(decipher2, key1);
                byte[] result = CryptoUtil.desDecrypt(decipher1, key0);

                if (result != null) {
                    return new String(result, CHARSET);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 根据约定计算url的签名，并将签名放置到链接的末尾，用sign作为key
     */
    public static String signUrl(String url) {
        url = ensureQuery(url);
        // The contains check makes signing idempotent: a URL already carrying "&sign=" comes back
        // unchanged.
        if (url != null && !url.contains(SIGN_PARAM)) {
            try {
                TreeMap<String, String> query = HttpUtil.parseQueryParams(url);
                Map<String, String> commonParams = HttpUtil.getPublicParams().toMap();

                for (Map.Entry<String, String> entry : commonParams.entrySet()) {
                    // Replacing the value of an existing key while iterating is not a structural
                    // change, so the loop encodes every common value in place.
                    commonParams.put(entry.getKey(), Uri.encode(entry.getValue()));
                }

                // Common parameters override query parameters of the same name. They enter the
                // signature but are not appended to the URL; only the sign value is.
                query.putAll(commonParams);

                url += SIGN_PARAM + HmacUtil.buildSignature(query);
            } catch (Exception e) {
                e.printStackTrace();
                url = "";
            }

            QikuLogger.debug(TAG, "signed url = " + url);
        }
        return url;
    }

    private static String ensureQuery(String url) {
        if (url != null && !url.contains("?")) {
            url += "?";
        }
        return url;
    }

    public static String appendSdkVersion(String url) {
        url = ensureQuery(url);
        if (url != null && !url.contains(SDK_VERSION_PARAM)) {
            try {
                url += SDK_VERSION_PARAM + MeReleaseUtils.getSdkVersion();
            } catch (Exception e) {
                e.printStackTrace();
                url = "";
            }

            QikuLogger.debug(TAG, "TAG_PLATVERSION url = " + url);
        }
        return url;
    }

    public static String chooseUrl(String zhCNUrl, String enUsUrl) {
        boolean isChinese = !LocaleUtil.isEnglish(AppInitializer.getAppContext());
        // The Chinese URL is also the fallback when no English one is given.
        if (isChinese || TextUtils.isEmpty(enUsUrl)) {
            return zhCNUrl;
        } else {
            return enUsUrl;
        }
    }

    /**
     * 清理资源并结束当前进程
     */
    public static void exitApp() {
        QikuLogger.error(TAG, "invoke killProcess");

        // Cleanup has to come before killProcess, because that call ends this process.
        if (DownloadService.getInstance() != null) {
            DownloadService.getInstance().clearIdleNotification(false);
        }

        AppState.getInstance().shutdown();
        int pid = Process.myPid();
        Process.killProcess(pid);
        System.exit(0);
    }
}
