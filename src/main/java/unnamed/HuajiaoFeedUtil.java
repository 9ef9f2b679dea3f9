package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalrira.android.thememall.app.H5SupportWebActivity;

/**
 * Opens the link of a wallpaper's feed panel in the app's web page.
 */
public class HuajiaoFeedUtil {

    public static void openHuajiao(Context context, String title, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, H5SupportWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SkipUtil.startIntentSafely(context, intent);
    }
}
