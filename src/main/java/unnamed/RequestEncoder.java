package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Signs the query of an ad request.
 */
public class RequestEncoder {

    /**
     * Appends the md5 of the query as "sign". The timeout is not part of the query.
     */
    public static String encode(Context context, String query, int timeout) {
        if (TextUtils.isEmpty(query)) {
            return query;
        }
        return query + "&sign=" + CryptoUtil.md5(query);
    }
}
