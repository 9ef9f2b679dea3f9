/*
 * Builds and maintains the list of lock screen scenes on the device and records which scene is
 * applied. A scan puts a built-in default entry first, then scenes packed as zip archives in a
 * system directory, then scenes described by .ini files in each storage path's SceneNewData
 * folder. Entries whose archive is gone or lacks a package name are then deleted, along with their
 * ini file, download record and matching local theme. Downloaded archives become JSON through
 * buildSceneJson or toJson, writeIniFile saves that JSON as an ini file, and readSceneInfo parses
 * it back. The applied scene id, scene info and names sit in fields mirrored to the "scene_id"
 * preferences: loaded by the constructor, written by the save helpers.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.FileUtils;
import android.text.TextUtils;

import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.os.show.R;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class LockScreenLocalApi {

	private static final String TAG = "LockScreenLocalApi";

	/**
	 * These keys are shared by ini files, JSON descriptions and archive property files, so a value
	 * written under one format is read back under the same name in the others.
	 */
	private static final String SCENE_E_NAME_KEY = "sceneEName";
	private static final String SCENE_Z_NAME_KEY = "sceneZName";
	private static final String INTRO_KEY = "intro";
	private static final String AUTHOR_NAME_KEY = "authorName";
	private static final String PACKAGE_NAME_KEY = "packageName";
	private static final String SCENE_TOTAL_SIZE_KEY = "sceneTotalSize";
	private static final String ICON_HD_KEY = "iconHd";

	private static final String SCENE_ID_KEY = "sceneId";
	private static final String SCENE_INFO_KEY = "sceneInfo";

	/**
	 * Name keys are used only in the preferences file, never in ini or JSON data.
	 */
	private static final String NAME_KEY = "name";
	private static final String EN_NAME_KEY = "enName";

	/**
	 * Applied scene id. -1 and 0 are special: loadPrefs defaults to -1, and when the id is 0 the
	 * scene is identified by sceneInfo, which isSceneApplied compares against rid or sid.
	 */
	private long sceneId;
	private String sceneInfo;
	
	private String name;
	private String enName;

	/**
	 * Per-instance and never persisted, so the one-time normalisation in isSceneApplied runs once
	 * for each new instance.
	 */
	private boolean autoSwitchStarted = false;

	public LockScreenLocalApi() {
		// Reads the preferences through the application context, so AppInitializer must already
		// hold a context when this class is constructed.
		loadPrefs();
	}

	/**
	 * Returns null on any exception, for example a missing archive or entry, so callers such as
	 * defaultSceneInfo must handle null. The stream is closed in finally on both paths.
	 */
	public static PropertyManager readPropertiesFromZip(String zipFilePath, String entryName) {
		InputStream is = null;
		try {
			is = ZipHelper.getEntryStream(zipFilePath, entryName);
			PropertyManager pm = new PropertyManager();
			pm.parseProperties(is);
			return pm;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	// ////////////////////////////// ini local info
	// //////////////////////////////////////

	public ArrayList<SceneInfo> scanLockscreenFiles() {
		// Order is fixed: default first, system archives next, ini scenes last. Cleanup only
		// touches entries with a positive cpid, so the default (-1) and system entries (0) always
		// survive it.
		QikuLogger.info(TAG, "scanLockscreenFiles");

		ArrayList<SceneInfo> sceneInfoList = new ArrayList<>();
		SceneInfo defaultSceneInfo = defaultSceneInfo();
		sceneInfoList.add(defaultSceneInfo);

		ArrayList<SceneInfo> systemSceneList = scanZipDirectory("/system/lib/uitechno/lockscreen");
		if (systemSceneList != null && systemSceneList.size() > 0) {
			sceneInfoList.addAll(systemSceneList);
		}

		ArrayList<SceneInfo> sceneNewDataList = scanSceneNewData();
		if (sceneNewDataList != null && sceneNewDataList.size() > 0) {
			sceneInfoList.addAll(sceneNewDataList);
		}

		// Edits the list in place and may delete files, download records and theme rows as a side
		// effect.
		cleanupStaleScenes(sceneInfoList);

		return sceneInfoList;
	}

	/**
	 * Synchronized so calls on one instance do not write ini files at the same time. Each key is
	 * copied only when the JSON has it, while apkPath is always written. A null or empty argument
	 * logs an error and writes nothing.
	 */
	public synchronized void writeIniFile(String apkPath, File saveFile, String descJson) {
		QikuLogger.info(TAG, "writeIniFile apkPath := " + apkPath + "\niniFile := " + saveFile + " jsonInfos: " + descJson);
		if (TextUtils.isEmpty(apkPath) || saveFile == null || TextUtils.isEmpty(descJson)) {
			QikuLogger.error(TAG, "writeIniFile params error");
			return;
		}
		
		try {
			JSONObject jo = new JSONObject(descJson);

			Properties properties = new Properties();
			if (jo.has(SCENE_ID_KEY)) properties.put(SCENE_ID_KEY, jo.getLong(SCENE_ID_KEY));
			if (jo.has("rid")) properties.put("rid", jo.getLong("rid"));
			if (jo.has(SCENE_E_NAME_KEY)) properties.put(SCENE_E_NAME_KEY, jo.optString(SCENE_E_NAME_KEY, ""));
			if (jo.has(SCENE_Z_NAME_KEY)) properties.put(SCENE_Z_NAME_KEY, jo.optString(SCENE_Z_NAME_KEY, ""));
			if (jo.has(AUTHOR_NAME_KEY)) properties.put(AUTHOR_NAME_KEY, jo.optString(AUTHOR_NAME_KEY, ""));
			if (jo.has(INTRO_KEY)) properties.put(INTRO_KEY, jo.optString(INTRO_KEY, ""));
			// optLong falls back to the apk length when the value can't be read as a number. For
			// example, buildSceneJson stores "" for a non-numeric size, so a 2048-byte apk gives
			// sceneTotalSize 2048.
			if (jo.has(SCENE_TOTAL_SIZE_KEY)) properties.put(SCENE_TOTAL_SIZE_KEY, jo.optLong(SCENE_TOTAL_SIZE_KEY, new File(apkPath).length()));
			if (jo.has(PACKAGE_NAME_KEY)) properties.put(PACKAGE_NAME_KEY, jo.optString(PACKAGE_NAME_KEY, ""));
			if (jo.has("preNum")) properties.put("preNum", jo.optString("preNum", ""));
			// An empty icon URL is left out, so the ini file then has no iconHd key at all.
			if (jo.has(ICON_HD_KEY) && !TextUtils.isEmpty(jo.getString(ICON_HD_KEY))) properties.put(ICON_HD_KEY, jo.getString(ICON_HD_KEY));
			properties.put("apkPath", apkPath);

			IniFileUtil.saveFile(properties, saveFile);
		} catch (JSONException e) {
			QikuLogger.errorWithException(TAG, e);
		}
	}

	public SceneInfo readSceneInfo(File iniFile) {
		// The getters below take no file, so they read whatever loadFile has just loaded; the load
		// must come right before them.
		if (!IniFileUtil.loadFile(iniFile)) {
			return null;
		}
		SceneInfo si = new SceneInfo();
		si.id = IniFileUtil.getLong(SCENE_ID_KEY);
		si.cpid = IniFileUtil.getLong("rid");
		si.sceneEName = IniFileUtil.getString(SCENE_E_NAME_KEY);
		si.sceneZName = IniFileUtil.getString(SCENE_Z_NAME_KEY);
		si.authorName = IniFileUtil.getString(AUTHOR_NAME_KEY);
		String intro = IniFileUtil.getString(INTRO_KEY);
		// The two-character sequences "/r" and "/n" stored in the intro become real line breaks;
		// "line1/nline2" is read back as two lines.
		if (intro != null && intro.contains("/r")) {
			intro = intro.replace("/r", "\r");
		}
		if (intro != null && intro.contains("/n")) {
			intro = intro.replace("/n", "\n");
		}
		si.intro = intro;
		si.sceneTotalSize = IniFileUtil.getLong(SCENE_TOTAL_SIZE_KEY);
		si.packageName = IniFileUtil.getString(PACKAGE_NAME_KEY);
		si.apkPath = IniFileUtil.getString("apkPath");
		// A preNum of zero or below becomes 1.
		si.preNum = IniFileUtil.getInt("preNum") <= 0 ? 1 : IniFileUtil.getInt("preNum");

		si.iconHd = IniFileUtil.getString(ICON_HD_KEY);
		// Kept so cleanupStaleScenes can delete this ini file when the scene is removed.
		si.iniPath = iniFile.getAbsolutePath();
		QikuLogger.debugFormat(TAG, "in sdcard ,getSingleSceneInfo = %s", si.toString());
		return si;
	}

	/**
	 * Checks the SceneNewData subfolder of every scan path and skips paths whose folder is missing
	 * or empty. Files are sorted with FileUtils2.sortFiles before reading, so the result follows
	 * that order, and ini files that fail to load are skipped.
	 */
	private ArrayList<SceneInfo> scanSceneNewData() {
		ArrayList<SceneInfo> sceneInfoArrayList = new ArrayList<SceneInfo>();
		String[] paths = PathUtil.getScanPaths(null, "lockscreen");
		for (String filePath : paths) {
			String dirPath = filePath + File.separator + "SceneNewData";
			File dirFile = new File(dirPath);
			QikuLogger.debug(TAG, "LockScreenViewManager filePath " + dirPath);
			if (!dirFile.exists() || !dirFile.isDirectory()) {
				continue;
			}
			File[] fileArr = dirFile.listFiles(iniFilter);
			if (fileArr == null || fileArr.length == 0) {
				continue;
			}
			FileUtils2.sortFiles(fileArr);
			for (File file : fileArr) {
				SceneInfo si = readSceneInfo(file);
				if (si != null) {
					si.type = 9;
					sceneInfoArrayList.add(si);
				}
			}
		}
		return sceneInfoArrayList;
	}

	// 增加一个默认锁屏信息
	private SceneInfo defaultSceneInfo() {
		// pm is null when the default theme file or its description can't be read. Names then fall
		// back to a string resource, and author and intro use resources only when pm is null. cpid
		// -1 keeps this entry out of cleanup.
		PropertyManager pm = readPropertiesFromZip(ThemeConstants.DEFAULT_THEME_FILE, "lockscreen_description.xml");

		SceneInfo si = new SceneInfo();
		Context context = AppInitializer.getAppContext();
		String defaultName = context.getResources().getString(R.string.default_slide_lockscreen);
		si.cpid = -1L;
		si.sceneEName = PropertyManager.getPropertyOrDefault(pm, SCENE_E_NAME_KEY, defaultName);
		si.sceneZName = PropertyManager.getPropertyOrDefault(pm, SCENE_Z_NAME_KEY, defaultName);
		si.authorName = (pm == null ? AppInitializer.getAppContext().getResources().getString(R.string.official_design) : pm.getProperty(AUTHOR_NAME_KEY));
		si.intro = (pm == null ? AppInitializer.getAppContext().getResources().getString(R.string.no_introduction) : pm.getProperty(INTRO_KEY));
		si.preNum = 1;
		si.apkPath = ThemeConstants.DEFAULT_THEME_FILE;
		si.type = 9;
		return si;
	}

	/**
	 * The preview entry name is dirName + index + suffix, where the suffix comes from
	 * "prev_postfix" or is ".png". Example: dirName "preview_", index 2, no postfix gives
	 * "preview_2.png".
	 */
	public Bitmap loadPreview(String zipFileName, String dirName, int index) {
		String ext = DownloadRecords.readZipDescription(zipFileName, "prev_postfix");
		String previewFileName = dirName + index + (TextUtils.isEmpty(ext) ? ".png" : ext);
		return ThemeArchiveHandler.getPreviewBitmap(zipFileName, previewFileName);
	}

	/**
	 * Each .zip is read from config.txt as ini if present, otherwise from config.xml as
	 * properties; archives with neither are skipped. An exception is logged for that archive only
	 * and the loop moves on. cpid 0 keeps these entries out of cleanup.
	 */
	private ArrayList<SceneInfo> scanZipDirectory(String directoryName) {
		ArrayList<SceneInfo> sceneInfoList = new ArrayList<>();
		File systemLockscreenDir = new File(directoryName);
		File[] lockscreenZipList = null;
		if (systemLockscreenDir.exists() && systemLockscreenDir.isDirectory()) {
			lockscreenZipList = systemLockscreenDir.listFiles(zipFilter);
		}
		if (lockscreenZipList != null && lockscreenZipList.length > 0) {
			for (File lockscreenZip : lockscreenZipList) {
				ZipFile zf = null;
				InputStream is = null;
				try {
					zf = new ZipFile(lockscreenZip);
					ZipEntry entry = zf.getEntry("config.txt");
					if (entry != null) {
						is = zf.getInputStream(entry);
						// config.txt 按ini格式读取
						if (IniFileUtil.loadStream(is)) {
							SceneInfo si = new SceneInfo();
							si.cpid = 0L;
							si.info = IniFileUtil.getString("info");
							si.packageName = IniFileUtil.getString(PACKAGE_NAME_KEY);
							si.sceneEName = IniFileUtil.getString(SCENE_E_NAME_KEY);
							si.sceneZName = IniFileUtil.getString(SCENE_Z_NAME_KEY);
							si.authorName = IniFileUtil.getString(AUTHOR_NAME_KEY);
							si.intro = IniFileUtil.getString(INTRO_KEY);
							si.preNum = 1;
							si.apkPath = lockscreenZip.getAbsolutePath();
							si.type = 9;
							// An entry is kept only when it has an info value or a package name.
							if (!TextUtils.isEmpty(si.info) || !TextUtils.isEmpty(si.packageName)) {
								sceneInfoList.add(si);
							}
						}
					} else {
						ZipEntry entry2 = zf.getEntry("config.xml");
						if (entry2 == null) {
							// The continue still runs the finally block below, so the archive is
							// closed.
							continue;
						}
						is = zf.getInputStream(entry2);

						PropertyManager prop = new PropertyManager();
						if (prop.parseProperties(is)) {
							SceneInfo si = new SceneInfo();
							si.cpid = 0L;
							si.info = prop.getProperty("info");
							si.packageName = prop.getProperty(PACKAGE_NAME_KEY);
							si.sceneEName = prop.getProperty(SCENE_E_NAME_KEY);
							si.sceneZName = prop.getProperty(SCENE_Z_NAME_KEY);
							si.authorName = prop.getProperty(AUTHOR_NAME_KEY);
							si.intro = prop.getProperty(INTRO_KEY);
							si.preNum = 1;
							si.apkPath = lockscreenZip.getAbsolutePath();
							si.type = 9;
							if (!TextUtils.isEmpty(si.info) || !TextUtils.isEmpty(si.packageName)) {
								sceneInfoList.add(si);
							}
						}
					}

				} catch (Exception e) {
					QikuLogger.errorWithException(TAG, e);
					e.printStackTrace();
				} finally {
					if (zf != null) {
						try {
							zf.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return sceneInfoList;
	}

	/**
	 * 如果当前锁屏的在外卡中的apk刚好被删除了，那么对应的这个ini文件也删除掉
	 */
	private void cleanupStaleScenes(ArrayList<SceneInfo> sceneInfoList) {
		// Checks only scenes with a positive cpid and removes them in three cases: no apk path,
		// apk file gone, or no package name. The last case also deletes the archive. Removals are
		// collected first and applied after the loop, because removing from the list while
		// iterating it would throw ConcurrentModificationException.
		boolean needNotifyThemeChanged = false;
		ArrayList<SceneInfo> deleteSceneInfoList = new ArrayList<>();
		for (SceneInfo sis : sceneInfoList) {
			if (!isPositive(sis.cpid)) {
				continue;
			}
			if (TextUtils.isEmpty(sis.apkPath)) {
				// delete data file
				deleteSceneFile(sis);
				new File(sis.iniPath).delete();
				AppState.getInstance().getDownloadManager().getStore().removeById(sis.cpid);
				deleteSceneInfoList.add(sis);
				continue;
			}
			File zipPath = new File(sis.apkPath);
			if (!zipPath.exists()) {
				// delete data file
				deleteSceneFile(sis);
				new File(sis.iniPath).delete();
				AppState.getInstance().getDownloadManager().getStore().removeById(sis.cpid);
				deleteSceneInfoList.add(sis);
				continue;
			}
			if (TextUtils.isEmpty(sis.packageName)) {
				deleteSceneFile(sis);
				zipPath.delete();
				new File(sis.iniPath).delete();
				AppState.getInstance().getDownloadManager().getStore().removeById(sis.cpid);
				deleteSceneInfoList.add(sis);
				continue;
			}
		}
		// For each removed scene, the first local theme with the same cpid loses its preview,
		// bitmap cache entry, database row and cached list entries.
		for (SceneInfo deleteSceneInfo : deleteSceneInfoList) {
			sceneInfoList.remove(deleteSceneInfo);
			if (isPositive(deleteSceneInfo.cpid)) {
				List<ThemeInfo> themeInfoList = SingletonRegistry.getThemeFacade().getLocalThemes();
				for (ThemeInfo ti : themeInfoList) {
					if (ti.cpid == deleteSceneInfo.cpid) {
						needNotifyThemeChanged = true;
						ThemeManager.getInstance().deleteThemePreview(ti.themefile_path, ti.themefile_length);
						BitmapCache.getInstance().remove(ti.themefile_path);
						// Delete DB
						AppInitializer.getAppContext().getContentResolver().delete(ShowContract.ThemesInfoColumns.buildUri(ti._id, false), null, null);
						// The break right after this removal keeps the for-each loop from stepping
						// on over the list it just changed.
						themeInfoList.remove(ti);
						if (ThemeUtil.isNewVersionValid(ti))// 删除新版本的Theme缓存对象
							SingletonRegistry.getThemeFacade().getLocalThemesOfType(15).remove(ti);
						if (ThemeUtil.hasPreviewIcons(ti))// 如果有缓存的列表图片，把它删除掉
							SingletonRegistry.getThemeFacade().getLocalThemesOfType(17).remove(ti);
						break;
					}
				}
			}
		}

		// A single broadcast is sent, and only when at least one local theme was removed.
		if (needNotifyThemeChanged)
			AppInitializer.getAppContext().sendBroadcast(new Intent("com.dalrira.android.show.deleteThemeSuccess"));
	}

	// ///////////////////////// ini end/////////////////////////////////

	// //////////////////////////////////////////////////////////////////////////
	// ////////////////////////////zip operation
	// ///////////////////////////////////////
	public boolean isLockscreenZip(String appPath) {
		// True only when the archive opens and contains lockscreen_description.xml; a null path or
		// an unreadable archive gives false.
		if (appPath != null) {
			boolean isValid = false;
			ZipFile zf = null;

			try {
				zf = new ZipFile(appPath);
				ZipEntry ze = zf.getEntry("lockscreen_description.xml");
				if (ze != null) {
					isValid = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (zf != null) {
					try {
						zf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return isValid;
		}

		return false;
	}

	/**
	 * Extracts descFileName into the app files directory as tempName, replacing any older copy,
	 * and makes it readable as 0644. ThemeServiceClient then copies it into THEME_DATA_DIR. The
	 * copy result is only logged, and the returned path is built either way; null comes back when
	 * the entry is missing or anything throws.
	 */
	public String copyDescriptionFromZip(String srcZipFile, String tempName, String descFileName) {
		String toPath = AppInitializer.getAppContext().getFilesDir() + File.separator + tempName; // data目录

		String tempPath = ThemeConstants.THEME_DATA_DIR;

		File toFile = new File(toPath);
		if (toFile.exists()) {
			toFile.delete();
		}

		ZipFile zf = null;
		InputStream is = null;
		try {
			zf = new ZipFile(srcZipFile);
			ZipEntry ze = zf.getEntry(descFileName);
			if (ze != null) {
				is = zf.getInputStream(ze);
				FileUtils2.writeStreamToFile(is, toFile);
			} else {
				// Returning here still runs finally, so the archive is closed.
				return null;
			}

			FileUtils.setPermissions(toFile, FileUtils.S_IRUSR | FileUtils.S_IWUSR | FileUtils.S_IRGRP | FileUtils.S_IROTH, -1, -1);

			if (!DeviceUtil.isOreoOrLater()) {
				// 需要在拷贝前先改目录权限
				final String dataPath = AppInitializer.getAppContext().getFilesDir().getParent();
				// Sets the app data directory to 0751 so others can traverse it to reach the
				// extracted file.
				FileUtils.setPermissions(dataPath, FileUtils.S_IRWXU | FileUtils.S_IRGRP | FileUtils.S_IXGRP | FileUtils.S_IXOTH, -1, -1);
				QikuLogger.debug(TAG, "chmod permissions before UitechnoServiceUtil.copyFileOnMarshmallow -> " + dataPath);
			}

			boolean copyResult = ThemeServiceClient.copyFile(toPath, tempPath, true, true, File.separator + tempName);
			QikuLogger.info(TAG, "copyFile , srcFile = " + toPath + ", dest = " + tempPath + " tempType: " + tempName + " ret: " + copyResult);

			return tempPath + File.separator + tempName;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (zf != null) {
				try {
					zf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Lockscreen archives are hashed with ThemeUtil.computeThemeMd5 and any other file as a whole.
	 * The result is false when either hash is empty or they differ.
	 */
	public boolean checkMd5(String path, String serverMd5) {
		String localMd5 = null;
		if (isLockscreenZip(path)) {
			localMd5 = ThemeUtil.computeThemeMd5(path);
		} else {
			localMd5 = Md5Util.getFileMd5(path);
		}
		QikuLogger.debug(TAG, "path := " + path + ", servermd5 := " + serverMd5 + ", localserver := " + localMd5);
		return (!TextUtils.isEmpty(serverMd5) && !TextUtils.isEmpty(localMd5) && serverMd5.equals(localMd5));
	}

	/**
	 * Stops two plugin lockscreens. A value of 2 stores id -1 with empty info; any other value
	 * stores id 0 with "magazine". Only the preferences are written, and this instance's fields
	 * keep their old values.
	 */
	public void setLockscreenType(int defaultLockscreen) {
		VLifePlugInManager.stopVLifeLock();
		TiantianPlugInManager.getInstance().stopLockscreen();
		long sceneId = 0;
		String sceneInfo = "";
		if (defaultLockscreen == 2) {
			sceneId = -1;
		} else {
			sceneId = 0;
			sceneInfo = "magazine";
		}

		SharedPreferences.Editor edit = prefs().edit();
		edit.putLong(SCENE_ID_KEY, sceneId).apply();
		edit.putString(SCENE_INFO_KEY, sceneInfo).apply();
	}

	/**
	 * Stops three plugin lockscreens and starts the magazine lock before persisting the new
	 * choice.
	 */
	public boolean applyLockscreen(long sceneId, String sceneInfo, int defaultLockscreen, String name, String enName) {
		VLifePlugInManager.stopVLifeLock();
		TiantianPlugInManager.getInstance().stopLockscreen();
		IbimuyuLockerSetter.getInstance().stopLockscreen();
		LockScreenUtil.startMagazineLock();
		return persistLockscreen(sceneId, sceneInfo, defaultLockscreen, name, enName);
	}

	/**
	 * Scene info is saved only for id 0, with null or empty stored as "". The default type goes
	 * both to a global setting and to a system property, and the return value is the property
	 * write's result.
	 */
	public boolean persistLockscreen(long sceneId, String sceneInfo, int defaultLockscreen, String name, String enName) {
		saveSceneId(sceneId);

		if (sceneId == 0) {

			saveSceneInfo(TextUtils.isEmpty(sceneInfo) ? "" : sceneInfo);

		}

		saveNames(name, enName);

		SystemUtil.putGlobalInt(AppInitializer.getAppContext(), "persist.sys.lockscreen.default", defaultLockscreen);
		return ThemeServiceClient.setProperty("persist.sys.lockscreen.default", String.valueOf(defaultLockscreen));
	}

	private void loadPrefs() {
		SharedPreferences prefs = prefs();
		sceneId = prefs.getLong(SCENE_ID_KEY, -1);
		sceneInfo = prefs.getString(SCENE_INFO_KEY, "magazine");
		name = prefs.getString(NAME_KEY, AppInitializer.getAppContext().getResources().getString(R.string.default_slide_lockscreen));
		enName = prefs.getString(EN_NAME_KEY, AppInitializer.getAppContext().getResources().getString(R.string.default_slide_lockscreen));
	}

	/**
	 * Hands both stored names to BusinessUtil.chooseUrl, which picks the one to show.
	 */
	public String getDisplayName() {
		return BusinessUtil.chooseUrl(name, enName);
	}

	/**
	 * On the first call for an instance whose id is -1 or 0, the id is set to -1 and sceneInfo is
	 * set from "switch_screen_magazine" (1, the default, gives "magazine"). Example: stored id 0,
	 * query 0 returns false after this step, while query -1 returns true. When both ids are 0, a
	 * match needs rid or sid to equal sceneInfo.
	 */
	public boolean isSceneApplied(long sceneId, String rid, String sid) {
		// 没启动过自动切换
		if (!autoSwitchStarted) {
			if (this.sceneId == -1 || this.sceneId == 0) {
				autoSwitchStarted = true;
				this.sceneId = -1;
				final int magazine = SystemUtil.getGlobalInt(AppInitializer.getAppContext(), "switch_screen_magazine", 1);
				if (magazine == 1) {
					sceneInfo = "magazine";
				} else {
					sceneInfo = "";
				}

				// 异步结束自动切换
				new Thread(new Runnable() {
					@Override
					public void run() {
						saveSceneId(LockScreenLocalApi.this.sceneId);
						saveSceneInfo(LockScreenLocalApi.this.sceneInfo);
					}
				}).start();
			}
		}

		if (this.sceneId == sceneId && sceneId == 0) {
			return (!TextUtils.isEmpty(rid) && rid.equals(sceneInfo) || (!TextUtils.isEmpty(sid) && sid.equals(sceneInfo)));
		}
		if (this.sceneId != sceneId) {
			return false;
		}
		return true;
	}

	/**
	 * Updates the field and queues the preference write with apply, which returns without waiting
	 * for disk.
	 */
	private void saveSceneId(long sceneId) {
		this.sceneId = sceneId;
		prefs().edit().putLong(SCENE_ID_KEY, this.sceneId).apply();
	}

	private void saveSceneInfo(String sceneInfo) {
		this.sceneInfo = sceneInfo;
		prefs().edit().putString(SCENE_INFO_KEY, this.sceneInfo).apply();
	}

	private void saveNames(String name, String enName) {
		this.name = name;
		this.enName = enName;
		SharedPreferences.Editor edit = prefs().edit();
		edit.putString(NAME_KEY, this.name).apply();
		edit.putString(EN_NAME_KEY, this.enName).apply();
	}

	/**
	 * Every read and write goes to the same private "scene_id" preferences file.
	 */
	private SharedPreferences prefs() {
		return AppInitializer.getAppContext().getSharedPreferences("scene_id", Context.MODE_PRIVATE);
	}

	/**
	 * Uses the entry id for both sceneId and rid and takes the first icon, so getIconHd must
	 * return a non-empty array. On a JSONException the keys put so far are still returned.
	 */
	public String toJson(LockScreenEntry info) {
		JSONObject jo = new JSONObject();
		try {
			jo.put(SCENE_ID_KEY, info.getId());
			jo.put("rid", info.getId());
			jo.put(SCENE_E_NAME_KEY, info.getEnname());
			jo.put(SCENE_Z_NAME_KEY, info.getName());
			jo.put(AUTHOR_NAME_KEY, info.getAuthorName());
			jo.put(INTRO_KEY, info.getIntro());
			jo.put(SCENE_TOTAL_SIZE_KEY, info.getSceneTotalSize());
			jo.put(PACKAGE_NAME_KEY, info.getScenePackageName());
			jo.put("preNum", info.getPreNum());
			jo.put(ICON_HD_KEY, info.getIconHd()[0]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	/**
	 * Returns "{}" when the archive can't be opened or has no lockscreen_description.xml. Scene
	 * ids come from the download item and text fields from the description; the package name
	 * depends on which top-level entry the archive contains.
	 */
	@SuppressWarnings("resource")
	public String buildSceneJson(DownloadInfo2 downloadInfo) {
		JSONObject jo = new JSONObject();
		ZipFile zf = null;
		InputStream is = null;
		try {
			zf = new ZipFile(downloadInfo.getDestination());
			ZipEntry ze = zf.getEntry("lockscreen_description.xml");
			if (ze != null) {
				is = zf.getInputStream(ze);
				PropertyManager props = new PropertyManager();
				props.parseProperties(is);
				jo.put(SCENE_ID_KEY, downloadInfo.getDownloadItem().getId());
				jo.put("rid", downloadInfo.getDownloadItem().getCpid());
				jo.put(SCENE_E_NAME_KEY, props.getProperty(SCENE_E_NAME_KEY));
				jo.put(SCENE_Z_NAME_KEY, props.getProperty(SCENE_Z_NAME_KEY));
				jo.put(AUTHOR_NAME_KEY, props.getProperty(AUTHOR_NAME_KEY));
				jo.put(INTRO_KEY, props.getProperty(INTRO_KEY));
				String size = props.getProperty(SCENE_TOTAL_SIZE_KEY);
				// A digits-only size such as "1048576" is stored as a long; anything else, such as
				// "1.5MB", is stored as "", which writeIniFile later replaces with the apk length.
				if (!TextUtils.isEmpty(size) && TextUtils.isDigitsOnly(size)) {
					jo.put(SCENE_TOTAL_SIZE_KEY, StringFormatUtil.parseLongSafe(size));
				} else
					jo.put(SCENE_TOTAL_SIZE_KEY, "");
				String packageName = "com.ibimuyu.lockscreen";
				// An archive with a "lockscreen" entry, or none of the three entries, keeps the
				// default package name.
				if (zf.getEntry("lockscreen") != null) {
				} else if (zf.getEntry("lockscreen_dynamic") != null) {
					packageName = "com.vlife.wallpaper_theme";
				} else if (zf.getEntry("lockscreen_tiantianlocker") != null) {
					packageName = "com.change.unlock.manufacturer_sd_theme";
				}
				jo.put(PACKAGE_NAME_KEY, packageName);
				String num = props.getProperty("preNum");
				// A missing preNum becomes 1; a present one stays the string read from the
				// description.
				jo.put("preNum", TextUtils.isEmpty(num) ? 1 : num);
				jo.put(ICON_HD_KEY, props.getProperty(ICON_HD_KEY));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return jo.toString();
	}

	public void deleteSceneFile(SceneInfo sis) {
		// The cached file lives in the download directory for the scene's type and is named by the
		// MD5 of its iconHd value.
		String path = PathUtil.getDownloadDir(sis.type) + File.separator + CryptoUtil.md5(sis.iconHd);
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	private FilenameFilter zipFilter = new FilenameFilter() {

		@Override
		public boolean accept(File dir, String filename) {
			// The suffix match is case-sensitive, so "THEME.ZIP" is not picked up.
			return filename.endsWith(".zip");
		}
	};

	private FilenameFilter iniFilter = new FilenameFilter() {

		@Override
		public boolean accept(File dir, String filename) {
			return filename.endsWith(".ini");
		}
	};

	@Deprecated
	private static final String THEME_CHANGED_PROP = "persist.sys.ui.theme_changed";

	/**
	 * Writes 1 or 0 both to the system property and to the "systemui_autolock" system setting,
	 * then logs the setting read back.
	 */
	public void setThemeChanged(boolean state) {
		ThemeServiceClient.setProperty(THEME_CHANGED_PROP, "" + (state ? 1 : 0));

		SystemUtil.putSystemSetting(AppInitializer.getAppContext(), "systemui_autolock", "" + (state ? 1 : 0));
		
		QikuLogger.debug(TAG, "value := " + SystemUtil.getSystemSetting(AppInitializer.getAppContext(), "systemui_autolock", ""));
	}

	/**
	 * Strictly greater than zero, so the default (-1) and system (0) scenes fail this test and
	 * cleanup never touches them.
	 */
	public boolean isPositive(long number) {
		return number > 0;
	}
}
