/*
 * Static checks used around theme handling. Some read ThemeInfo fields filled by
 * ThemeArchiveHandler, such as preview names, version strings and theme_type. Others compare a
 * path with the applied paths from ThemePathProperties, falling back to the system default root
 * when a property is empty. Others inspect files: the .theme name test, a scan of zip entry names,
 * and MD5 hashing that strips an embedded trailing block when the file carries a stored MD5. The
 * charge checks compare a stored code with one derived from this device, or ask ChargeManager.
 */
package unnamed;

import android.text.TextUtils;

import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.android.thememall.external.charge.ExorderItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ThemeUtil {
    private static final String TAG = "ThemeUtil";

    /**
     * The argument is ignored; the answer depends only on the device.
     */
    public static boolean isSupportedPlatform(ThemeInfo themeInfo) {
        return DeviceUtil.is360Ui40();
    }

    /**
     * Check to see whether the small icons of a theme exist
     */
    public static boolean hasPreviewIcons(ThemeInfo themeInfo) {
        return (themeInfo != null)
            && (!TextUtils.isEmpty(themeInfo.prev_small_icon)
            && !TextUtils.isEmpty(themeInfo.prev_icon));
    }

    /**
     * Check to see whether the theme is marked as default
     */
    public static boolean isSystemTheme(ThemeInfo themeInfo) {
        // theme_type 1 is what parseThemeArchive assigns when isdefault is true; a null argument
        // throws NullPointerException.
        return themeInfo.theme_type == 1;
    }

    /**
     * Check to see whether the version is valid
     */
    public static boolean isNewVersionValid(ThemeInfo themeInfo) {
        if (themeInfo == null) {
            return false;
        }

        // The default "3" from parseThemeArchive fails the > 3 test. For example, "4" passes only
        // when both prev_mms and prev_contact are non-empty.
        return themeInfo.version_new != null
            && TextUtils.isDigitsOnly(themeInfo.version_new)
            && StringFormatUtil.parseIntSafe(themeInfo.version_new) > 3
            && !TextUtils.isEmpty(themeInfo.prev_mms)
            && !TextUtils.isEmpty(themeInfo.prev_contact);
    }

    public static boolean hasMainUrls(ThemeEntry themeEntry) {
        return (themeEntry != null)
            && !TextUtils.isEmpty(themeEntry.getMainMmsUrl())
            && !TextUtils.isEmpty(themeEntry.getMainContactUrl());
    }

    /**
     * Check to see whether the theme path is currently applied
     */
    public static boolean isCurrentTheme(String path) {
        // True if the path matches any of the three applied paths.
        return isCurrentThemePath(path)
            || isLockThemePath(path)
            || isWallpaperPath(path);
    }

    /**
     * Identify theme path theme is applied
     */
    public static boolean isCurrentThemePath(String path) {
        if (TextUtils.isEmpty(path)) {
            QikuLogger.warn(TAG, "Current Path is error!");
            return false;
        }
        // With no stored path, only SYSTEM_DEFAULT_THEME_ROOT counts as current; otherwise an
        // exact string match is needed, so "/a/b" and "/a/b/" differ.
        String themeSpath = ThemePathProperties.getThemeSpath();
        if (TextUtils.isEmpty(themeSpath)) {
            return ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT.equals(path);
        }
        return themeSpath.equals(path);
    }

    /**
     * Same fallback rule as isCurrentThemePath, but against the cmm path property; the empty-path
     * warning is not logged here.
     */
    public static boolean isLockThemePath(String path) {
        String cmmThemeSpath = ThemePathProperties.getCmmThemeSpath();
        if (TextUtils.isEmpty(cmmThemeSpath)) {
            return ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT.equals(path);
        }
        return cmmThemeSpath.equals(path);
    }

    public static boolean isWallpaperPath(String path) {
        String icoThemeSpath = ThemePathProperties.getIcoThemeSpath();
        if (TextUtils.isEmpty(icoThemeSpath)) {
            return ThemeConstants.SYSTEM_DEFAULT_THEME_ROOT.equals(path);
        }
        return icoThemeSpath.equals(path);
    }

    /**
     * Example: an existing file "x.theme" passes, while a directory with that name, or "x.THEME",
     * fails, because the suffix test is case-sensitive.
     */
    public static boolean isThemeFile(File file) {
        return file.exists() && !file.isDirectory()
            && file.getName().endsWith(".theme");
    }

    /**
     * To identify the path system theme
     */
    public static boolean isSystemPath(String themePath) {
        return (themePath != null)
            && (themePath.startsWith("system/")
            || themePath.startsWith("/system/"));
    }

    /**
     * To judge whether it is a theme in the data path
     */
    public static boolean isDataPath(String themePath) {
        // Unlike isSystemPath, a null path throws NullPointerException here.
        return themePath.startsWith("data/data")
            || themePath.startsWith("/data/data");
    }

    /**
     * Check whether the charging theme purchase
     * @param path The theme path
     * @return true if has authority
     */
    public static boolean verifyChargeCode(String path) {
        QikuLogger.debug(TAG, "invoke checkTheme, path = " + path);
        // readMd5FromFile returns the code stored inside the theme file, or null when there is
        // none.
        String checkCode = Md5CacheHelper.readMd5FromFile(path);
        DeviceUtil.TelephoneInfo telephoneInfo =
            DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext());
        String mobileCode = CryptoUtil.md5(telephoneInfo.getImei()
            + telephoneInfo.getModel());
        // Calculated according to the theme, the required code
        QikuLogger.debug(TAG, "themeInfo.check_code = " + checkCode);
        // No stored code means the theme is treated as free, so the device code is not compared.
        if (null == checkCode) {
            QikuLogger.debug(TAG, "theme is free");
            return true;
        }
        QikuLogger.debug(TAG, "theme is charge");
        QikuLogger.debug(TAG, "mobileCode = " + mobileCode);

        // A paid theme is authorised only when its stored code equals the MD5 of the IMEI followed
        // directly by the model string.
        return checkCode.equals(mobileCode);
    }

    /**
     * Check whether the path of the file MD5 and MD5 and the server to consistency
     * @param themePath The theme path
     * @param md5 The MD5 of the theme file and from server
     * @return true if consistency
     */
    public static boolean isMd5Match(String themePath, String md5) {
        String themeMd5 = computeThemeMd5(themePath);
        QikuLogger.debug(TAG, "themePath := " + themePath + ", themeMd5 := " + themeMd5 + ", md5 := " + md5);
        // A null result from computeThemeMd5, for a missing file or a failed copy, makes this
        // false.
        return !TextUtils.isEmpty(themeMd5) && !TextUtils.isEmpty(md5) && themeMd5.equals(md5);
    }

    /**
     * 校验文件夹的合法性
     * 检查zip文件中的所有文件，判断是否是恶意文件或非法文件
     * @param filePath the file path to be verified
     * @return true, file verified successfully; false otherwise
     */
    public static boolean isZipSafe(String filePath) {
        // Returns false at the first entry whose name contains any listed substring, and also when
        // the file cannot be opened as a zip; an archive with no entries returns true.
        File zip = new File(filePath);
        QikuLogger.error(TAG, "zip == " + zip);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zip);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String fileName = zipEntry.getName();
                if (TextUtils.isEmpty(fileName)) {
                    continue;
                }
                QikuLogger.debug(TAG, "zipEntry.getName() = " + zipEntry.getName());

                if (zipEntry.getName().contains("../")) {
                    return false;
                }

                // A substring test, so any name containing ".dex", even as part of a longer name,
                // is rejected.
                if (fileName.contains(".dex")) {
                    return false;
                }

                if (fileName.contains("/data/") || fileName.contains("/sys/") || fileName.contains("/system/")) {
                    return false;
                }

                if (fileName.contains("/root/")) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Parse the theme, compute its md5
     * @param themePath The theme path
     * @return The md5 of a theme
     */
    public static synchronized String computeThemeMd5(String themePath) {
        // Returns null for an empty path, a missing file or a failed copy. The method holds the
        // class lock, so concurrent calls run one at a time.
        if (!TextUtils.isEmpty(themePath)) {
            File themeFile = new File(themePath);
            if (themeFile.exists()) {
                // Without a stored MD5 block the whole file is hashed directly.
                if (TextUtils.isEmpty(Md5CacheHelper.readMd5FromFile(themePath))) {
                    return Md5Util.getFileMd5(themeFile);
                }

                // The temporary copy is named after the current time in milliseconds and is
                // deleted in the finally block.
                File cacheFile = new File(AppInitializer.getAppContext().getFilesDir(), String.valueOf(System.currentTimeMillis()));
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(themeFile);
                    // Example: available() reports 10,033 bytes for a local file, so only the
                    // first 10,000 bytes are copied and hashed.
                    int length = fis.available();
                    // Leave out the trailing 33 bytes before hashing
                    FileUtils2.copyStreamToFile(fis, cacheFile, length - 33);
                    return Md5Util.getFileMd5(cacheFile);
                } catch (Exception e) {
                    QikuLogger.errorWithException(TAG, e);
                } finally {
                    cacheFile.delete();
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }


        return null;
    }

    public static boolean isNewTheme(long themeId, String themeName) {
        boolean isNewTheme = false;
        // A linear scan that stops at the first pending id equal to themeId; themeName is used
        // only for logging.
        for (Long id : AppState.getInstance().getPendingIds()) {
            if (id.longValue() == themeId) {
                isNewTheme = true;
                break;
            }
        }
        if (isNewTheme) {
            QikuLogger.debug(TAG, "theme is new");
            QikuLogger.debug(TAG, "themeInfo id = " + themeId + ", themeInfo name = " + themeName);
        }
        return isNewTheme;
    }

    /**
     * True only when ChargeManager returns an order for this cpid and that order has isCharged
     * set; a null result counts as not charged.
     */
    public static boolean isCharged(ThemeInfo themeInfo) {
        boolean isCharged = false;
        ExorderItem chargeItem = ChargeManager.requestExorder(0L, themeInfo.cpid, 0, 1);
        if (chargeItem != null && chargeItem.isCharged) {
            isCharged = true;
        }
        return isCharged;
    }


}
