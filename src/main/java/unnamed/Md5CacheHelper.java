/*
 * Stores and reads per-resource MD5 strings keyed by a numeric resource id, in two places: a
 * preference store keyed by the id's decimal string, and a "<resId>.prop" properties file under
 * the check-code directory. Both hold values encrypted through BusinessUtil, and the read methods
 * decrypt them, so callers only handle plain MD5 text. readMd5FromFile stands apart from both
 * stores and pulls a 32-character MD5 trailer from the end of any file. deleteCachedMd5 clears
 * both stores for one id.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Properties;

/**
 * 存放Md5
 *
 */
public class Md5CacheHelper {

    private static final String TAG = "Md5CacheHelper";


    /**
     * Creates the directory on each call if it is absent; resId 42 maps to "42.prop" inside it.
     */
    private static File getCacheFile(long resId) {
        File dir = new File(PathUtil.getCheckCodePath());
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return new File(dir, resId + ".prop");
    }


    public static String getCachedMd5(long resId) {
        String encryptMd5 = PreferenceStore2.getString(String.valueOf(resId), null);
        // An absent or empty stored value returns null without calling decrypt.
        if (!TextUtils.isEmpty(encryptMd5)) {
            return BusinessUtil.decrypt(encryptMd5);
        }
        return null;
    }


    public static void saveCachedMd5(long resId, String md5) {
        // Ids of zero or below and empty MD5 strings are ignored; saveMd5File uses the same guard.
        if (TextUtils.isEmpty(md5) || resId <= 0) {
            return;
        }

        String encryptMd5 = BusinessUtil.encryptSafe(md5);
        // An empty encryption result means nothing is written.
        if (!TextUtils.isEmpty(encryptMd5)) {
            PreferenceStore2.putString(String.valueOf(resId), encryptMd5);
        }
    }


    public static void saveMd5File(long resId, String md5) {
        if (TextUtils.isEmpty(md5) || resId <= 0) {
            return;
        }

        String encryptMd5 = BusinessUtil.encryptSafe(md5);
        if (TextUtils.isEmpty(encryptMd5)) {
            return;
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            File cacheFile = getCacheFile(resId);
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            inputStream = new FileInputStream(cacheFile);
            outputStream = new FileOutputStream(cacheFile);

            Properties properties = new Properties();
            properties.load(inputStream);
            properties.setProperty(String.valueOf(resId), encryptMd5);
            // Writes TAG as the comment header line of the properties file.
            properties.store(outputStream, TAG);

        } catch (Exception e) {
            // Every failure is only printed, so the caller gets no signal that the file was not
            // written.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static String loadMd5File(long resId) {
        File cacheFile = getCacheFile(resId);
        InputStream inputStream = null;
        String result = null;
        try {
            // A missing cache file throws FileNotFoundException, which is caught, so the method
            // returns null.
            inputStream = new BufferedInputStream(new FileInputStream(cacheFile));
            Properties properties = new Properties();
            properties.load(inputStream);
            result = properties.getProperty(String.valueOf(resId));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (!TextUtils.isEmpty(result)) {
            return BusinessUtil.decrypt(result);
        }
        return null;
    }

    /**
     * 读取指定文件的md5部分
     *
     * @param path 文件路径
     * @return 文件md5部分，原始md5部分
     * 16进制字节
     */
    public static String readMd5FromFile(String path) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(path, "r");

            // 读取md5
            StringBuilder sb = new StringBuilder();
            long len = raf.length();
            long startPos = raf.getFilePointer();
            // The file pointer is 0 right after opening, so endPos equals the file length.
            long endPos = startPos + len;

            raf.seek(endPos - 1);
            char endChar = (char) raf.read();
            // The file must end with the byte 'x', which marks the MD5 trailer.
            if (endChar != 'x') {
                QikuLogger.debug(TAG, "file is not end with x");
                return null;
            }

            // The 32 bytes just before the trailing 'x' are read as chars. For a 100-byte file,
            // the check reads byte 99 and the loop reads bytes 67 through 98. A file shorter than
            // 33 bytes gives a negative seek, which throws IOException, so the method returns
            // null.
            raf.seek(endPos - 33);
            for (int i = 0; i < 32; i++) {
                sb.append((char) raf.read());
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    public static void deleteCachedMd5(long resId) {
        // Ids of zero or below are ignored; otherwise both the preference entry and the .prop file
        // are removed.
        if (resId <= 0) {
            return;
        }
        PreferenceStore2.remove(String.valueOf(resId));

        File cacheFile = getCacheFile(resId);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
    }
}
