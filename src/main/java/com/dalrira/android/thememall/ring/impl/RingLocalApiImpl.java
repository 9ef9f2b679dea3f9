/*
 * Reads and writes ringtone data for the app. It queries MediaStore for system, custom, music and
 * recording sounds, reads and prunes a ring table behind the app's content provider, and reads or
 * writes per-slot ringtone, SMS tone and notification settings. One instance, built on the first
 * getInstance call, holds the app context, a vendor system service looked up by reflection, a
 * RingtoneFacade for call ringtones and a SceneMode helper. SMS tones go either through
 * Settings.System keys or through the vendor service's four scene modes, which are read, changed
 * and written back. deleteRing and loadRingsFromDatabase share the instance monitor, and the
 * loader calls deleteRing for rows whose file is gone.
 */
package com.dalrira.android.thememall.ring.impl;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Files;
import android.provider.Settings;
import android.text.TextUtils;

import com.dalrira.android.thememall.bean.ring.RingFileCategory;
import com.dalrira.android.thememall.bean.ring.RingFileInfo;
import com.dalrira.os.show.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppInitializer;
import unnamed.AppState;
import unnamed.ShowContract;
import unnamed.FileUtils2;
import unnamed.QikuLogger;
import unnamed.LocaleUtil;
import unnamed.PathUtil;
import unnamed.DeviceUtil;
import unnamed.ReflectUtil2;
import unnamed.StringFormatUtil;
import unnamed.SystemUtil;
import unnamed.DownloadInfo2;
import unnamed.RingConstants;
import unnamed.RingtoneUtil;
import unnamed.RingDataSource;
import unnamed.DeviceConfig;
import unnamed.MainThreadPoster;

/**
 * getMusicRings, getRecordings, getSystemCategory and getCustomCategory call
 * MainThreadPoster.assertWorkerThread before any query, so callers must run them off the main
 * thread.
 */
public class RingLocalApiImpl implements RingDataSource {
    private static final String TAG = "RingLocalApiImpl";
    private static final String QUOTE = "\"";
    /**
     * Columns requested by getMusicRings and getRecordings. parseRingCursor reads SIZE, TITLE,
     * DATA and ARTIST from them, so dropping any of those makes getColumnIndexOrThrow throw, and
     * parseRingCursor then logs the error and returns an empty list.
     */
    private static final String[] PROJECTION = new String[] {
            Audio.Media._ID, Audio.Media.SIZE,
            Audio.Media.TITLE,
            "\"" + MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "\"",
            Audio.Media.TITLE_KEY, Audio.Media.DATA,
            Audio.Media.ARTIST, Audio.Media.DISPLAY_NAME, Audio.Media.ALBUM, };
    /**
     * Class names loaded by resolveSceneModeClass, which supplies the parameter type for the
     * reflective setSceneMode calls.
     */
    private static final String QIKU_SCENE_MODE_CLASS = "com.dalrira.android.server.systeminterface.bean.SceneMode";
    private static final String YULONG_SCENE_MODE_CLASS = "com.yulong.android.server.systeminterface.bean.SceneMode";
    /**
     * Service names passed to Context.getSystemService by reflection. DeviceUtil.isCoolpadSystem
     * picks between them in the constructor.
     */
    private static final String COOLPAD_SYSTEM_SERVICE = "coolpadSystem";
    private static final String QIHOO_SYSTEM_SERVICE = "qihooSystem";

    private final Context context;
    /**
     * Never null. A null lookup result is replaced by a plain Object, so SceneMode's null guards
     * don't trigger, and reflective calls then target an object without the vendor methods.
     */
    private final Object systemService;
    private final SceneMode sceneMode;
    private final RingtoneFacade ringtoneFacade;
    private Uri cachedUri;

    /**
     * Private, so SingletonHolder is the only creator. context is set first because the facade and
     * the reflective getSystemService call both use it.
     */
    private RingLocalApiImpl() {
        context = AppInitializer.getAppContext();
        ringtoneFacade = new RingtoneFacade(context);
        String service = DeviceUtil.isCoolpadSystem() ? COOLPAD_SYSTEM_SERVICE : QIHOO_SYSTEM_SERVICE;
        Object vendorService = ReflectUtil2.invokeMethod(context, "getSystemService", new Class[]{String.class}, new Object[]{service});
        systemService = vendorService == null ? new Object() : vendorService;
        sceneMode = new SceneMode(systemService);
    }

    public static RingDataSource getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * JVM class initialization runs the constructor once, when getInstance first touches this
     * holder, so no explicit locking is needed for INSTANCE.
     */
    private static class SingletonHolder {
        private static final RingDataSource INSTANCE = new RingLocalApiImpl();

