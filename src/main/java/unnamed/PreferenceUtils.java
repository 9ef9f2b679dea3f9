/*
 * Opens the private shared preferences file of the given name on the given context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named private preference files, e.g. "video_wallpaper".
 */
public class PreferenceUtils {

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
