/*
 * Manages the weather widget's transparent skin by extracting a bundled zip into the widget theme
 * directory under external storage, and by deleting that extraction. applySkin and removeSkin act
 * only when their zip file exists, and they look in different theme directories. Files are
 * extracted with mode 0644, which is octal for owner read/write and read-only for group and
 * others.
 */
package unnamed;

import java.io.File;

public class WeatherSkinManager {
    private static final String SKIN_ZIP_NAME = "qikuTransparentSkin.zip";
    private static final String SKIN_DIR = "/Android/data/icmweather/widget_theme/qikuTransparentSkin/";
    private static final String WIDGET_DIR = "/Android/data/icmweather/widget_theme/";
    private static final String TAG = "WeatherOpenApi";

    /**
     * Unzips the bundled weather skin into the weather widget theme directory.
     */
    public static void applySkin() {
        // The zip is looked up in THEME_DATA_DIR; if it is absent, only a debug message is logged.
        File themeDir = new File(ThemeConstants.THEME_DATA_DIR, SKIN_ZIP_NAME);
        if (themeDir.exists()) {
            ZipHelper.unzipFile(themeDir,
                    new File(PathUtil.getExternalStorageRoot(), WIDGET_DIR), 0644);
            // After extracting, the same zip path is also passed to
            // ThemeServiceClient.unZipThemeFiles, and that call's result is logged.
            QikuLogger.debug(TAG, "setWeatherSkin result : "
                    + ThemeServiceClient.unZipThemeFiles(themeDir.getAbsolutePath(),
                    ThemeConstants.THEME_DATA_DIR));
        }else {
            QikuLogger.debug(TAG, "weather widget not exits");
        }
    }

    public static void removeSkin() {
        // This looks for the zip under SDCARD_THEME_ROOT, not THEME_DATA_DIR. The extracted
        // directory is deleted first and then extracted again into the widget directory.
        File themeDir = new File(ThemeConstants.SDCARD_THEME_ROOT, SKIN_ZIP_NAME);
        if (themeDir.exists()) {
            File unzipDir = new File(PathUtil.getExternalStorageRoot(), SKIN_DIR);
            File desDir = new File(PathUtil.getExternalStorageRoot(), WIDGET_DIR);
            FileUtils2.deleteDirectory(unzipDir);
            ZipHelper.unzipFile(themeDir, desDir, 0644);
        }
    }

    /**
     * Unlike removeSkin, this only deletes the extracted skin directory and needs no zip.
     */
    public static void clearSkinDir() {
        File unzipDir = new File(PathUtil.getExternalStorageRoot(), SKIN_DIR);
        FileUtils2.deleteDirectory(unzipDir);
    }
}
