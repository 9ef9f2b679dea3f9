/*
 * Produces lowercase hexadecimal MD5 strings for files, strings and byte arrays. Most methods
 * share one static MessageDigest created when the class loads and are synchronized on the class,
 * so update and digest calls on that instance never interleave between threads; digest() also
 * resets it for the next call. computeMd5 instead creates its own digest on each call and formats
 * through bytesToHex.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 helper
 */
public class Md5Util {

    /***
     * md5实例
     */
    private static MessageDigest digest = null;

    /**
     * 16进制数组
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    static {
        // initialization the MessageDigest
        try {
            // If MD5 is unavailable, digest stays null and every method using the shared instance
            // fails on first use.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能说明：获取一个文件的MD5码
     *
     * @param filePath 要获取MD5码的文件所在的路径
     * @return MD5码
     */

    public static synchronized String getFileMd5(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        File file = new File(filePath);
        return getFileMd5(file);
    }


    public static synchronized String getFileMd5(File file) {
        // A missing file returns an empty string instead of a hash.
        if (file == null || !file.exists()) {
            return "";
        }

        FileInputStream fileIs = null;
        try {
            fileIs = new FileInputStream(file);
            // Maps the whole file read-only in one region; a zero-length file gives the MD5 of no
            // bytes.
            MappedByteBuffer buffer = fileIs.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length());
            digest.update(buffer);
            return toHexString(digest.digest());

        } catch (Exception e) {
            e.printStackTrace();
            return "";

        } finally {
            if (fileIs != null) {
                try {
                    fileIs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static synchronized String getStringMd5(String text) {
        // Empty text returns "" instead of the MD5 of the empty string, so verifyMd5("", "") is
        // true.
        if(TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            return getBytesMd5(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    public static synchronized String getBytesMd5(byte[] bytes) {
        digest.update(bytes);
        return toHexString(digest.digest());
    }


    private static synchronized String toHexString(byte[] b) {
        return toHex(b, 0, b.length);
    }


    /**
     * Reads length bytes starting at index offset, which is why the buffer is sized length * 2.
     */
    private static synchronized String toHex(byte[] data, int offset, int length) {
        final StringBuffer result = new StringBuffer(length * 2);

        final int end = offset + length;

        for (int i = offset; i < end; i++) {
            appendHexByte(data[i], result);
        }

        return result.toString();
    }

    private static synchronized void appendHexByte(byte b, StringBuffer result) {
        // The mask comes before the shift, so negative bytes still index inside the table: byte
        // 0xA7 gives 0xA0 >> 4 = 10 ('a') and 0x07 ('7'), producing "a7".
        char high = HEX_DIGITS[(b & 0xf0) >> 4];
        char low = HEX_DIGITS[b & 0x0f];
        result.append(high);
        result.append(low);
    }


    public static synchronized boolean verifyMd5(String msg, String md5) {
        if (msg != null && md5 != null) {
            String realMd5 = getStringMd5(msg);
            // The comparison is case-sensitive against lowercase hex, so an uppercase MD5 never
            // matches.
            return realMd5.equals(md5);
        }
        return false;
    }

    public static String computeMd5(String data) {
        try {
            // JCA algorithm names are case-insensitive, so "md5" selects MD5; null data throws
            // inside the try, and the method returns null.
            MessageDigest md5 = MessageDigest.getInstance("md5");
            byte[] digest = md5.digest(data.getBytes(StandardCharsets.UTF_8));
            return bytesToHex(digest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xff);
            // Pads single-digit values, so byte 0x05 becomes "05" and every byte adds exactly two
            // characters.
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            builder.append(hex);
        }
        return builder.toString();
    }
}
