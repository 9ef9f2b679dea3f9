/*
 * Deletes app data on disk. clearAppData empties the internal cache, the external cache (only
 * while storage is mounted), the databases directory and the files directory, then any extra paths
 * given. clearTempFiles and clearJsonDataCache work under the image cache directory from PathUtil.
 * Most clearing goes through deleteFilesIn, which removes only direct children, so a subdirectory
 * that still holds files survives. clearJsonDataCache runs on ExecutorUtil.jsonExecutor and
 * removes entries older than four hours, or every entry when forced.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

public class CacheCleaner {
    /**
     * 4 * 60 * 60 * 1000 = 14,400,000 ms, which is four hours; the int product fits in range
     * before it is widened to long.
     */
    private static final long CACHE_MAX_AGE_MS = 4 * 60 * 60 * 1000;

    private static void clearCacheDir(Context context) {
        deleteFilesIn(context.getCacheDir());
    }

    private static void clearDatabases(Context context) {
        String databaseDir = "/data/data/" + context.getPackageName() + "/databases";
        deleteFilesIn(new File(databaseDir));
    }

    private static void clearSharedPrefs(Context ctx) {
        String prefsDir = "/data/data/" + ctx.getPackageName() + "/shared_prefs";
        deleteFilesIn(new File(prefsDir));
    }

    public static void deleteDatabase(Context context, String dbName) {
        context.deleteDatabase(dbName);
    }

    private static void clearFilesDir(Context context) {
        deleteFilesIn(context.getFilesDir());
    }

    private static void clearExternalCache(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable; deleteFilesIn
        // ignores a null directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFilesIn(context.getExternalCacheDir());
        }
    }

    public static void clearPath(String path) {
        deleteFilesIn(new File(path));
    }

    public static void clearAppData(Context context, String... paths) {
        clearCacheDir(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearFilesDir(context);
        // paths may be null; each extra path is cleared non-recursively, the same way as the
        // built-in directories.
        if (paths != null) {
            for (String path : paths) {
                clearPath(path);
            }
        }
    }

    /**
     * Deletes only direct children. A child directory is removed only if it is already empty,
     * because File.delete fails on non-empty directories, and every failure is ignored. A null,
     * missing or non-directory argument does nothing.
     */
    private static void deleteFilesIn(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    public static void clearTempFiles() {
        String imageCacheDir = PathUtil.getImgCacheDir();
        // listFiles returns null for a missing or unreadable directory, which the following check
        // handles.
        File[] tempFileList = new File(imageCacheDir).listFiles();
        if (tempFileList != null && tempFileList.length != 0) {
            for (File tempFile : tempFileList) {
                // Unlike deleteFilesIn, this hands subdirectories to FileUtils2.deleteDirectory
                // instead of calling File.delete on them.
                if (tempFile.isDirectory()) {
                    FileUtils2.deleteDirectory(tempFile);
                } else {
                    tempFile.delete();
                }
            }
        }
    }

    public static void clearJsonDataCache(final boolean force) {
        // When FeatureSwitch.shouldShowLockscreenGuide() is true, nothing is cleared and no task
        // is started.
        if (FeatureSwitch.shouldShowLockscreenGuide()) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                File jsonCacheDir = new File(PathUtil.getImgCacheDir(), "json_data_cache");
                // A missing directory is created and the task ends, since nothing in it can have
                // expired yet.
                if (!jsonCacheDir.exists()) {
                    jsonCacheDir.mkdirs();
                    return null;
                }
                File[] files = jsonCacheDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // abs measures files with future timestamps by their distance as well. For
                        // example, a file modified 5 hours ago gives 18,000,000 ≥ 14,400,000 and
                        // is deleted, while one modified 1 hour ago gives 3,600,000 and is kept
                        // unless force is true.
                        long timeoutCheck = Math.abs(file.lastModified() - System.currentTimeMillis());
                        if (force || timeoutCheck >= CACHE_MAX_AGE_MS) {
                            // Renaming first takes the entry off its normal name, so a reader
                            // looking for that name no longer finds it even if the delete that
                            // follows fails; if the rename itself fails, the file is deleted in
                            // place.
                            File tempFile = new File(file.getAbsolutePath() + ".tmp");
                            if (file.renameTo(tempFile)) {
                                tempFile.delete();
                            } else {
                                file.delete();
                            }
                        }
                    }
                }
                return null;
            }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }
}
