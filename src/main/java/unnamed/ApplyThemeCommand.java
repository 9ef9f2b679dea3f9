/*
 * Installs a theme archive by running fixed steps in order. It checks the ThemeInfo, empties the
 * theme data and weather skin folders, picks a temporary path that depends on the Android version,
 * copies the archive there, unzips it into the theme folder, and then calls the subclass's
 * onComplete. Each step throws ThemeSettingException with its own error code, which stops the
 * remaining steps. The temporary file is deleted in a finally block whether the run succeeds or
 * fails. Subclasses supply only onComplete, because execute is final.
 */
package unnamed;

import android.content.Context;
import android.os.FileUtils;
import android.os.SELinux;
import android.text.TextUtils;

import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.android.thememall.theme.impl.ThemeSettingException;

import java.io.File;

public abstract class ApplyThemeCommand {
    private static final String TAG = "ApplyThemeCommand";

    /**
     * These codes are passed to ThemeSettingException so the caller can tell which step failed;
     * ERROR_UNZIP alone is visible to the package.
     */
    private static final int ERROR_VERIFY = 1;
    private static final int ERROR_CLEAR = 2;
    private static final int ERROR_COPY = 3;
    static final int ERROR_UNZIP = 4;

    /**
     * unZipThemeFiles counts as successful only when it returns RESULT_UNZIP_OK; any other value
     * throws ERROR_UNZIP.
     */
    private static final int RESULT_FAILED = 0;
    private static final int RESULT_UNZIP_OK = 1;

    private Context context;
    private ThemeInfo themeInfo;

    /**
     * Set only once execute reaches buildTempFilePath, so if verify or clear throws on a fresh
     * instance, the finally block has nothing to delete.
     */
    private String tempFilePath;

    public ApplyThemeCommand(Context context, ThemeInfo themeInfo) {
        this.context = context;
        this.themeInfo = themeInfo;
    }

    public final void execute() throws ThemeSettingException {
        try {
            verifyTheme(themeInfo);
            // The destination folder is emptied before anything is copied, so the unzip writes
            // into an empty theme folder.
            clearDestFolder(ThemeConstants.THEME_DATA_DIR);
            WeatherSkinManager.clearSkinDir();
            tempFilePath = buildTempFilePath(context);
            copyTheme(themeInfo.themefile_path, tempFilePath);
            unzipTheme(tempFilePath);
            // isSupportedPlatform ignores its ThemeInfo argument, so whether the MMS folder is
            // cleared depends only on a device check.
            if (ThemeUtil.isSupportedPlatform(themeInfo)) {
                ThemeServiceClient.clearFiles(ThemeConstants.THEME_MMS_DIR);
            }
            onComplete();
        } finally {
            // Only the file at tempFilePath is removed here, including when a step or onComplete
            // threw.
            if (!TextUtils.isEmpty(tempFilePath)) {
                FileUtils2.deleteFile(new File(tempFilePath));
            }
        }
    }

