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
	private static IbimuyuLockerSetter instance;
	private final String updatedFlagKey = "ibimuyu_engine_updated";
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
		channel = AppContext.getAppContext().getResources().getInteger(R.integer.channel);
		engineCodeType = AppContext.getAppContext().getResources().getInteger(R.integer.enginecode_ibimuyu);
		
		pluginName = "ibimuyu_plug_in_checktime";
		apkFileName = "lockscreen";
		historyPackageName = "com.ibimuyu.lockscreen";
		prefKey = "quadetia";
		ThreadPool.cachedExecutor.execute(new Runnable() {
			@Override
			public void run() {
				isInfoMissing();
			}
		});
	}
	
	@Override
	public void onUpgradeInfo(InfoCollector info) {
		super.onUpgradeInfo(info);
	}

	@Override
	public void onDownloadFinished(int result, String downloadFile, InfoCollector updateInfo) {
		super.onDownloadFinished(result, downloadFile, updateInfo);
		File tmpFile = new File(downloadFile);
		if (result == 1 && tmpFile.exists()) {
			Logger.debug(TAG, "download success, downloadFile = " + downloadFile);
			File sdcardEngineDirFile = new File(sdcardEngineDir);
			File lockscreenFile = new File(sdcardEngineDirFile, lockscreenFileName);
			if (!sdcardEngineDirFile.exists()) {
				sdcardEngineDirFile.mkdirs();
			}
			
			if (FileUtils2.copyFile(tmpFile, lockscreenFile)) {
				setEngineUpdated(true);
			}
			FileUtils2.setPermissions(sdcardEngineDirFile, 0777);
			FileUtils2.setPermissions(lockscreenFile, 0777);

			File internalFile = new File(AppContext.getAppContext().getFilesDir(), lockscreenFileName);
			if (!FileUtils2.copyFile(tmpFile, internalFile)) {
				Logger.debug(TAG, "copy file failed");
				internalFile.delete();
			}
		}
	}
	
	public boolean isUpgradeNeeded(InfoCollector info) {
		Logger.debug(TAG, "checkIbimuyuUpgrade is called, mPlugInPackageName := " + pluginPackageName);
		if (info != null) {
			File tmpFile = new File(sdcardEngineDir, lockscreenFileName);
			if (tmpFile.exists()) {
				String md5 = info.getMd5();
				if (!TextUtils.isEmpty(md5) && !md5.equals(Md5Utils.getFileMd5(tmpFile))) {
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
						if (!path.contains(File.separator)) continue;
						String path2 = path.substring(0, path.indexOf(File.separator));
						if (SizeFormatter.isNumeric(path2)) {
							int currentVersion = Integer.valueOf(path.substring(0, path.indexOf(File.separator)));
							Logger.debug(TAG, "check lockscreen file, currentVersion = " + currentVersion + ", remoteVersion = " + info.getVersionCode());
							if (info.getVersionCode() > currentVersion) {
								return true;
							} else {
								return false;
							}
						}
					}
				} catch (Exception e) {
					Logger.errorWithException(TAG, e);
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
				Logger.debug(TAG, "lockscreen file isn't exist");
			}
			return true;
		}

		return false;
	}

	public void isInfoMissing() {
		File internalFile = new File(AppContext.getAppContext().getFilesDir(), lockscreenFileName);
		File sdcardEngineDirFile = new File(sdcardEngineDir);
		File sdcardFile = new File(sdcardEngineDirFile, lockscreenFileName);
		if (!sdcardEngineDirFile.exists()) {
			sdcardEngineDirFile.mkdirs();
		}
		if (internalFile.exists()) {
			Logger.debug(TAG, "overlay sdcard file");
			FileUtils2.copyFile(internalFile, sdcardFile);
			FileUtils2.setPermissions(sdcardFile, 0777);
		}
		FileUtils2.setPermissions(sdcardEngineDirFile, 0777);
		FileUtils2.setPermissions(sdcardFile, 0777);
	}

	public void setEngineUpdated(boolean updated) {
		PrefsStore.putBoolean(updatedFlagKey, updated);
	}
	
	public boolean showInstallingView() {
		return PrefsStore.getBoolean(updatedFlagKey, false);
	}

	public void describeState(String state) {
		if (ThemeTypeUtil.isServiceAvailable()) {
			Logger.error(TAG, "startLockscreenToSystem call stopLockscreenToSystemUI");
			setLockscreenState(0);
		}
        Logger.info(TAG, "startZookingLock " + state);
        ThemeTypeUtil.broadcastLockscreenTheme(true, state, -1);
	}
	
	private void setLockscreenState(int state) {
	    ThemeTypeUtil.broadcastLockscreenTheme(false, "", state);
	}
	
	public void stopLockscreen() {
        Logger.info(TAG, "stopZookingLock ");
        ThemeTypeUtil.broadcastLockscreenTheme(false, "", -1);
	}
}
