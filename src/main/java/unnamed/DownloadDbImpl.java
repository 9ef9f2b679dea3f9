/*
 * Mirrors a content provider's download table in two in-memory lists, active and finished, and
 * runs the follow-up work for each successful download. persist rebuilds both lists from the
 * table. Its first run also deletes rows and files for downloads that never completed, and every
 * run removes stray .tmp files. insertInfo adds a row and an active entry. onInfoUpdated runs
 * finishDownload on a background executor, notifies the DownloadInfoManager, and may exit the app
 * once every download has ended. finishDownload renames the .tmp file, stores the new path in the
 * table, and branches by download type to theme, font, ring, scene, live scene or APK handling.
 */
package unnamed;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.dalrira.android.thememall.bean.entry.LocalFontItem;
import com.dalrira.android.thememall.bean.ring.RingFileInfo;
import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.android.thememall.download.DownloadService;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * Only getActiveInfos and the private copy and scene writers hold the object lock; the other
 * methods touch the lists without it.
 */
public class DownloadDbImpl implements DownloadInfoStore {
    private static final String TAG = "DownloadProviderDbImpl";

    /**
     * Receives notifyInfoChanged after each insert and after each background update.
     */
    private DownloadInfoManager manager;
    /**
     * Holds every entry whose status is not a success; persist puts each row at index 0, while
     * insertInfo appends at the end.
     */
    private ArrayList<DownloadInfo2> activeItems;
    /**
     * Holds entries whose status passes DownloadInfo2.isStatusSuccess; persist fills it in reverse
     * cursor order and clearFinishedInfos empties it.
     */
    private ArrayList<DownloadInfo2> finishedItems;
    /**
     * Stays true until the first persist ends, and only that run deletes unfinished rows and their
     * files.
     */
    private boolean needsCleanup = true; // for first time
    public DownloadDbImpl(DownloadInfoManager manager) {
        this.manager = manager;
        activeItems = new ArrayList<DownloadInfo2>();
        finishedItems = new ArrayList<DownloadInfo2>();
    }

