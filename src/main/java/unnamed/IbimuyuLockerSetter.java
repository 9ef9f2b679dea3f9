/*
 * Manages a lockscreen engine package stored as a file named "lockscreen" in two places: the app's
 * internal files directory and a fixed directory under external storage. The constructor sets the
 * inherited downloader fields. It then queues a background copy of the internal file to external
 * storage. On a successful download, the file is copied to both places and a stored preference
 * flag records the update. isUpgradeNeeded checks the external copy's MD5 and reads a version from
 * the numeric top-level directory inside the copy, opened as a zip. Lockscreen start and stop go
 * out as LockScreenUtil broadcasts.
 */
package unnamed;

import android.os.Environment;
import android.text.TextUtils;

import com.dalrira.os.show.R;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 此类为了下载内置锁屏的安装包。以及下载完毕后进行安装，更新
 */
public class IbimuyuLockerSetter extends PlugInDownloader {
	/**
	 * Created lazily by the synchronized getInstance, so only one instance is built even with
	 * concurrent first calls.
	 */
	private static IbimuyuLockerSetter instance;
	private final String updatedFlagKey = "ibimuyu_engine_updated";
	/**
	 * Built once per instance and shared by download handling, the upgrade check and
	 * copyEngineToSdcard; it resolves to the external storage root followed by
	 * Android/data/quadetia.
	 */
	private final String sdcardEngineDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + "quadetia";
	private final String lockscreenFileName = "lockscreen";

	public static synchronized IbimuyuLockerSetter getInstance() {
		if (instance == null) {
			instance = new IbimuyuLockerSetter();
		}
		return instance;
	}

	private IbimuyuLockerSetter() {
		TAG = "IbimuyuPlugInManager";
		channel = AppInitializer.getAppContext().getResources().getInteger(R.integer.channel);
		engineCodeType = AppInitializer.getAppContext().getResources().getInteger(R.integer.enginecode_ibimuyu);
		
		pluginName = "ibimuyu_plug_in_checktime";
		apkFileName = "lockscreen";
		historyPackageName = "com.ibimuyu.lockscreen";
		prefKey = "quadetia";
		// Queued on an executor, so the first getInstance call returns without waiting for the
		// file copy and permission changes.
		ExecutorUtil.cachedExecutor.execute(new Runnable() {
			@Override
			public void run() {
				copyEngineToSdcard();
			}
		});
	}
	
	@Override
	public void onUpgradeInfo(UpdateInfo info) {
		super.onUpgradeInfo(info);
	}

	@Override
	public void onDownloadFinished(int result, String downloadFile, UpdateInfo updateInfo) {
		super.onDownloadFinished(result, downloadFile, updateInfo);
		File tmpFile = new File(downloadFile);
		// Only result 1 with an existing file counts as success; any other outcome leaves both
		// stored copies untouched.
		if (result == 1 && tmpFile.exists()) {
			QikuLogger.debug(TAG, "download success, downloadFile = " + downloadFile);
			File sdcardEngineDirFile = new File(sdcardEngineDir);
			File lockscreenFile = new File(sdcardEngineDirFile, lockscreenFileName);
			if (!sdcardEngineDirFile.exists()) {
				sdcardEngineDirFile.mkdirs();
			}
			
			// The updated flag is set only if the external copy succeeds, but the permissions
			// below are applied either way.
			if (FileUtils2.copyFile(tmpFile, lockscreenFile)) {
				setEngineUpdated(true);
			}
			FileUtils2.setPermissions(sdcardEngineDirFile, 0755);
			FileUtils2.setPermissions(lockscreenFile, 0644);

			// This internal copy is what copyEngineToSdcard later writes over the external file,
			// so a failed copy is deleted rather than left behind.
			File internalFile = new File(AppInitializer.getAppContext().getFilesDir(), lockscreenFileName);
			if (!FileUtils2.copyFile(tmpFile, internalFile)) {
				QikuLogger.debug(TAG, "copy file failed");
				internalFile.delete();
			}
		}
	}
	
