package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * Authority of the push SDK's provider (DBPushProvider): the app's package name followed by
 * ".push.provider".
 */
public class PushConfig {
    public static String authority;

    public static void init(String packageName) {
        authority = packageName + ".push.provider";
    }

    /**
     * URI of a table of the provider.
     */
    static Uri tableUri(Context context, String table) {
        if (authority == null) {
            init(context.getPackageName());
        }
        return Uri.parse("content://" + authority + "/" + table);
    }
}