    @Override
    public void persist() {
        // Both lists are rebuilt from scratch, so any entry that has no table row is dropped.
        activeItems.clear();
        finishedItems.clear();

        // 第一次需要清理现场 后续无需了
        HashSet<String> downloadedPathSet = new HashSet<String>();
        // Row ids collected here are deleted only after the cursor has been closed.
        ArrayList<Long> needToRemoveId = new ArrayList<Long>();
        final ContentResolver resolver = AppInitializer.getAppContext().getContentResolver();
        Cursor cursor = resolver.query(ShowContract.DownloadsColumns.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            final int indexId = cursor.getColumnIndexOrThrow("_id");
            final int indexCPId = cursor.getColumnIndexOrThrow("file_id");
            final int indexName = cursor.getColumnIndexOrThrow("name");
            final int indexType = cursor.getColumnIndexOrThrow("type");
            final int indexPath = cursor.getColumnIndexOrThrow("file_path");
            final int indexSize = cursor.getColumnIndexOrThrow("file_size");
            final int indexDownloadedSize = cursor.getColumnIndexOrThrow("downloaded_size");
            final int indexStatus = cursor.getColumnIndexOrThrow("status");
            final int indexUrl = cursor.getColumnIndexOrThrow("from_url");
            final int indexHttpRequest = cursor.getColumnIndexOrThrow("http_request");
            try {
                // Each row becomes a DownloadItem holding type, name, URL, cpid and request
                // method, wrapped in a DownloadInfo2 that carries the row id and file path.
                while (cursor.moveToNext()) {
                    int downloadType = cursor.getInt(indexType);
                    // The stored type later decides which branch of finishDownload handles this
                    // item.
                    DownloadItem item = new DownloadItem(downloadType);
                    item.setName(cursor.getString(indexName));
                    item.setURL(cursor.getString(indexUrl));
                    item.setCpid(cursor.getLong(indexCPId));
                    item.setHttpRequestMethod(cursor.getInt(indexHttpRequest));
                    DownloadInfo2 info = new DownloadInfo2();
                    info.setDownloadItem(item);
                    int status = cursor.getInt(indexStatus);
                    long totalSize = cursor.getLong(indexSize);
                    info.setId(cursor.getLong(indexId));
                    info.setDestination(cursor.getString(indexPath));

                    // if not started or failed, delete record and database, and file
                    if ((totalSize <= 0 || status == 0 || status == DownloadInfo2.STATUS_RUNNING
                            || info.getDestination() == null || !new File(info.getDestination()).exists()) && needsCleanup) {
                        // On the first run only, a row is dropped in any of these cases: its size
                        // is not positive, its status is 0 or running, or its path is null or
                        // missing on disk. For example, a row with file_size 0 is queued for
                        // deletion, its partial file is removed, and it never enters either list.
                        // Later runs keep such rows.
                        needToRemoveId.add(info.getId());
                        if (info.getDestination() != null) {
                            new File(info.getDestination()).delete();
                        }
                        continue;
                    }

                    // Each entry goes to the front of its list, so the last row read ends up
                    // first.
                    if (DownloadInfo2.isStatusSuccess(status)) {
                        finishedItems.add(0, info);
                    } else {
                        activeItems.add(0, info);
                    }
                    // Paths of kept rows protect their .tmp files from the sweep below.
                    downloadedPathSet.add(info.getDestination());

                    // Status and sizes are set on the object already placed in a list, so the list
                    // sees these values.
                    info.setDownloadStatus(status);
                    info.setTotalSize(totalSize, false);
                    long downloadedSize = cursor.getLong(indexDownloadedSize);
                    info.setDownloadedSize(downloadedSize, false);
                }
            } catch (Exception e) {
                QikuLogger.errorWithException(TAG, e);
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        // clean database
        if (needToRemoveId.size() > 0) {
            // One provider client serves all deletions; a RemoteException on one id is logged and
            // the remaining ids are still tried.
            ContentProviderClient cpc = resolver.acquireContentProviderClient(ShowContract.DownloadsColumns.CONTENT_URI);
            for (Long id : needToRemoveId) {
                try {
                    cpc.delete(ShowContract.DownloadsColumns.buildUri(id, false), null, null);
                } catch (RemoteException e) {
                    QikuLogger.errorWithException(TAG, e);
                    e.printStackTrace();
                }
            }
            if (cpc != null) {
                cpc.release();
            }
        }

        // clean tmp files
        int[] downloadTypes = {1, 8, 6, 9, 11, 4};
        // The directories of these types are swept on every persist, not just the first. A .tmp
        // file survives only if its absolute path equals the file_path of a kept row.
        for (int downloadType: downloadTypes) {
            File dir = new File(PathUtil.getDownloadDir(downloadType));
            if (dir.exists()) {
                File[] listFiles = dir.listFiles(new FileFilter() {

                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().endsWith(".tmp") && !downloadedPathSet.contains(pathname.getAbsolutePath());
                    }
                });
                // listFiles returns null when the directory cannot be read.
                if (listFiles != null) {
                    for (File f: listFiles) {
                        f.delete();
                    }
                }
            }
        }

        // This is set even when the query returned no cursor, so in that case the first-run row
        // cleanup never happens.
        needsCleanup = false;
    }

    @Override
    public List<DownloadInfo2> getAllInfos() {
        // Builds a new list on each call, finished entries before active ones; the DownloadInfo2
        // objects are the same ones held by this store.
        List<DownloadInfo2> allItems = new ArrayList<DownloadInfo2>();
        allItems.addAll(finishedItems);
        allItems.addAll(activeItems);
        return allItems;
    }

    @Override
    public List<DownloadInfo2> getFinishedInfos() {
        // Returns the stored list itself, so callers see later changes and any change they make
        // alters this store.
        return finishedItems;
    }

    @Override
    public synchronized List<DownloadInfo2> getActiveInfos() {
        return activeItems;
    }

    /**
     * Copies the finished file into the type 1 download directory as <cpid>.theme in 8 KB chunks,
     * deletes the source, then points the entry and its row at the copy. On any copy error it
     * returns before that update, leaving the entry and row as they were. Afterwards it marks the
     * theme found at the new path as true in the theme states map and writes the scene .ini for
     * the item's own type.
     */
    private synchronized void copyToThemeDir(DownloadInfo2 info) {
        File file = new File(PathUtil.getDownloadDir(1), info.getDownloadItem().getCpid() + ".theme");
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(info.getDestination());
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[8 * 1024];
            int n = 0;
            while (-1 != (n = inputStream.read(buffer))) {
                outputStream.write(buffer, 0, n);
            }

            // The source is deleted only after the whole copy has succeeded.
            new File(info.getDestination()).delete();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        info.setDestination(file.getAbsolutePath());

        ContentValues updateValues = new ContentValues();
        updateValues.put("file_path", info.getDestination());

        // The row is repointed at the copy because its old path named the source file just
        // deleted.
        AppInitializer.getAppContext().getContentResolver().update(info.getContentUri(), updateValues, null, null);

        // theme 之后处理
        ThemeInfo themeInfo = SingletonRegistry.getThemeFacade().getThemeByPathAndId(info.getDestination(), info.getDownloadItem().getCpid());
        if (themeInfo != null) {
            SingletonRegistry.getThemeFacade().getThemeStates().put(themeInfo.cpid, true);
        }

        // The .ini goes under the item's own type directory; for example, a type 9 item writes
        // into type 9's SceneNewData folder.
        saveSceneInfo(info, info.getDownloadItem().getType());
    }

    @Override
    public void onInfoUpdated(final DownloadInfo2 info) {
        // All of this runs on ExecutorUtil.jsonExecutor, so notifyInfoChanged is called off the
        // caller's thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // A failure in the type handling is logged, and the manager is still notified.
                    finishDownload(info);
                } catch (Exception e) {
                    QikuLogger.errorWithException(TAG, e);
                    e.printStackTrace();
                }
                manager.notifyInfoChanged(info);

                // Completeness is judged from the app-wide download manager's list.
                List<DownloadInfo2> downloadInfos = AppState.getInstance().getDownloadManager().getAllInfos();
                // An empty list counts as all complete. Otherwise every entry must be in a success
                // or client/server error state; for example, one running entry beside one finished
                // entry leaves allComplete false.
                boolean allComplete = (downloadInfos.size() == 0) ? true : false;
                if (!allComplete) {
                    allComplete = true;
                    for (DownloadInfo2 downinfo : downloadInfos) {
                        if (!DownloadInfo2.isStatusClientOrServerError(downinfo.getDownloadStatus())
                                && !DownloadInfo2.isStatusSuccess(downinfo.getDownloadStatus())) {
                            allComplete = false;
                        }
                    }
                }

                // The process exits only when every download has ended and AppState reports it is
                // not inited; the download manager is released first.
                if (allComplete && !AppState.getInstance().isInited()) {
                    // kill process
                    QikuLogger.error(TAG, "auto kill the process of qikushow");
                    AppState.getInstance().setInited(false);
                    AppState.getInstance().getDownloadManager().release();
                    BusinessUtil.exitApp();
                }
                return null;
            }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    /**
     * Only successful downloads get this handling; a canceled one goes through deleteInfo, and any
     * other status is left as it is.
     */
    private void finishDownload(DownloadInfo2 info) {
        if (DownloadInfo2.isStatusSuccess(info.getDownloadStatus())) {
            String tmpDestination = info.getDestination();
           	QikuLogger.debug(TAG, "tmpDestination = " + tmpDestination);
            // Drops the last extension, so x/12.zip.tmp becomes x/12.zip.
            String downloadComplete = tmpDestination.substring(0, tmpDestination.lastIndexOf('.'));
            QikuLogger.debug(TAG, "downloadComplete = " + downloadComplete);
			//add for is update
			if (info.getDownloadItem().getIsUpdate() == 1
                    && info.getDownloadItem().getType() == 1) {
                int retryNum = 0;
				// For type 1 updates, this removes up to three times the text from the first '-'
				// to the last '.'. For example, x/12-v2.zip becomes x/12.zip, so the update takes
				// the base name.
				while (downloadComplete.contains("-") && retryNum < 3) {
					String removeString = downloadComplete.substring(downloadComplete.indexOf('-'), downloadComplete.lastIndexOf('.'));
					downloadComplete = downloadComplete.replace(removeString, "");
					retryNum += 1;
					QikuLogger.debug(TAG, "retryNum := " + retryNum);
				}
				// The existing file under the base name is deleted, with up to two retries, so the
				// renamed download can take its place.
				File file = new File(downloadComplete);
				if (file.exists()){
					int deleteRetryNum = 0;
					while (!file.delete() && deleteRetryNum < 2){
						deleteRetryNum += 1;
						QikuLogger.debug(TAG, "deleteRetryNum := " + deleteRetryNum);
					}
				}
            }
            // The entry's destination switches to the new name whatever renameTo returns.
            new File(tmpDestination).renameTo(new File(downloadComplete));
            info.setDestination(downloadComplete);

            // scene 之后处理
            if (info.getDownloadItem().getIsUpdate() == 1
                    && info.getDownloadItem().getType() == 1) {
                // For a lockscreen zip update, the .ini of the listed scene whose apkPath equals
                // the new path is deleted, and the search stops at the first match.
                if (SingletonRegistry.getLockScreenPresenter().isLockscreenZip(downloadComplete)) {
                    for (SceneInfo sceneInfo : SingletonRegistry.getLockScreenPresenter().getLockScreenInfos()) {
						String apkPath = sceneInfo.apkPath;
						if (apkPath != null && apkPath.equals(downloadComplete)){
							String iniPath = sceneInfo.iniPath;
							File f = new File(iniPath);
							if (f.exists()){
								f.delete();
							}
							break;
						}
					}
				}
            }
            // 之后拷贝到jsmt
            if (info.getDownloadItem().getType() == 4 && DeviceUtil.isAboveMarshmallow()){
                // For type 4 on Marshmallow and above, the matching theme's file is encrypted into
                // <cpid>.jsmt in the type 4 directory using a key file created beside it; a
                // failure is only logged.
                ThemeInfo themeInfo = SingletonRegistry.getThemeFacade().getThemeByPathAndId(info.getDestination(), info.getDownloadItem().getCpid());
                if (themeInfo != null) {
                    String dir = PathUtil.getDownloadDir(4);
                    String jsmtFile = dir + File.separator + themeInfo.cpid + ".jsmt";
                    String keyFile = dir + "/DesKey.xml";
                    try {
                        FileCipher.createDesKeyFile(keyFile);
                        FileCipher.encryptFile(
                                themeInfo.themefile_path, jsmtFile, keyFile);
                    } catch (Exception e) {
                        Log.e("linp", "EncryptFile exception e=" + e);
                    }
                }
            }
            // Runs for every type, before the row update and the type branches.
            deleteCache(info);

            ContentValues updateValues = new ContentValues();
            updateValues.put("file_path", info.getDestination());
            // The row gets the renamed path before any type branch runs.
            AppInitializer.getAppContext().getContentResolver().update(info.getContentUri(), updateValues, null, null);

            // Type 1, and type 4 on Marshmallow and above, share this branch.
            if (info.getDownloadItem().getType() == 1
                    || (info.getDownloadItem().getType() == 4 && DeviceUtil.isAboveMarshmallow())) {
                String md5 = info.getDownloadItem().getCheckCode();
                if (md5 != null){
                    QikuLogger.debug(TAG, "append to file end checkCode:" + md5);
                    // The check code followed by 'x' is appended to the end of the downloaded file
                    // itself.
                    FileUtils2.appendText(new File(downloadComplete), md5 + "x");
                }

                ThemeInfo themeInfo = SingletonRegistry.getThemeFacade().getThemeByPathAndId(info.getDestination(), info.getDownloadItem().getCpid());
                // scene 之前处理
                if (SingletonRegistry.getLockScreenPresenter().isLockscreenZip(downloadComplete)) {
                    // Lockscreen zips in this branch write their .ini under the type 9 directory.
                    // For a new item rather than an update, the .ini is parsed back and the scene
                    // is inserted after the system and custom entries, unless its cpid is already
                    // listed.
                    saveSceneInfo(info, 9);
                    if (info.getDownloadItem().getIsUpdate() != 1) {
                        File file = new File(PathUtil.getDownloadDir(9) + File.separator + "SceneNewData", "scene"
                                + info.getDownloadItem().getCpid() + ".ini");
                        SceneInfo sceneInfo = SingletonRegistry.getLockScreenPresenter().parseLockScreenInfo(file);

                        if (sceneInfo != null && !SingletonRegistry.getLockScreenPresenter().hasScene(sceneInfo.cpid)) {
                            // For example, 3 system items and 2 custom items place the new scene
                            // at index 5.
                            int pos = SingletonRegistry.getLockScreenPresenter().countSystemItems() + SingletonRegistry.getLockScreenPresenter().countCustomItems();
                            sceneInfo.type = 9;
                            SingletonRegistry.getLockScreenPresenter().getLockScreenInfos().add(pos, sceneInfo);
                            if (!TextUtils.isEmpty(sceneInfo.iconHd)) {
                                SingletonRegistry.getLockScreenPresenter().cacheThumbnail(sceneInfo);
                            }
                        }
                    }
                }

                reportDownloadEvent(info);
                // The theme looked up before the scene step is added to the facade only for type 4
                // on Marshmallow and above.
                if (themeInfo != null && DeviceUtil.isAboveMarshmallow() && info.getDownloadItem().getType() == 4){
                    SingletonRegistry.getThemeFacade().addThemeInfo(themeInfo);
                }

            } else if (info.getDownloadItem().getType() == 8) {
                // preUrl stays empty when saveInfos is missing or lacks that key, and the font is
                // still resolved with the empty value.
                String preUrl="";
                String saveInfos = info.getDownloadItem().getSaveInfos();
                try {
                    JSONObject jsonObject = new JSONObject(saveInfos);
                    preUrl = jsonObject.getString("preUrl");
                }catch(Exception e){
                    e.printStackTrace();
				}

                //将preUrl存为property，用于在线字体的预览显示
                if(!TextUtils.isEmpty(preUrl)){
                    FontUtil.putCachedProperty(info.getDownloadItem().getId(),info.getDownloadItem().getName(),preUrl);
                }

                LocalFontItem localFontItem = FontDataParser.resolveLocalFont(info.getDestination(), info.getDownloadItem().getCpid(),preUrl);
                // The font is inserted after the local-only fonts only if it has a typeface and
                // its cpid is not yet listed; the preview image is cached either way.
                if (localFontItem.typeface != null && !SingletonRegistry.getFontModel().hasLocalFont(localFontItem.cpid)) {
                    int pos = SingletonRegistry.getFontModel().countLocalOnlyFonts();
                    SingletonRegistry.getFontModel().getLocalFonts().add(pos, localFontItem);
                }
                FontUtil.cachePreviewImage(localFontItem);
                reportFontEvent(info);

            } else if (info.getDownloadItem().getType() == 6 || info.getDownloadItem().getType() == 7
                    || info.getDownloadItem().getType() == 13) {
                // Types 6, 7 and 13 are registered as ring files with cpid, name, path and total
                // size.
                RingFileInfo fileInfo = new RingFileInfo();
                fileInfo.cpid = info.getDownloadItem().getCpid();
                fileInfo.fname = info.getDownloadItem().getName();
                fileInfo.path = info.getDestination();
                fileInfo.ringFileSize = info.getTotalSize();
                info.getDestination();
                RingtoneUtil.insertRingFile(AppInitializer.getAppContext(), fileInfo);
                reportRingEvent(info);

            } else if (info.getDownloadItem().getType() == 9) {

                // A lockscreen zip is copied to <cpid>.theme in the type 1 directory, which also
                // writes its .ini. Otherwise the .ini is written from the item's saveInfos.
                if (SingletonRegistry.getLockScreenPresenter().isLockscreenZip(downloadComplete)) {
                    // 处理downloadComplete, 需要拷贝到 themefile目录
                    copyToThemeDir(info);
                } else {
                    saveSceneInfoByType(info);
                }
                File file = new File(PathUtil.getDownloadDir(9) + File.separator + "SceneNewData", "scene"
                        + info.getDownloadItem().getCpid() + ".ini");
                SceneInfo sceneInfo = SingletonRegistry.getLockScreenPresenter().parseLockScreenInfo(file);

                if (sceneInfo != null && !SingletonRegistry.getLockScreenPresenter().hasScene(sceneInfo.cpid)) {
                    // The parsed scene goes right after the system items; with 4 system items it
                    // lands at index 4.
                    int pos = SingletonRegistry.getLockScreenPresenter().countSystemItems();
                    sceneInfo.type = 9;
                    SingletonRegistry.getLockScreenPresenter().getLockScreenInfos().add(pos, sceneInfo);
                    if (!TextUtils.isEmpty(sceneInfo.iconHd)) {
                        SingletonRegistry.getLockScreenPresenter().cacheThumbnail(sceneInfo);
                    }
                }
                reportSceneEvent(info);

            } else if (info.getDownloadItem().getType() == 11) {

                if (SingletonRegistry.getLockScreenPresenter().isLockscreenZip(downloadComplete)) {
                    // 处理downloadComplete, 需要拷贝到 themefile目录
                    copyToThemeDir(info);
                } else {
                    saveSceneInfoByType(info);
                }
                File file = new File(PathUtil.getDownloadDir(11) + File.separator + "SceneNewData", "scene"
                        + info.getDownloadItem().getCpid() + ".ini");
                SceneInfo sceneInfo = SingletonRegistry.getLockScreenPresenter().parseLockScreenInfo(file);

                // Works like type 9, except the scene goes into LiveWallpaperStore at that store's
                // insert position and is tagged type 11.
                if (sceneInfo != null && !LiveWallpaperStore.getInstance().containsScene(sceneInfo.cpid)) {
                    int pos = LiveWallpaperStore.getInstance().getInsertPosition();
                    sceneInfo.type = 11;
                    LiveWallpaperStore.getInstance().getSceneList().add(pos, sceneInfo);
                    if (!TextUtils.isEmpty(sceneInfo.iconHd)) {
                        SingletonRegistry.getLockScreenPresenter().cacheThumbnail(sceneInfo);
                    }
                }
                reportLiveEvent(info);
            } else if(info.getDownloadItem().getType() == 2 ){
                // The APK is installed only when the item carries INSTALL_AFTER_DOWNLOAD.
                if(info.getDownloadItem().hasInfo("INSTALL_AFTER_DOWNLOAD")){
                    PackageUtil.installApk(AppInitializer.getAppContext(), info.getDestination());
                }
            }
        } else {
            if (info.getDownloadStatus() == DownloadInfo2.STATUS_CANCELED) {
                deleteInfo(info);
            }
        }
    }

