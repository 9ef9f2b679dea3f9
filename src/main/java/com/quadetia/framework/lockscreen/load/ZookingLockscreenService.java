/*
 * Picks a lock-screen or icon service implementation and forwards LockscreenInterface calls to it.
 * Initialization can build a context for a configured package, including its code. PackageContext
 * then takes the class loader, resources and package name from that package and everything else
 * from the host context. A channel is read from the package's metadata, and a flag bit chooses
 * which implementation is initialized. The implementations are static, so all instances share
 * them.
 */
package com.quadetia.framework.lockscreen.load;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import unnamed.IconServiceImpl;
import unnamed.LockscreenServiceImpl;
import unnamed.PrefsProvider;
import unnamed.QikuLogger;

public class ZookingLockscreenService implements LockscreenInterface {

	/**
	 * When this bit is set in flags, doInit selects the icon implementation; otherwise it selects
	 * the lock one.
	 */
	private static final int FLAG_ICON_ADJUST = 0x10000000;

	private static final String TAG = "Load.LockScreenService";

	private static LockscreenInterface mIconInterface, mLockInterface;

	private LockscreenInterface mInterface = null;

	private String mPackName = "com.ibimuyu.lockscreen";

	private PackageContext mContext;

	@Override
	public boolean onInit(Context base, Handler msgHandler, int flags) {
		return onInit(base, msgHandler, flags, true);
	}

	public boolean onInit(Context base, Handler msgHandler) {
		return onInit(base, msgHandler, 0);
	}

	/**
	 * mPackName is set first, so both the package context and the metadata lookup use the given
	 * name.
	 */
	public boolean onInit(Context base, Handler msgHandler, int flags,
			String packName) {
		mPackName = packName;
		return onInit(base, msgHandler, flags, true);
	}

	public boolean onInit(Context base, Handler msgHandler, int flags,
			boolean needConfigPack) {
		log("onCreate");

		Context pluginBase = base;
		// If the package is not found, the error is printed and the host context serves as the
		// plugin context too.
		if (needConfigPack) {
			try {
				pluginBase = base.createPackageContext(mPackName,
						Context.CONTEXT_INCLUDE_CODE
								| Context.CONTEXT_IGNORE_SECURITY);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return doInit(base, pluginBase, flags, msgHandler);
	}

	public boolean doInit(Context contextBase, Context pluginContextBase,
			int flags, Handler msgHandler) {
		mContext = new PackageContext(contextBase, pluginContextBase);

		log("doInit");
		try {
			// Any failure here, including a missing package or missing metadata, is swallowed and
			// the channel is left as it was.
			ApplicationInfo info = mContext.getPackageManager()
					.getApplicationInfo(mPackName,
							PackageManager.GET_META_DATA);
			String channel = info.metaData.getString("IBIMUYUCHANNEL");
			PrefsProvider.setChannel(channel);
		} catch (Exception e) {
		}

		// loadClass runs only while either implementation is missing, so later instances reuse the
		// existing ones.
		if (mLockInterface == null || mIconInterface == null) {
			loadClass();
		}
		if ((FLAG_ICON_ADJUST & flags) != 0) {
			mInterface = mIconInterface;
		} else {
			mInterface = mLockInterface;
		}

		// Returns false when no implementation could be created.
		if (mInterface != null) {
			return mInterface.onInit(mContext, msgHandler, flags);
		}
		return false;
	}

	public LockscreenInterface getLockscreenInterface() {
		return mLockInterface;
	}

	/**
	 * If the second constructor throws, the lock implementation is kept and the icon one stays
	 * null, so the next doInit calls this again.
	 */
	public static final LockscreenInterface loadClass() {
		try {
			mLockInterface = new LockscreenServiceImpl();
			mIconInterface = new IconServiceImpl();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mLockInterface;
	}

	private static final int VERSION = 2;

	private void log(String... args) {
		StringBuilder builder = new StringBuilder();
		for (String string : args) {
			builder.append(string);
		}
		Log.d(TAG, builder.toString());
	}

	@Override
	public Object onWrapperCall(Message msg) {
		log("onWrapperCall,msg=" + msg);
		if (mInterface != null) {
			return mInterface.onWrapperCall(msg);
		}
		return null;
	}

	@Override
	public boolean onWrapperMsg(Message msg) {
		log("onWrapperMsg,msg=" + msg);
		if (mInterface != null) {
			return mInterface.onWrapperMsg(msg);
		}
		return false;
	}

	public static void setAppTag(String tag) {
		PrefsProvider.setAppTag(tag);
	}

	public static void setChannel(String channel) {
		PrefsProvider.setChannel(channel);
	}

	public static void attachBaseContext(Context base) {
		QikuLogger.info(TAG, "attachBaseContext, base=" + base);
	}

	/**
	 * Accepts versions from 2 up to VERSION: with VERSION at 2, 1 and 3 are rejected and only 2
	 * passes.
	 */
	@Override
	public boolean checkVersion(int version) {
		return version > 1 && version <= VERSION;
	}

	/**
	 * Only these three lookups go to the package context; all other calls, such as system
	 * services, go to the base context.
	 */
	static class PackageContext extends ContextWrapper {

		private Context packageContext;

		public PackageContext(Context base, Context packageContext) {
			super(base);
			this.packageContext = packageContext;
		}

		@Override
		public ClassLoader getClassLoader() {
			return packageContext.getClassLoader();
		}

		@Override
		public Resources getResources() {
			return packageContext.getResources();
		}

		@Override
		public String getPackageName() {
			return packageContext.getPackageName();
		}

	}
}