        private SingletonHolder() {
        }
    }

    /**
     * Fills category from internal-storage audio sorted by title key. Rows whose file is missing,
     * or whose path contains none of the four system or storage folders followed by subpath, are
     * skipped. For example, with subpath "ringtones", "/product/media/audio/ringtones/A.ogg"
     * passes the second check.
     */
    private void loadSystemRings(RingFileCategory category, String subpath) {
        int ringtoneTitleIndex, dataIndex, artistIndex, albumIndex;
        String ringTitle, dataValue, artistValue, albumValue;
        Uri systemUri = Audio.Media.INTERNAL_CONTENT_URI;
        String sortOrder = Audio.Media.TITLE_KEY;
        String selection = null;
        Cursor cursor = context.getContentResolver().query(systemUri, null,
                selection, null, sortOrder);

        if (cursor != null) {
            try {
                ringtoneTitleIndex = cursor.getColumnIndexOrThrow(Audio.Media.TITLE);
                dataIndex = cursor.getColumnIndexOrThrow(Audio.Media.DATA);
                artistIndex = cursor.getColumnIndexOrThrow(Audio.Media.ARTIST);
                albumIndex = cursor.getColumnIndexOrThrow(Audio.Media.ALBUM);

                while (cursor.moveToNext()) {
                    ringTitle = cursor.getString(ringtoneTitleIndex);
                    dataValue = cursor.getString(dataIndex);
                    artistValue = cursor.getString(artistIndex);
                    albumValue = cursor.getString(albumIndex);
                    File songFile = new File(dataValue);
                    if (!songFile.exists()) {
                        continue;
                    }
                    // Size comes from the file itself rather than the SIZE column, and it is 0
                    // when getRingFileSize cannot open the file.
                    int fileSize = (int) getRingFileSize(songFile);

                    RingFileInfo ringFileInfo = new RingFileInfo();
                    // Chinese locales show the artist as the intro, and others show the album. The
                    // check below then replaces either one with the generic system intro when the
                    // artist is empty or MediaStore's unknown marker.
                    if (LocaleUtil.getSystemLocale().startsWith("zh-")) {
                        ringFileInfo.name = ringTitle;
                        ringFileInfo.intro = artistValue;
                    } else {
                        ringFileInfo.name = ringTitle;
                        ringFileInfo.intro = albumValue;
                    }
                    if (TextUtils.isEmpty(artistValue) || MediaStore.UNKNOWN_STRING.equals(artistValue)) {
                        ringFileInfo.intro = context.getString(R.string.system_music_intro);
                    }

                    ringFileInfo.path = dataValue;
                    ringFileInfo.ringFileSize = fileSize;
                    ringFileInfo.isSystem = true;
                    // The tests use contains, not startsWith, so a listed folder matches wherever
                    // it appears in the path.
                    if (!dataValue.contains("/system/lib/uitechno/" + subpath)
                            && !dataValue.contains("/product/media/audio/" + subpath)
                            && !dataValue.contains(PathUtil.getSystemMediaDir() + "audio/" + subpath)
                            && !dataValue.contains(PathUtil.getExternalStorageRoot() + "/"
                            + subpath)) {
                        continue;
                    }
                    // Mute-like titles are inserted at index 0 so they head the list. If several
                    // appear, the last one read ends up first.
                    if ("Mute".equals(ringTitle) || "None".equals(ringTitle) || "静音".equals(ringTitle)) {
                        ringFileInfo.name = ringTitle;
                        category.addRing(0, ringFileInfo);
                    } else {
                        category.addRing(ringFileInfo);
                    }
                }

            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Fills category from external audio, newest modified first. The LIKE pattern matches
     * "/<appDir>/<subPath>" anywhere in DATA, and the prefix test below keeps only rows directly
     * under the primary or secondary storage root. For example,
     * "<root>/other/<appDir>/ringtones/a.mp3" passes the LIKE but not the prefix test.
     */
    private void loadCustomRings(RingFileCategory category, String subPath) {
        int titleIndx, dataIndex, artistIndx, fileSizeIndx;
        String title, fileSize, dataValue, artistValue;

        String sortOrder = Audio.Media.DATE_MODIFIED + " desc";
        Uri query = Audio.Media.EXTERNAL_CONTENT_URI;

        String custom_ringName = PathUtil.getAppDirName();

        String selection = Audio.Media.DATA + " like ?";
        String[] selectionArgs = new String[] { '%' + File.separator +
                custom_ringName
                + File.separator + subPath + '%'
        };

        Cursor cursor = context.getContentResolver().query(query, null, selection,
                selectionArgs, sortOrder);
        if (cursor != null) {
            try {
                fileSizeIndx = cursor.getColumnIndexOrThrow(Audio.Media.SIZE);
                titleIndx = cursor.getColumnIndexOrThrow(Audio.Media.TITLE);
                dataIndex = cursor.getColumnIndexOrThrow(Audio.Media.DATA);
                artistIndx = cursor.getColumnIndexOrThrow(Audio.Media.ARTIST);
                while (cursor.moveToNext()) {
                    title = cursor.getString(titleIndx);
                    fileSize = cursor.getString(fileSizeIndx);
                    // Rows with an empty title are dropped before any file check.
                    if (TextUtils.isEmpty(title))
                        continue;
                    dataValue = cursor.getString(dataIndex);
                    artistValue = cursor.getString(artistIndx);
                    File songFile = new File(dataValue);
                    if (!songFile.exists()) {
                        continue;
                    }
                    int songSize = (int) getRingFileSize(songFile);
                    RingFileInfo ringFileInfo = new RingFileInfo();
                    // The intro is a "singer"/"author" label followed by either the unknown-name
                    // string or the artist.
                    if (TextUtils.isEmpty(artistValue)
                            || MediaStore.UNKNOWN_STRING.equals(artistValue)) {
                        ringFileInfo.intro = context
                                .getString(R.string.singer)
                                + context.getString(android.R.string.unknownName);
                    } else {
                        ringFileInfo.intro = context.getString(R.string.author)
                                + artistValue;
                    }
                    ringFileInfo.name = title;
                    ringFileInfo.path = dataValue;
                    ringFileInfo.ringFileSize = songSize;
                    ringFileInfo.isSystem = false;
                    if (dataValue.startsWith(PathUtil.getSecondaryStorageRoot()
                            + File.separator
                            + PathUtil.getAppDirName()
                            + File.separator + subPath)
                            || dataValue.startsWith(PathUtil.getExternalStorageRoot()
                            + File.separator
                            + PathUtil.getAppDirName()
                            + File.separator + subPath)) {
                        category.addRing(ringFileInfo);
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Returns one entry per table row whose ring_path still exists, in provider order, with name
     * from ring_name and a fixed "singer unknown" intro. Size, cpid and isSystem keep RingFileInfo
     * defaults. Rows whose file is missing are deleted, along with their file and download
     * entries, before returning.
     */
    private synchronized List<RingFileInfo> loadRingsFromDatabase(Context context) {
        String selectionClause = null;
        String[] selectionArgs = null;
        List<RingFileInfo> ringInfos = new ArrayList<>();
        final List<String> ringPathList = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ShowContract.RingInfoColumns.CONTENT_URI, null, selectionClause, selectionArgs,
                null);
        if (cursor != null) {
            QikuLogger.info(TAG, "getRingPathFromDatabase Cursor getCount="
                            + cursor.getCount());
            try {
                int pathColumnIndx = cursor.getColumnIndexOrThrow("ring_path");
                int nameColumnIndx = cursor.getColumnIndexOrThrow("ring_name");
                while (cursor.moveToNext()) {
                    String path = cursor.getString(pathColumnIndx);
                    // Rows are not removed inside this loop. Their paths are collected in
                    // ringPathList for the cleanup that follows the close.
                    if (FileUtils2.exists(path)) {
                        String name = cursor.getString(nameColumnIndx);
                        RingFileInfo ringDbData = new RingFileInfo();
                        ringDbData.name = name;
                        ringDbData.path = path;
                        ringDbData.intro = this.context.getString(R.string.singer) + this.context.getString(android.R.string.unknownName);
                        ringInfos.add(ringDbData);
                        QikuLogger.info(TAG, "path:" + path + ";name=" + name);
                    } else {
                        ringPathList.add(path);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // entries whose file is gone are removed everywhere
        for (String path : ringPathList) {
            // Cleanup runs only after the cursor is closed, so rows are not deleted from the table
            // while it is still being read. deleteRing is synchronized on the same monitor,
            // and Java monitors are reentrant, so calling it from here does not block.
            deleteRing(path);
        }
        return ringInfos;
    }

    /**
     * Uses FileInputStream.available(), which for a regular local file gives its remaining byte
     * count, as the size. Returns 0 for a missing path, a directory or an IOException.
     */
    private long getRingFileSize(File ringFile) {
        long fileSize = 0;
        if (ringFile.exists() && !ringFile.isDirectory()) {
            FileInputStream streams = null;
            try {
                streams = new FileInputStream(ringFile);
                fileSize = streams.available();
            } catch (IOException e) {
                e.printStackTrace();
                QikuLogger.errorWithException("getRingFileSize", e);
            } finally {
                if (streams != null) {
                    try {
                        streams.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return fileSize;
    }

    /**
     * Delegates to RingtoneFacade and only adds a log line.
     */
    @Override
    public Uri getUriForSlot(int slot) {
        QikuLogger.info(TAG, "getRingtoneBySlot : slot = " + slot);
        return ringtoneFacade.getUri(slot);
    }

    /**
     * On settings devices the key is "messagetone" plus the slot, for example "messagetone1" for
     * slot 1. Otherwise slot 0 or 1 uses the vendor getter, and any other slot keeps the empty
     * string. A null result is turned into "" so Uri.parse always gets a string.
     */
    @Override
    public Uri getSmsUriForSlot(int slot) {
        String smsRing = "";
        if (DeviceUtil.usesMessageToneSettings()) {
            smsRing = Settings.System.getString(context.getContentResolver(), "messagetone" + slot);
        } else if (slot == 0) {
            smsRing = (String) ReflectUtil2.invokeMethod(systemService, "getCurrentSMSFirst", new Class[]{});
        } else if (slot == 1) {
            smsRing = (String) ReflectUtil2.invokeMethod(systemService, "getCurrentSMSSecond", new Class[]{});
        }

        QikuLogger.info(TAG, "getSMSRingBySlot slot = " + slot + " smsRing = " + (smsRing == null ? "" : smsRing));
        return Uri.parse(smsRing == null ? "" : smsRing);
    }

    /**
     * Deletes the ring file, its download entry and its database row.
     */
    @Override
    public synchronized boolean deleteRing(String path) {
        // The three steps run in this order and their results are ignored, so the method reports
        // true even when nothing was removed.
        deleteRingFile(path);
        deleteRingItem(path);
        deleteRingDbItem(path);
        return true;
    }

    /**
     * Deletes each download row whose file_path equals path and drops finished downloads whose
     * cpid equals that row's file_id. Returns false only when the query returns null. If a delete
     * removes nothing, the method returns at once and leaves the remaining rows untouched.
     */
    private boolean deleteRingItem(String path) {
        ContentResolver resolver = AppInitializer.getAppContext().getContentResolver();
        Cursor mCursor = resolver.query(ShowContract.DownloadsColumns.CONTENT_URI, null,
                "file_path=?", new String[] { path }, null);
        if (mCursor == null) {
            return false;
        }
        int idIndex = mCursor.getColumnIndexOrThrow("_id");
        int itemIdIndx = mCursor.getColumnIndexOrThrow("file_id");
        try {
            while (mCursor.moveToNext()) {
                long curItemId = mCursor.getLong(itemIdIndx);
                long curId = mCursor.getLong(idIndex);
                // file_id, read again here, is the value compared with each download's cpid.
                long curCpidId = mCursor.getLong(itemIdIndx);
                int result = resolver.delete(
                        ShowContract.DownloadsColumns.buildUri(curId, false), null, null);
                if (result > 0) {
                    List<DownloadInfo2> downloadInfos = AppState.getInstance().getDownloadManager()
                            .getFinishedInfos();
                    QikuLogger.debug(TAG, "completeDownloadInfo.size()="
                                    + downloadInfos.size());
                    if (downloadInfos.size() > 0) {
                        // Iterates over a copy so that removing from downloadInfos inside the loop
                        // does not throw ConcurrentModificationException.
                        for (DownloadInfo2 downloadInfo : new ArrayList<>(downloadInfos)) {
                            QikuLogger.debug(TAG,
                                            "downloadInfo.cpid="
                                                    + downloadInfo.getDownloadItem()
                                                    .getCpid()
                                                    + ";curCpidId="
                                                    + curCpidId
                                                    + ";downloadInfo.name="
                                                    + downloadInfo.getDownloadItem().getName()
                                                    + ";");
                            if (downloadInfo.getDownloadItem().getCpid() == curCpidId) {
                                QikuLogger.debug(TAG,
                                                "[FUNCTION]deleteRingItem:Remove the download item and item name is:"
                                                        + downloadInfo.getDownloadItem().getName());
                                downloadInfos.remove(downloadInfo);
                            }
                        }
                    }
                } else {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null)
                mCursor.close();
        }
        return true;
    }

    /**
     * Deletes only files under the app's "ringtones" folder on primary or secondary storage. Any other path is
     * left on disk, and the method still returns true.
     */
    private boolean deleteRingFile(String path) {
        String primaryRingDir = PathUtil.getExternalStorageRoot() + File.separator
                + PathUtil.getAppDirName() + File.separator + "ringtones";
        String secondaryRingDir = PathUtil.getSecondaryStorageRoot() + File.separator
                + PathUtil.getAppDirName() + File.separator + "ringtones";
        File ringFile = new File(path);
        // Returns false only when the file lies in one of those folders and File.delete fails.
        if (ringFile.exists()
                && (path.startsWith(primaryRingDir) || path.startsWith(secondaryRingDir))) {
            return ringFile.delete();
        }
        return true;
    }

    /**
     * Scans the whole ring table for the first row whose ring_path equals itemPath and deletes it
     * by id. Returns true only when that delete removed a row. Later duplicate rows with the same
     * path stay.
     */
    private boolean deleteRingDbItem(String itemPath) {
        ContentResolver resolver = AppInitializer.getAppContext().getContentResolver();
        Cursor queryCursor = resolver.query(ShowContract.RingInfoColumns.CONTENT_URI, null, null, null, null);
        assert queryCursor != null;

        int idIndex = queryCursor.getColumnIndexOrThrow("_id");
        // The value is unused, but this call still requires a remoteID column and throws
        // IllegalArgumentException without one.
        int remoteIdIndex = queryCursor.getColumnIndexOrThrow("remoteID");
        int ringPathIndex = queryCursor.getColumnIndexOrThrow("ring_path");

        long curId = -1;

        try {
            while (queryCursor.moveToNext()) {
                String ringPath = queryCursor.getString(ringPathIndex);

                // A null ring_path makes equals throw NullPointerException. The catch logs it, the
                // scan ends, and curId stays at whatever it was.
                if (ringPath.equals(itemPath)) {
                    curId = queryCursor.getLong(idIndex);
                    break;
                }
            }
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
        } finally {
            queryCursor.close();
        }

        // curId stays -1 when no row matched, so no delete is attempted and false is returned.
        if (curId >= 0) {
            Uri ringUri = ShowContract.RingInfoColumns.buildUri(curId, false);
            int result = resolver.delete(ringUri, null, null);

            if (result > 0) {
                return true;
            }
        }

        QikuLogger.debug(TAG, "[FUNCTION]:deleteRingDBItem:delete fail or curId < 0 and curId=" + curId);
        return false;
    }

    @Override
    public void addRingFile(RingFileInfo ringDbData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("remoteID", ringDbData.cpid);
        contentValues.put("ring_path", ringDbData.path);
        contentValues.put("ring_name", ringDbData.name);
        AppInitializer.getAppContext().getContentResolver().insert(ShowContract.RingInfoColumns.CONTENT_URI,
                contentValues);
    }

    @Override
    public boolean containsRingPath(String path) {
        Cursor cursor = AppInitializer.getAppContext().getContentResolver().query(
                ShowContract.RingInfoColumns.CONTENT_URI, null, "ring_path=?",
                new String[]{path}, null);
        // try-with-resources accepts a null resource and simply skips close, so a null cursor
        // falls through to false.
        try (Cursor c = cursor) {
            if (c != null && c.getCount() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDefaultRingtonePath(int slot) {
        String name = "";
        if (slot == 0) {
            name = SystemProperties.get("ro.config.ringtone", "QIKU_Tone.ogg");
        } else if (slot == 1) {
            name = SystemProperties.get("ro.config.ringtone_2", "Curiosity.ogg");
        }
        return RingConstants.RingToneDirectories.RINGTONE_DIR + name;
    }

    @Override
    public String getDefaultSmsTonePath(int slot) {
        String path = "";
        if (slot == 0) {
            path = SystemProperties.get("ro.config.smstone", "UNDEFINE");
        } else if (slot == 1) {
            path = SystemProperties.get("ro.config.smstone_2", "UNDEFINE");
        }

        if (!"UNDEFINE".equalsIgnoreCase(path)) {
            return RingConstants.RingToneDirectories.NOTIFICATION_DIR + path;
        } else if (DeviceUtil.isDefaultSmsToneModel()){
            return RingConstants.RingToneDirectories.NOTIFICATION_DIR
                    + SystemProperties.get("ro.config.notification_sound", "Default_SMS_Tone1.ogg");
        } else {
            if (DeviceUtil.hasPerSlotSmsTones()) {
                String filename = slot == 0 ? "Default_SMS_tone1.ogg" : "Default_SMS_tone2.ogg";
                return RingConstants.RingToneDirectories.NOTIFICATION_DIR + filename;
            } else {
                return RingConstants.RingToneDirectories.NOTIFICATION_DIR
                        + SystemProperties.get("ro.config.notification_sound", "Message02.ogg");
            }
        }
    }

    @Override
    public String getDefaultNotificationPath() {
        String ring = SystemProperties.get("ro.config.notification_sound",
                "Message04.ogg");
        return RingConstants.RingToneDirectories.NOTIFICATION_DIR_ALT + ring;
    }

    @Override
    public void setUriForSlot(int slot, Uri uri) {
        QikuLogger.info(TAG, "setRingtoneBySlot : slot = " + slot + " uri = " + uri);
        ringtoneFacade.setUri(slot, uri);
    }

    @Override
    public List<RingFileInfo> getMusicRings() {
        MainThreadPoster.assertWorkerThread();
        String selection = "is_music" + "= 1" + " AND "
                + Audio.Media.MIME_TYPE
                + " NOT LIKE '%aac-adts' AND "
                + Audio.Media.MIME_TYPE + " NOT LIKE '%3gp'";
        QikuLogger.debug(TAG, "getMusicRingtone, whereClause = " + selection);
        Uri musicUri = Audio.Media.EXTERNAL_CONTENT_URI;
        String sortOrder = Audio.Media.DISPLAY_NAME + " COLLATE LOCALIZED";
        Cursor cursor = context.getContentResolver().query(musicUri, PROJECTION, selection, null, sortOrder);
        return parseRingCursor(cursor);
    }

    @Override
    public List<RingFileInfo> getRecordings() {
        MainThreadPoster.assertWorkerThread();
        String selection = "   bucket_display_name = 'Normal Records' "
                            + "OR bucket_display_name = 'recordings' "
                            + "OR bucket_display_name = 'Recording' "
                            + "OR bucket_display_name = 'Sound Recorder' "
                            + "OR bucket_display_name = 'SoundRecorder' "
                            + "OR bucket_display_name = 'ICM Records' "
                            + "OR bucket_display_name = 'FM Records'";
        QikuLogger.debug(TAG, "getRecordingList, whereClause = " + selection);
        Uri uri = Files.getContentUri("external");
        String sortOrder = Audio.Media.DATE_MODIFIED + " DESC, " + Audio.Media.TITLE + " DESC";
        Cursor cursor = context.getContentResolver().query(uri, PROJECTION, selection, null, sortOrder);
        return parseRingCursor(cursor);
    }

    @Override
    public RingFileCategory getSystemCategory(String subpath) {
        MainThreadPoster.assertWorkerThread();
        RingFileCategory category = new RingFileCategory();
        category.title = context.getString(R.string.system_ring);
        // Unlike getCustomCategory, exceptions here reach the caller. For example, a missing column
        // makes getColumnIndexOrThrow throw IllegalArgumentException.
        loadSystemRings(category, subpath);
        return category;
    }

    /**
     * Any exception from loadCustomRings is swallowed, so the caller gets the category holding
     * whatever rings were added before the failure.
     */
    @Override
    public RingFileCategory getCustomCategory(String subpath) {
        MainThreadPoster.assertWorkerThread();
        RingFileCategory category = new RingFileCategory();
        category.title = context.getString(R.string.my_ring);
        try {
            loadCustomRings(category, subpath);
        } catch (Exception exception) {}
        return category;
    }

    @Override
    public RingFileCategory getAddedRingsCategory() {
        RingFileCategory category = new RingFileCategory();
        category.title = StringFormatUtil.getStringResource(AppInitializer.getAppContext(), R.string.my_ring);
        category.rings.addAll(loadRingsFromDatabase(context));
        return category;
    }

    /**
     * Builds the list from an audio cursor, skipping rows with an empty title, SIZE "0", or a
     * missing file. The display name has its extension stripped by RingtoneUtil. Always closes the
     * cursor and never returns null. Any exception, such as a null SIZE or a value too large for
     * parseInt, stops parsing and keeps the rows already added.
     */
    private List<RingFileInfo> parseRingCursor(Cursor cursor) {
        int titleIndx;
        int dataIndex;
        int artistIndx;
        List<RingFileInfo> ringFileInfos = new ArrayList<>();
        if (cursor != null) {
            try {
                int fileSizeIndx = cursor
                        .getColumnIndexOrThrow(Audio.Media.SIZE);

                titleIndx = cursor.getColumnIndexOrThrow(Audio.Media.TITLE);
                dataIndex = cursor.getColumnIndexOrThrow(Audio.Media.DATA);
                artistIndx = cursor.getColumnIndexOrThrow(Audio.Media.ARTIST);

                while (cursor.moveToNext()) {
                    String title = cursor.getString(titleIndx);
                    String fileSize = cursor.getString(fileSizeIndx);
                    if (TextUtils.isEmpty(title) || fileSize.equals("0")) {
                        continue;
                    }
                    String dataValue = cursor.getString(dataIndex);
                    String artistValue = cursor.getString(artistIndx);
                    File soundFile = new File(dataValue);
                    if (!soundFile.exists()) {
                        continue;
                    }
                    // The size here comes from the SIZE column, for example "3145728" gives
                    // ringFileSize 3145728. The category loaders measure the file instead.
                    int songSize = Integer.parseInt(fileSize);
                    RingFileInfo ringFileInfo = new RingFileInfo();
                    if (TextUtils.isEmpty(artistValue)
                            || MediaStore.UNKNOWN_STRING
                            .equals(artistValue)) {
                        ringFileInfo.intro = context
                                .getString(android.R.string.unknownName);
                    } else {
                        ringFileInfo.intro = artistValue;
                    }
                    ringFileInfo.name = RingtoneUtil
                            .stripExtension(title);
                    ringFileInfo.path = dataValue;
                    ringFileInfo.ringFileSize = songSize;
                    ringFileInfo.isSystem = false;
                    // Only the primary-storage ringtones folder is excluded. The same folder on
                    // secondary storage is kept.
                    if (!dataValue.startsWith(PathUtil.getExternalStorageRoot()
                            + File.separator
                            + PathUtil.getAppDirName()
                            + File.separator + "ringtones")) {
                        ringFileInfos.add(ringFileInfo);
                    }
                }
            } catch (Exception e) {
                QikuLogger.errorWithException(TAG, e);
            } finally {
                cursor.close();
            }
        }
        return ringFileInfos;
    }

    /**
     * Reads the system notification sound.
     *
     * @return the notification sound uri, or null if none is set
     */
    @Override
    public Uri getSystemDefaultUri() {
        Uri ringtoneUri = null;
        Context context = AppInitializer.getAppContext();
        String ring = Settings.System.getString(context.getContentResolver(), Settings.System.NOTIFICATION_SOUND);

        if (ring != null) {
            ringtoneUri = Uri.parse(ring);
        }

        return ringtoneUri;
    }

    @Override
    public void setSystemDefaultUri(Uri uri) {
        Context context = AppInitializer.getAppContext();
        Settings.System.putString(context.getContentResolver(),
                Settings.System.NOTIFICATION_SOUND, uri.toString());
    }

    /**
     * @return the cached uri, or null if none was stored
     */
    @Override
    public Uri getCurrentUri() {
        return cachedUri;
    }

    @Override
    public void cacheCurrentUri(Uri uri) {
        // Stores the given uri as the value getCurrentUri returns, and null clears it. The value
        // lives only in memory.
        this.cachedUri = uri;
    }

    @Override
    public boolean trySetSmsUriForSlot(int slot, Uri uri) {
        // Returns the settings write result on this path. The scene-mode path below returns
        // false when no modes were read. uri must be non-null on both paths.
        if (DeviceUtil.usesMessageToneSettings()) {
            boolean isSuccess = true;
            String messagetone;
            // Slot 0 maps to messagetone0 and every other slot to messagetone1, unlike
            // getSmsUriForSlot, which appends the slot number directly.
            if (slot == 0) {
                messagetone = "messagetone0";
            } else {
                messagetone = "messagetone1";
            }
            isSuccess = SystemUtil.putSystemSetting(AppInitializer.getAppContext(), messagetone, uri.toString());
            return isSuccess;
        }

        // With systemService never null, getSceneModes always returns a four-entry array here,
        // though entries can be null.
        Object[] sceneModes = sceneMode.getSceneModes();
        boolean stored = false;

        if (sceneModes != null) {
            String method = "setSmsMusicFirst";
            // Slot 0 uses the first-SIM setter, and any other slot uses the second.
            if (slot != 0) {
                method = "setSmsMusicSecond";
            }

            for (Object mode : sceneModes) {
                if (mode != null) {
                    // stored becomes true as soon as one mode is non-null. The setter is still
                    // invoked for every entry.
                    stored = true;
                }
                ReflectUtil2.invokeMethod(mode, method, new Class[]{String.class}, new Object[]{uri.toString()});
            }

            // All four modes are written back, including unchanged or null entries, because the
            // vendor service only takes the change through setSceneMode.
            sceneMode.applySceneModes(sceneModes);
        }

        return stored;
    }

    /**
     * Wraps the vendor service. getSceneModes and applySceneModes use the same index order,
     * STANDARD, EXTERNAL, VIP, PHONE, so an array read by one can be passed straight to the other.
     */
    static class SceneMode {
        Object service;

        SceneMode(Object service) {
            this.service = service;
        }

        /**
         * get current scene modes
         */
        private Object[] getSceneModes() {
            if (service == null) {
                return null;
            }

            // Slots are filled in SceneModeKey order so that applySceneModes can write index i
            // back under the same key.
            Object[] sceneModes = new Object[4];

            sceneModes[0] = ReflectUtil2.invokeMethod(service, "getSceneMode", new Class[]{int.class},
                    new Object[]{SceneModeKey.STANDARD.getKey()});
            sceneModes[1] = ReflectUtil2.invokeMethod(service, "getSceneMode", new Class[]{int.class},
                    new Object[]{SceneModeKey.EXTERNAL.getKey()});
            sceneModes[2] = ReflectUtil2.invokeMethod(service, "getSceneMode", new Class[]{int.class},
                    new Object[]{SceneModeKey.VIP.getKey()});
            sceneModes[3] = ReflectUtil2.invokeMethod(service, "getSceneMode", new Class[]{int.class},
                    new Object[]{SceneModeKey.PHONE.getKey()});

            return sceneModes;
        }

        /**
         * writes the scene modes back to the service
         *
         * @param sceneModes modes in the order STANDARD, EXTERNAL, VIP, PHONE
         */
        private void applySceneModes(Object[] sceneModes) {
            if (service == null || sceneModes == null) {
                return;
            }

            // Can be null when no device check matches or loading fails. It becomes the second
            // parameter type of setSceneMode.
            Class<?> sceneModeClazz = resolveSceneModeClass();
            QikuLogger.debug(TAG, "sceneModeClazz = " + sceneModeClazz);

            ReflectUtil2.invokeMethod(service, "setSceneMode", new Class[]{int.class, sceneModeClazz},
                    new Object[]{SceneModeKey.STANDARD.getKey(), sceneModes[0]});
            ReflectUtil2.invokeMethod(service, "setSceneMode", new Class[]{int.class, sceneModeClazz},
                    new Object[]{SceneModeKey.EXTERNAL.getKey(), sceneModes[1]});
            ReflectUtil2.invokeMethod(service, "setSceneMode", new Class[]{int.class, sceneModeClazz},
                    new Object[]{SceneModeKey.VIP.getKey(), sceneModes[2]});
            ReflectUtil2.invokeMethod(service, "setSceneMode", new Class[]{int.class, sceneModeClazz},
                    new Object[]{SceneModeKey.PHONE.getKey(), sceneModes[3]});
        }

        /**
         * Vendor-brand devices load the QIKU class. Yulong systems try the Yulong class and fall
         * back to QIKU. Coolpad systems load the Yulong class. Anything else, or a failed load,
         * returns null after logging.
         */
        private Class<?> resolveSceneModeClass() {
            Class<?> clazz = null;

            try {
                if (DeviceConfig.isVendorBrand()) {
                    clazz = Class.forName(QIKU_SCENE_MODE_CLASS);
                } else if (DeviceUtil.isYulongSystem()) {
                    try {
                        clazz = Class.forName(YULONG_SCENE_MODE_CLASS);
                    } catch (Exception e) {
                        try {
                            clazz = Class.forName(QIKU_SCENE_MODE_CLASS);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } else if (DeviceUtil.isCoolpadSystem()) {
                    clazz = Class.forName(YULONG_SCENE_MODE_CLASS);
                }
            } catch (Exception e) {
                QikuLogger.error(TAG, "initialize sceneMode class exception -> " + e);
            }

            return clazz;
        }

        /**
         * Each key is the int passed to the vendor getSceneMode and setSceneMode calls.
         */
        enum SceneModeKey {
            STANDARD(1),
                EXTERNAL(4),
                VIP(6),
                PHONE(7);

            private int key;

            SceneModeKey(int key) {
                this.key = key;
            }

            int getKey() {
                return this.key;
            }

            /**
             * Linear scan over the four constants. An unmatched value, such as 5, throws
             * RuntimeException. Because it is an instance method, a constant is needed to call it.
             */
            public SceneModeKey fromKey(int key) {
                for (SceneModeKey modeKey : SceneModeKey.values()) {
                    if (modeKey.getKey() == key) {
                        return modeKey;
                    }
                }

                throw new RuntimeException("Error key: " + key);
            }
        }
    }
}