    @Override
    public boolean insertInfo(DownloadInfo2 info) {
        // Writes a row with no status value, takes the new row id from the last path segment of
        // the returned Uri, and appends the entry to the active list. A null Uri returns false
        // with no list change and no notification.
        ContentResolver resolver = AppInitializer.getAppContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("file_id", info.getDownloadItem().getCpid());
        values.put("name", info.getDownloadItem().getName());
        values.put("file_path", info.getDestination());
        values.put("from_url", info.getDownloadItem().getURL());
        values.put("downloaded_size", info.getDownloadedSize());
        values.put("file_size", info.getTotalSize());
        values.put("type", info.getDownloadItem().getType());
        values.put("http_request", info.getDownloadItem().getHttpRequestMethod());
        Uri uri = resolver.insert(ShowContract.DownloadsColumns.CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        info.setId(StringFormatUtil.parseLongSafe(uri.getLastPathSegment()));
        activeItems.add(info);

        manager.notifyInfoChanged(info);

        return true;
    }

    @Override
    public int queryStatus(DownloadItem downloadItem) {
        // Matches on cpid only. It returns 1 if a finished entry has the cpid, otherwise 2 if an
        // active one does, otherwise 0, so finished wins when both lists hold it.
        int status = 0;
        for (DownloadInfo2 info : finishedItems) {
            DownloadItem item = info.getDownloadItem();
            if (item.getCpid() == downloadItem.getCpid()) {
                return 1;
            }
        }
        for (DownloadInfo2 info : activeItems) {
            DownloadItem item = info.getDownloadItem();
            if (item.getCpid() == downloadItem.getCpid()) {
                return 2;
            }
        }
        return status;
    }

    @Override
    public void clearFinishedInfos() {
        // The idle notification is cleared even when there is nothing to delete.
        if (DownloadService.getInstance() != null ) {
            DownloadService.getInstance().clearIdleNotification(true);
        }
        if (finishedItems.size() <= 0) {
            return;
        }

        ContentResolver resolver = AppInitializer.getAppContext().getContentResolver();
        for (DownloadInfo2 info : finishedItems) {
            // Each finished row is deleted by id, and the active list is left untouched.
            resolver.delete(ShowContract.DownloadsColumns.buildUri(info.getId(), false), null, null);
        }
        finishedItems.clear();
    }

    /**
     * Writes scene<cpid>.ini under <type dir>/SceneNewData from JSON built out of the entry;
     * nothing is written if the folder cannot be created.
     */
    private synchronized void saveSceneInfo(DownloadInfo2 downloadInfo, int type) {
        String folderPath = PathUtil.getDownloadDir(type) + File.separator + "SceneNewData";
        File folderFile = new File(folderPath);
        if (folderFile.exists() || folderFile.mkdirs()) {
            File parseFile = new File(folderPath, "scene" + downloadInfo.getDownloadItem().getCpid() + ".ini");
            SingletonRegistry.getLockScreenPresenter().writeIniFile(downloadInfo.getDestination(), parseFile, SingletonRegistry.getLockScreenPresenter().buildSceneJson(downloadInfo));
        }
    }

    /**
     * Works like saveSceneInfo, but uses the item's own type and its raw saveInfos string in place
     * of built JSON.
     */
    private synchronized void saveSceneInfoByType(DownloadInfo2 downloadInfo) {
        String folderPath = PathUtil.getDownloadDir(downloadInfo.getDownloadItem().getType()) + File.separator + "SceneNewData";
        File folderFile = new File(folderPath);
        if (folderFile.exists() || folderFile.mkdirs()) {
            File parseFile = new File(folderPath, "scene" + downloadInfo.getDownloadItem().getCpid() + ".ini");
            SingletonRegistry.getLockScreenPresenter().writeIniFile(downloadInfo.getDestination(), parseFile, downloadInfo.getDownloadItem().getSaveInfos());
        }
    }

    /**
     * The report methods differ mainly in the operation code they pass. When taskIdMap holds the
     * cpid, the event is marked as coming from search and carries its log id; otherwise it reports
     * false and 0.
     */
    private void reportFontEvent(DownloadInfo2 downloadInfo) {
        long id = downloadInfo.getDownloadItem().getId();
        long cpid = downloadInfo.getDownloadItem().getCpid();
        int channel = downloadInfo.getDownloadItem().getChannel();
        boolean fromSearch = false;
        long searchLogId = 0;
        // indexOfKey returns a non-negative index only when the cpid has an entry, so the get
        // below finds it.
        if (AppState.getInstance().getTaskIdMap().indexOfKey(cpid) >= 0) {
            fromSearch = true;
            searchLogId = AppState.getInstance().getTaskIdMap().get(cpid);
        }
        StaticsUploader.reportOperation(id, cpid, 5,
                -1, 2, -1, channel, fromSearch,
                searchLogId);
    }

    private void reportSceneEvent(DownloadInfo2 downloadInfo) {
        long id = downloadInfo.getDownloadItem().getId();
        long cpid = downloadInfo.getDownloadItem().getCpid();
        int channel = downloadInfo.getDownloadItem().getChannel();
        boolean fromSearch = false;
        long searchLogId = 0;
        if (AppState.getInstance().getTaskIdMap().indexOfKey(cpid) >= 0) {
            fromSearch = true;
            searchLogId = AppState.getInstance().getTaskIdMap().get(cpid);
        }
        StaticsUploader.reportOperation(id, cpid, 6, -1,
                2, -1, channel, fromSearch, searchLogId);
    }

    private void reportLiveEvent(DownloadInfo2 downloadInfo) {
        long id = downloadInfo.getDownloadItem().getId();
        long cpid = downloadInfo.getDownloadItem().getCpid();
        int channel = downloadInfo.getDownloadItem().getChannel();
        boolean fromSearch = false;
        long searchLogId = 0;
        if (AppState.getInstance().getTaskIdMap().indexOfKey(cpid) >= 0) {
            fromSearch = true;
            searchLogId = AppState.getInstance().getTaskIdMap().get(cpid);
        }
        StaticsUploader.reportOperation(id, cpid, 13, -1,
                2, -1, channel, fromSearch, searchLogId);
    }

    /**
     * Only type 7 reports the item's channel with sub type 2; other ring types send channel -1 and
     * sub type 3, with no search data.
     */
    private void reportRingEvent(DownloadInfo2 downloadInfo) {
        int channel = -1;
        int subType = 3;
        if (downloadInfo.getDownloadItem().getType() == 7) {
            channel = downloadInfo.getDownloadItem().getChannel();
            subType = 2;
        }

        StaticsUploader.reportOperation(0, downloadInfo.getDownloadItem().getCpid(), 4, subType,
                2, -1, channel, false, 0);
    }

    private void reportDownloadEvent(DownloadInfo2 downloadInfo) {
        long id = downloadInfo.getDownloadItem().getId();
        long cpid = downloadInfo.getDownloadItem().getCpid();
        int channel = downloadInfo.getDownloadItem().getChannel();
        boolean fromSearch = false;
        long searchLogId = 0;
        if (AppState.getInstance().getTaskIdMap().indexOfKey(cpid) >= 0) {
            fromSearch = true;
            searchLogId = AppState.getInstance().getTaskIdMap().get(cpid);
        }
        StaticsUploader.reportOperation(id, cpid, 0, -1,
                2, -1, channel, fromSearch, searchLogId);
    }

    @Override
    public DownloadInfo2 getInfoById(long cpid) {
        List<DownloadInfo2> list = AppState.getInstance().getDownloadManager().getAllInfos();
        for (DownloadInfo2 downInfo : list) {
            if (downInfo.getDownloadItem().getCpid() == cpid) {
                return downInfo;
            }
        }
        return null;
    }

    @Override
    public void removeById(long cpid) {
        DownloadInfo2 info = getInfoById(cpid);
        if (info != null) {
            deleteInfo(info);
        }
    }

    @Override
    public void deleteInfo(DownloadInfo2 info) {
        // Progress below 100 counts as active: the entry leaves that list and its file is deleted.
        // Otherwise only the finished list loses it and the file stays. The table row is deleted
        // in both cases.
        if (info.getProgress() < 100) {
            activeItems.remove(info);

            File file = new File(info.getDestination());
            if (file.exists()) {
                file.delete();
            }
        } else {
            finishedItems.remove(info);
        }
        AppInitializer.getAppContext().getContentResolver().delete(ShowContract.DownloadsColumns.buildUri(info.getId(), false), null, null);
    }

    /**
     * Saves the item's md5 into both the md5 cache and an md5 file keyed by cpid, but only for
     * types 1, 8, 9 and 11.
     */
    private void deleteCache(DownloadInfo2 info){
        if(info.getDownloadItem().getType() == 1
                || info.getDownloadItem().getType() == 8
                || info.getDownloadItem().getType() == 9
                || info.getDownloadItem().getType() == 11){
            Md5CacheHelper.saveCachedMd5(info.getDownloadItem().getCpid(),info.getDownloadItem().getMd5());
            Md5CacheHelper.saveMd5File(info.getDownloadItem().getCpid(), info.getDownloadItem().getMd5());
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