    /**
     * Worked cases: R and later with the M-and-LE check true gives /data/system/theme/temp.theme,
     * but R and later with it false gives the internal files-dir path; below O with the check true
     * gives THEME_DATA_DIR/temp.theme; O through Q always ends with the internal path because of
     * the override further down.
     */
    private String buildTempFilePath(Context context) {
        String internalPath = context.getFilesDir() + "/temp.theme";
        String filePath;
        if (DeviceUtil.isRAndLater()) {
            filePath = "/data/system/theme/temp.theme";
        } else {
            filePath = ThemeConstants.THEME_DATA_DIR + "/temp.theme";
        }
        // THEME_DATA_DIR is also created here when it is missing; a failure is only printed, and
        // the chosen path is kept.
        if (DeviceUtil.isAboveMarshmallow() && DeviceUtil.isLeProduct()) {
            QikuLogger.debug(TAG, "applyTheme:PlatformUtil.isAfterAndroidM() && PlatformUtil.isLEPlatform()");
            try {
                File themeDataDir = new File(ThemeConstants.THEME_DATA_DIR);
                if (!themeDataDir.exists()) {
                    ThemeServiceClient.createFile("", ThemeConstants.THEME_DATA_DIR);
                    // restorecon resets the SELinux context of the newly created folder after its
                    // mode is set.
                    FileUtils.setPermissions(themeDataDir.getPath(), 509, -1, -1);
                    QikuLogger.debug(TAG, "UitechnoService.systemReady() restorecon:" + SELinux.restorecon(themeDataDir));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            filePath = internalPath;
        }

        // On O through Q the archive is first staged in app-private storage, and copyTheme then
        // copies it into THEME_DATA_DIR through the service.
        if (DeviceUtil.isOreoOrLater() && !DeviceUtil.isRAndLater()) {
            filePath = internalPath;
        }

        QikuLogger.info(TAG, "buildTempFilePath = " + filePath);

        return filePath;
    }

    private boolean verifyTheme(ThemeInfo themeInfo) throws ThemeSettingException {
        if (themeInfo == null || TextUtils.isEmpty(themeInfo.themefile_path)) {
            throw new ThemeSettingException(ERROR_VERIFY, "Verify ThemeInfo Failed !!!!");
        }
        return true;
    }

    private boolean clearDestFolder(String destFolder) throws ThemeSettingException {
        boolean isclear = ThemeServiceClient.clearFiles(destFolder);
        if (!isclear) {
            throw new ThemeSettingException(ERROR_CLEAR, "Clear DestFolder With Service Failed !!!!");
        }
        return true;
    }

    private boolean copyTheme(String srcPath, String destPath) throws ThemeSettingException {
        QikuLogger.info(TAG, "source = " + srcPath + " dest = " + destPath);
        // A plain file copy is tried first; the service copy runs only if it fails, and the
        // exception is thrown only when both fail.
        boolean androidCopy = FileUtils2.copyFile(new File(srcPath), new File(destPath));
        QikuLogger.info(TAG, "androidCopy = " + androidCopy);
        if (!androidCopy) {
            boolean uitechnoCopy = ThemeServiceClient.copyFileSimple(srcPath, destPath);
            QikuLogger.info(TAG, "uitechnoCopy = " + uitechnoCopy);
            if (!uitechnoCopy) {
                throw new ThemeSettingException(ERROR_COPY, "Copy To Dest with UiteService Failed !!!");
            }
        }
        // This second copy runs even when the first copy succeeded, placing the staged file in
        // THEME_DATA_DIR for unzipTheme to read.
        if (DeviceUtil.isOreoOrLater() && !DeviceUtil.isRAndLater()) {
            String destDir = ThemeConstants.THEME_DATA_DIR;
            boolean copyFileOnOreo = ThemeServiceClient.copyFileOnOreo(destPath, destDir, true, true);
            QikuLogger.info(TAG, "copy Oreo from " + destPath + " to " + destDir);
            if (!copyFileOnOreo) {
                throw new ThemeSettingException(ERROR_COPY, "Copy To Dest Failed !!!");
            }
        }

        return true;
    }

    private boolean unzipTheme(String destPath) throws ThemeSettingException {
        FileUtils.setPermissions(destPath, 420, -1, -1);
        // Below O, the mode of the parent of the app's files directory is changed as well as that
        // of the file itself.
        if (!DeviceUtil.isOreoOrLater()) {
            Context appContext = AppInitializer.getAppContext();
            File filesDir = appContext.getFilesDir();
            String path = filesDir.getParent();
            FileUtils.setPermissions(path, 489, -1, -1);
        }

        // On O through Q the service unzips the copy made by copyFileOnOreo, not the private
        // staged file.
        if (DeviceUtil.isOreoOrLater() && !DeviceUtil.isRAndLater()) {
            destPath = ThemeConstants.THEME_DATA_DIR + "/temp.theme";
        }

        // The target for R and later matches the /data/system/theme temp location chosen in
        // buildTempFilePath; every other version uses THEME_DATA_DIR.
        String dest = ThemeConstants.THEME_DATA_DIR;
        if (DeviceUtil.isRAndLater()) {
            dest = "/data/system/theme";
        } else {
            dest = ThemeConstants.THEME_DATA_DIR;
        }
        int result = ThemeServiceClient.unZipThemeFiles(destPath, dest);
        QikuLogger.info(TAG, "unzip Theme from " + destPath + " to " + dest);
        if (result != RESULT_UNZIP_OK) {
            throw new ThemeSettingException(ERROR_UNZIP, "UnZip Theme File Failed !!!");
        }
        return true;
    }

    /**
     * Called only after every earlier step has succeeded; the temporary file is still deleted
     * afterwards, even if this throws.
     */
    protected abstract void onComplete();
}
