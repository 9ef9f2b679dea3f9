/*
 * Keeps one process-wide Properties table that is filled from a file or a stream and read back
 * through typed getters. loadFile and loadStream each clear and reload that shared table, so
 * whichever ran last decides what the getters see. saveFile works separately: it writes the
 * Properties it is given, not the shared table, as raw UTF-8 key=value lines, which is the byte
 * form getString expects to decode.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 初始化时调用loadFile(file)
 */
public class IniFileUtil {

    /**
     * Log tag shared by both methods that log through QikuLogger.
     */
    private static final String TAG = "IniParser";

    /**
     * Shared by every load and getter and never reassigned, so it is never null.
     */
    private static Properties properties = new Properties();

    /**
     * 加载
     *
     * @param file 文件
     * @return 是否加载成功
     */
    public static boolean loadFile(File file) {
        // A null or missing file returns false before the table is cleared, so values from an
        // earlier load stay readable.
        if (file == null || !file.exists()) {
            return false;
        }

        FileInputStream fis = null;
        try {
            // The table is cleared before reading, so a load that fails partway returns false and
            // leaves the table empty or partly filled.
            properties.clear();
            fis = new FileInputStream(file);
            properties.load(fis);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * 加载本地文件
     *
     * @param is 资源文件
     * @return 是否加载成功
     */
    public static boolean loadStream(InputStream is) {
        // A null stream returns false without touching the table.
        if (is == null) {
            return false;
        }

        try {
            properties.clear();
            properties.load(is);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The method owns the stream once it is passed in and closes it whether loading
            // succeeds or fails.
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 获取所有的key-value
     */
    public static HashMap<String, String> getAll() {
        HashMap<String, String> map = new HashMap<String, String>();
        if (properties == null) {
            return map;
        }

        // Copies into a new HashMap with keys and values turned into strings, so changes to the
        // returned map never reach the shared table.
        for (Object key : properties.keySet()) {
            Object value = properties.get(key);
            if (key == null || value == null) {
                continue;
            }

            String keyStr = key.toString();
            String valueStr = value.toString();

            map.put(keyStr, valueStr);
        }
        return map;
    }

    /**
     * 读取string字符串，处理了encoding
     */
    public static String getString(String key) {
        String tempStr = properties.getProperty(key);
        if (tempStr == null) {
            return null;
        }

        // Properties.load reads bytes as ISO-8859-1, so UTF-8 text arrives one char per byte. For
        // example, the three UTF-8 bytes of one Chinese character load as three Latin-1 chars;
        // encoding them back to ISO-8859-1 restores those bytes, and decoding as UTF-8 yields the
        // character.
        return new String(tempStr.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /**
     * 读取整数
     */
    public static int getInt(String key) {
        String tempStr = properties.getProperty(key);
        int ret = -1;
        try {
            // A missing key passes null to parseInt, which also throws NumberFormatException, so
            // both a missing and a malformed value return -1. A stored -1 cannot be told apart
            // from either.
            ret = Integer.parseInt(tempStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 长整数
     */
    public static long getLong(String key) {
        String tempStr = properties.getProperty(key);
        long ret = -1;
        try {
            // Same rule as getInt: missing or non-numeric values give -1.
            ret = Long.parseLong(tempStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 保存文件
     */
    public static synchronized void saveFile(Properties properties, File file) {
        StringBuilder builder = new StringBuilder();
        Set<Map.Entry<Object, Object>> mapEntry = properties.entrySet();
        for (Map.Entry<Object, Object> entry : mapEntry) {
            // Each entry is framed as a newline, key=value, newline, so entries are separated by
            // blank lines, which Properties.load skips. No escaping is applied, so non-ASCII text
            // is written as plain UTF-8 bytes.
            builder.append("\n");

            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());

            builder.append("\n");
        }

        if (!file.exists()) {
            try {
                // If creation fails, the error is only logged and the write below is still
                // attempted.
                file.createNewFile();
            } catch (IOException e) {
                QikuLogger.errorWithException(TAG, e);
            }
        }

        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            // UTF-8 here matches the ISO-8859-1-to-UTF-8 conversion in getString.
            os.write(builder.toString().getBytes(StandardCharsets.UTF_8));
            os.flush();
        } catch (IOException e) {
            QikuLogger.errorWithException(TAG, e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
