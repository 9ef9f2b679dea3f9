/*
 * Flattens a two-level Bundle into a string map. Each top-level value must be a Bundle holding a
 * Parcelable array under "data", and each array element is a Bundle whose two caller-named strings
 * become one key and one value. ServerKeys only holds string constants for the app name, version
 * and remote switch keys.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Set;

public class BundleParser {

	private BundleParser() {

	}
	/**
	 * 云端Keys解析模块（云端宏开关、记录点数开关等）
	 */
	public static class ServerKeys {
		private ServerKeys(){}

		// 应用标识
		public static final String APP_NAME = "CoolShow";
		// 版本标识
		public static final String VERSION_V1 = "V1.0";
		public static final String VERSION_NUMBER = "1.0";
		// 宏开关
		public static final String GET_POINTS_ENABLE_API = "getPointsEnable";
		public static final String THEME_LOCKSCREEN_SWITCH_API = "ThemeLockscreenSwitch";
		public static final String GET_LOCKSCREEN_STATE_API = "getThemeLockscreenState";
		public static final String LOCKSCREEN_STYLE_KEY = "lockscreen_style";
		public static final String CONTACTS_KEY = "contacts";
		public static final String DESKTOP_ICON_KEY = "Desktop_icon";
		public static final String DYNAMIC_WALLPAPER_KEY = "dynamic_wallpaper";
		public static final String WALLPAPER_ONLINE_ENTRANCE = "WallpaperOnlineEntrance";
		public static final String DESK_ONLINE_ENTRANCE = "DeskOnlineEntrance";
		public static final String CONTACT_ONLINE_ENTRANCE = "ContactOnlineEntrance";
		public static final String LOCK_ONLINE_ENTRANCE = "LockOnlineEntrance";
	}

	/**
	 * Returns null for a null bundle, for a top-level value that is not a Bundle, and for an entry
	 * whose data array is missing or empty, dropping any pairs already collected. An empty bundle
	 * yields an empty map. A repeated key keeps the last value read: two elements with key "a" and
	 * values "1" then "2" leave "a" mapped to "2".
	 */
	public static HashMap<String, String> bundleToMap(Bundle bundle, String key, String value) {
		if (bundle == null) {
			return null;
		}
		final HashMap<String, String> result = new HashMap<>();
		final Set<String> keys = bundle.keySet();

		for (String entryKey : keys) {
			Bundle entry = bundle.getBundle(entryKey);
			if (entry == null) {return null;}

			Parcelable[] innerData = entry.getParcelableArray("data");

			if (innerData != null && innerData.length != 0) {
				int position = 0;
				int count = innerData.length;
				Bundle next;
				
				while (position < count) {
					next = (Bundle) innerData[position];
					result.put(next.getString(key), next.getString(value));
					position++;
				}
			} else {
				return null;
			}
		}
		return result;
	}
}
