package com.quadetia.framework.lockscreen.load;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stands for the lock screen package that hosts ZookingLockscreenService on this device.
 */
public class QikuLockscreenServiceHelper {

	private static final String LOCKSCREEN_PACKAGE = "com.ibimuyu.lockscreen";

	private QikuLockscreenServiceHelper() {
	}

	/**
	 * Returns null when the lock screen package is not installed.
	 */
	public static QikuLockscreenServiceHelper create(Context context) {
		try {
			context.getPackageManager().getPackageInfo(LOCKSCREEN_PACKAGE, 0);
			return new QikuLockscreenServiceHelper();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