	/**
	 * Returns false only for null info or a local version at or above the remote one. It returns
	 * true when the external file is missing, fails the MD5 check (the file is then deleted),
	 * can't be read as a zip, or has no numeric top-level directory.
	 */
	public boolean isUpgradeNeeded(UpdateInfo info) {
		QikuLogger.debug(TAG, "checkIbimuyuUpgrade is called, mPlugInPackageName := " + pluginPackageName);
		if (info != null) {
			File tmpFile = new File(sdcardEngineDir, lockscreenFileName);
			if (tmpFile.exists()) {
				String md5 = info.getMd5();
				// An empty remote MD5 skips this comparison and goes straight to the version
				// check.
				if (!TextUtils.isEmpty(md5) && !md5.equals(Md5Util.getFileMd5(tmpFile))) {
					tmpFile.delete();
					return true;
				}
				ZipFile zipFile = null;
				try {
					zipFile = new ZipFile(tmpFile);
					Enumeration<? extends ZipEntry> entries = zipFile.entries();
					while (entries.hasMoreElements()) {
						ZipEntry entry = entries.nextElement();
						String path = entry.getName();
						// Entries with no separator are skipped, and the first entry whose leading
						// segment is all digits decides. For example, "12/x.xml" gives version 12:
						// remote 13 returns true, remote 12 returns false.
						if (!path.contains(File.separator)) continue;
						String versionDir = path.substring(0, path.indexOf(File.separator));
						if (StringFormatUtil.isNumeric(versionDir)) {
							int currentVersion = Integer.valueOf(path.substring(0, path.indexOf(File.separator)));
							QikuLogger.debug(TAG, "check lockscreen file, currentVersion = " + currentVersion + ", remoteVersion = " + info.getVersionCode());
							if (info.getVersionCode() > currentVersion) {
								return true;
							} else {
								return false;
							}
						}
					}
				} catch (Exception e) {
					QikuLogger.errorWithException(TAG, e);
					e.printStackTrace();
				} finally {
					if (zipFile != null) {
						try {
							zipFile.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				QikuLogger.debug(TAG, "lockscreen file isn't exist");
			}
			// Reached for a missing file, a zip error, or no numeric directory; each of these is
			// treated as needing an upgrade.
			return true;
		}

		return false;
	}

	/**
	 * Overwrites the external file from the internal copy when one exists. The directory and file
	 * permissions are reapplied even when nothing was copied.
	 */
	public void copyEngineToSdcard() {
		File internalFile = new File(AppInitializer.getAppContext().getFilesDir(), lockscreenFileName);
		File sdcardEngineDirFile = new File(sdcardEngineDir);
		File sdcardFile = new File(sdcardEngineDirFile, lockscreenFileName);
		if (!sdcardEngineDirFile.exists()) {
			sdcardEngineDirFile.mkdirs();
		}
		if (internalFile.exists()) {
			QikuLogger.debug(TAG, "overlay sdcard file");
			FileUtils2.copyFile(internalFile, sdcardFile);
			FileUtils2.setPermissions(sdcardFile, 0644);
		}
		FileUtils2.setPermissions(sdcardEngineDirFile, 0755);
		FileUtils2.setPermissions(sdcardFile, 0644);
	}

	public void setEngineUpdated(boolean updated) {
		PreferenceStore2.putBoolean(updatedFlagKey, updated);
	}
	
	public boolean isEngineUpdated() {
		return PreferenceStore2.getBoolean(updatedFlagKey, false);
	}

	/**
	 * When the lockscreen service is available, a state-0 broadcast is sent first; the start
	 * broadcast then carries the path and -1.
	 */
	public void startLockscreen(String lockscreenPath) {
		if (LockScreenUtil.isServiceAvailable()) {
			QikuLogger.error(TAG, "startLockscreenToSystem call stopLockscreenToSystemUI");
			setLockscreenState(0);
		}
        QikuLogger.info(TAG, "startZookingLock " + lockscreenPath);
        LockScreenUtil.broadcastLockscreenTheme(true, lockscreenPath, -1);
	}
	
	private void setLockscreenState(int state) {
	    LockScreenUtil.broadcastLockscreenTheme(false, "", state);
	}
	
	public void stopLockscreen() {
        QikuLogger.info(TAG, "stopZookingLock ");
        LockScreenUtil.broadcastLockscreenTheme(false, "", -1);
	}
}
