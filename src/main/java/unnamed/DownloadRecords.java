/*
 * Tracks which free themes were downloaded as a list of ids, each ended by ';'. The list is saved
 * in preferences and mirrored as a file in every app storage dir and in a backup subdir. Reads try
 * preferences first and fall back to those files. It also says whether a download type is allowed
 * and reads one property from description.xml inside a zip package.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownloadRecords {
    private static final String RECORD_FILE_NAME = ".download_record";
    private static final String THEME_RECORD_FILE_NAME = ".download_theme_record";

    public static void recordFreeThemeDownload(long cpId) {
        String tempThemeId = PreferenceStore2.getString("downloaded_free_themes", "");
        // Appends to what preferences hold, e.g. "12;" becomes "12;34;"; recording an id again
        // adds it a second time.
        tempThemeId = tempThemeId + cpId + ";";

        PreferenceStore2.putString("downloaded_free_themes",
                tempThemeId);

        //需要再本地写入一份
        String[] root = PathUtil.getAppStorageDirs(AppInitializer.getAppContext());
        if (root != null) {
            for (String path : root) {
                File tempFile = new File(path, THEME_RECORD_FILE_NAME);
                FileUtils2.writeText(tempThemeId, tempFile);
            }
        }

        //这里单独做备份
        File backupDir = PathUtil.getSubDir(RECORD_FILE_NAME);
        File tempFile = new File(backupDir, THEME_RECORD_FILE_NAME);
        FileUtils2.writeText(tempThemeId, tempFile);
    }

    public static boolean canDownloadType(int type) {
        switch (type) {
            case 0:
                // Type 0 depends on the config flag; every other type is allowed.
                return EtcConfigController.getInstance().isDeleteTheme();
            default:
                return true;
        }
    }

    /**
     * 判断是都已经下载过该专题
     */
    public static boolean isFreeThemeDownloaded(long cpId) {
        String data = readDownloadedThemeIds();
        if (data != null && !data.isEmpty()) {
            // The leading ';' lets the first id match, while the ';' on both sides keeps partial
            // ids out: data "12;34;" with cpId 2 gives ";12;34;", which has no ";2;".
            return (";" + data).contains(";" + cpId + ";");
        }
        return false;
    }

    private static String readDownloadedThemeIds() {
        String data = PreferenceStore2.getString("downloaded_free_themes", "");
        // Files are read only when preferences hold nothing; the first non-empty storage-dir copy
        // wins, then the backup, which is also skipped when no storage dirs are returned.
        if (data.isEmpty()) {
            String[] root = PathUtil.getAppStorageDirs(AppInitializer.getAppContext());
            if (root != null) {
                for (String path : root) {
                    File tempFile = new File(path, THEME_RECORD_FILE_NAME);
                    data = FileUtils2.readText(tempFile);
                    if (data != null && !data.isEmpty()) {
                        return data;
                    }
                }

                File backupDir = PathUtil.getSubDir(RECORD_FILE_NAME);
                File tempFile = new File(backupDir, THEME_RECORD_FILE_NAME);
                data = FileUtils2.readText(tempFile);
                if (data != null && !data.isEmpty()) {
                    return data;
                }
            }
            return null;
        }
        return data;
    }

    /**
     * 读取压缩包内部的描述信息
     */
    public static String readZipDescription(String path, String key) {
        File file = new File(path);
        ZipFile zipFile = null;
        InputStream is = null;
        try {
            zipFile = new ZipFile(file);
            //解析xml文件
            ZipEntry entry = zipFile.getEntry("description.xml");
            if (entry == null) {
                return null;
            }

            is = zipFile.getInputStream(entry);

            PropertyManager pm = new PropertyManager();
            pm.parseProperties(is);
            return pm.getProperty(key);
        } catch (Exception e) {
            return null;
        } finally {
            // The entry stream closes before the zip it came from.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
