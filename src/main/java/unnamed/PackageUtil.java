/*
 * Wraps PackageManager queries for installed packages and APK files, caches this app's own version
 * code and name, launches install, uninstall and app-store intents, and keeps day and
 * system-version markers in shared preferences. packageName and the two caches are static;
 * packageName is read from AppInitializer's context when the class is initialized.
 * shouldCheckUpgrade and recordUpgradeCheckDate share a preferences file named by the caller. Once
 * a date is recorded, checks in that file are suppressed for the rest of that calendar day. Most
 * lookups swallow failures and return null, -1 or false.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Calendar;

public class PackageUtil {
	private static final String TAG = "PackageUtil";
	/**
	 * Read once at class initialization; getVersionCode and getVersionName always query this
	 * package, whatever context they are given.
	 */
	public static final String packageName = AppInitializer.getAppContext().getPackageName();

	/**
	 * -1 and null mean not loaded yet; a failed lookup leaves them unset, so the next call tries
	 * again.
	 */
	private static int cachedVersionCode = -1;
	private static String cachedVersionName = null;

	public static boolean isPackageInstalled(Context context, String strPackageName) {
		boolean isInstalled = false;

		try {
			PackageInfo packInfo = null;
			// The inner catch turns any lookup failure, including not-installed, into a null
			// PackageInfo, so only a non-null result means installed.
			try {
				packInfo = context.getPackageManager().getPackageInfo(strPackageName, 0);
			} catch (Exception e) {
			}

			if (packInfo != null) {
				isInstalled = true;
			} else {
				isInstalled = false;
			}
		} catch (Exception e) {
			isInstalled = false;
		}

		return isInstalled;
	}

	/**
	 * Gives null for an empty name, a null context or any lookup failure, including a package that
	 * is not installed.
	 */
	public static String getApkVersionCodeString(Context context, String strPackageName) {

		try {
			if (TextUtils.isEmpty(strPackageName) || context == null) {
				return null;
			}
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(strPackageName, 0);
			return Integer.toString(packInfo.versionCode);

		} catch (Exception e) {
			QikuLogger.error(TAG, "getApkVersionCode, exception:" + e.getMessage() + " strPackageName: " + strPackageName);
		}

		return null;

	}

	public static int getApkVersionCode(Context context, String strPackageName) {
		// -1 is returned for an empty name, a null context or any lookup failure.
		int versionCode = -1;
		try {
			if (TextUtils.isEmpty(strPackageName) || context == null) {
				return versionCode;
			}
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(strPackageName, 0);
			versionCode = packInfo.versionCode;

			QikuLogger.error(TAG, "strCurrentVersion: " + versionCode + " packInfo.versionCode: " + packInfo.versionCode
					+ " strPackageName: " + strPackageName);

		} catch (Exception e) {
			QikuLogger.error(TAG, "getApkVersionCode, exception:" + e.getMessage() + " strPackageName: " + strPackageName);
		}

		return versionCode;
	}

	public static String getApkVersionName(Context context, String strPackageName) {
		String strCurrentVersionName = null;

		try {
			if (TextUtils.isEmpty(strPackageName) || context == null) {
				return strCurrentVersionName;
			}
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(strPackageName, 0);
			strCurrentVersionName = packInfo.versionName;

		} catch (Exception e) {
			QikuLogger.error(TAG, "getApkVersionName, exception:" + e.getMessage() + " strPackageName: " + strPackageName);
		}

		return strCurrentVersionName;
	}

	public static ApplicationInfo getInstalledApplicationInfo(Context context, String strPackageName) {
		ApplicationInfo applicationInfo = null;

		try {
			PackageManager mgr = context.getPackageManager();
			applicationInfo = mgr.getApplicationInfo(strPackageName, PackageManager.GET_META_DATA);
		} catch (Exception e) {
			applicationInfo = null;
		}

		return applicationInfo;
	}

	public static PackageInfo getArchivePackageInfo(Context context, String apkFilePath) {
		// Returns null for a path FileUtils2 rejects or when parsing the archive throws;
		// GET_ACTIVITIES makes the result include the APK's activities.
		if (!FileUtils2.isPathValid(apkFilePath)) {
			return null;
		}
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			packageInfo = null;
		}
		return packageInfo;
	}

	public static boolean isVersionNameLong(Context context) {
		String strCurrentVersionName = getApkVersionName(context, context.getPackageName());

		// The threshold is 19 characters; for example "1.2.3" has length 5 and gives false.
		return (strCurrentVersionName.length() > 19);
	}

	public static boolean isCurrentVersionNameLong() {
		// Same 19-character rule, but it goes through the cached getVersionName for this app.
		return getVersionName(AppInitializer.getAppContext()).length() > 19;
	}

	/**
	 * Synchronized on the class, so concurrent first calls fill the cache one at a time; the
	 * context is used only for its PackageManager.
	 */
	public synchronized static int getVersionCode(Context context) {
		if (cachedVersionCode < 0) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
				cachedVersionCode = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				// ignore it
			}
		}
		return cachedVersionCode;
	}

	public synchronized static String getVersionName(Context context) {
		// isEmpty means an empty or null cached name is looked up again on every call.
		if (TextUtils.isEmpty(cachedVersionName)) {
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
				cachedVersionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return cachedVersionName;
	}

	public static boolean isPackageExists(String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = AppInitializer.getAppContext().getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}
		return packageInfo != null;
	}

	/**
	 * Starts the store app's launch intent with extras and returns 0, or -3 on any exception; if
	 * the store is not installed, getLaunchIntentForPackage returns null and the putExtra call
	 * throws, which also returns -3.
	 */
	public static int openAppStoreDetail(Context context, String packageName, boolean autoDownload) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.qihoo.appstore");
			intent.putExtra("from_out_side_start_type", 90001);
			intent.putExtra("startype", 90001);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Older stores are sent a search for the package; newer ones get a direct package
			// request that carries autoDownload.
			if (isOldAppStore(context, "com.qihoo.appstore")) {
				intent.putExtra("activityKey", "appInfo");
				intent.putExtra("search_content", packageName);
			} else {
				intent.putExtra("start_activity_index", 30);
				intent.putExtra("from_out_side", "com.example.android.xtime");
				intent.putExtra("pkg_name", packageName);
				intent.putExtra("auto_download", autoDownload);
				intent.putExtra("support_diff_update", true);
			}
			intent.putExtra("exit_directly", true);
			context.startActivity(intent);
		} catch (Exception e) {
			return -3;
		}
		return 0;
	}

	// An app store that is missing or older than 199801 counts as old
	private static boolean isOldAppStore(Context context, String appStorePackage) {
		boolean isOldStore = true;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(appStorePackage, 0);
			if (packageInfo.versionCode >= 199801) {
				isOldStore = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return isOldStore;
	}

	/**
	 * True only when the fixed component resolves to an activity; any exception gives false.
	 */
	private static boolean canResolveMmsActivity(Context context) {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.android.mms", "com.dalrira.android.mms.ui.MmsConversationListActivity"));
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	public static boolean isUpgradeDisabled() {
		return false;
	}

	/**
	 * Compares today's year, month and day with the values last stored in the caller's preferences
	 * file, and returns false only when all three match. Missing keys read as 0, so a file with no
	 * recorded date always gives true. Calendar.MONTH is zero-based here and in
	 * recordUpgradeCheckDate, so stored and current values match.
	 */
	public static boolean shouldCheckUpgrade(String tag, String packageName, String xmlName) {
		boolean checkUpgrade = true;
		SharedPreferences preferences = AppInitializer.getAppContext().getSharedPreferences(xmlName, Context.MODE_PRIVATE);
		if (preferences != null) {
			Calendar calendar = Calendar.getInstance();
			int yearIndex = calendar.get(Calendar.YEAR);
			int monthIndex = calendar.get(Calendar.MONTH);
			int dayIndex = calendar.get(Calendar.DAY_OF_MONTH);
			int lastYearIndex = preferences.getInt("YEAR", 0);
			int lastMonthIndex = preferences.getInt("MONTH", 0);
			int lastDayIndex = preferences.getInt("DAY_OF_MONTH", 0);
			if ((yearIndex == lastYearIndex) && (monthIndex == lastMonthIndex) && (dayIndex == lastDayIndex)) {
				checkUpgrade = false;
			}
		}
		QikuLogger.debug(tag, "packageName := " + packageName + ", checkUpgrade : = " + checkUpgrade );
		return checkUpgrade;
	}

	/**
	 * Writes the same three keys shouldCheckUpgrade reads; apply updates the in-memory preferences
	 * at once and writes to disk in the background.
	 */
	public static void recordUpgradeCheckDate(String xmlName) {
		Calendar calendar = Calendar.getInstance();
		int yearIndex = calendar.get(Calendar.YEAR);
		int monthIndex = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		Context context = AppInitializer.getAppContext();
		SharedPreferences preferences = context.getSharedPreferences(xmlName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("YEAR", yearIndex);
		editor.putInt("MONTH", monthIndex);
		editor.putInt("DAY_OF_MONTH", dayOfMonth);
		editor.apply();
	}

	/**
	 * Does nothing when the path is empty or the file is missing; from Oreo onward the file goes
	 * through a FileProvider content URI with grant flags, earlier through a plain file URI.
	 */
	public static void installApk(Context context, String apkPath) { // 本地路径
		QikuLogger.debug(TAG, "installApk apkPath=" + apkPath);

		if (TextUtils.isEmpty(apkPath)) {
			QikuLogger.error(TAG, "apkPath is empty!!!");
			return;
		}

		File file = new File(apkPath);
		if (!file.exists()) {
			QikuLogger.error(TAG, "file not exists!!!");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri apkUri;
		if (DeviceUtil.isOreoOrLater()) {
			apkUri = FileProvider.getUriForFile(context, "com.dalrira.os.show.fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 授予权限
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);// 授予写入权限
		} else {
			apkUri = Uri.fromFile(file);
		}

		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		// NEW_TASK is needed because the given context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Launches the system delete screen for the package from a new thread using the app context;
	 * failures are logged and not reported back.
	 */
	public static void uninstallApk(final String pkgName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Uri packageURI = Uri.parse("package:"+pkgName);
					Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);
					uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppInitializer.getAppContext().startActivity(uninstallIntent);
				} catch (Exception e) {
					QikuLogger.errorWithException(TAG, e);
				}
			}
		}).start();
	}

	public static void checkSystemReleaseVersionChanged() {
		final String currentSysVersion = DeviceConfig.getSystemReleaseVersion();
		// The current version is the default, so the first run with no stored value counts as
		// unchanged.
		final String lastSysVersion = PreferenceStore2.getString(
				"Last_System_Release_Version", currentSysVersion);
		// Temp files are cleared only when the stored release differs; both branches store the
		// current value.
		if (!lastSysVersion.equals(currentSysVersion)) {
			QikuLogger.debug(TAG, "System release version has changed");
			PreferenceStore2.putString("Last_System_Release_Version",
					currentSysVersion);
			CacheCleaner.clearTempFiles();
		} else {
			PreferenceStore2.putString("Last_System_Release_Version",
					currentSysVersion);
		}
	}

}
