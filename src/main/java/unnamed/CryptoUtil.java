package unnamed;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 和加密相关的处理方法集合，如常用的hash或者DES.
 */
public class CryptoUtil {
    public static final String ENCRYPTED_SUFFIX = ".encrypted";

    // 十六进制字符表
    private static final char[] hex = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * DES encrypt
     * @param data bytes.
     * @param keyStr key string.
     */
    public static byte[] desEncrypt(byte[] data, String keyStr) {
        // the cipher is given a trusted source of random data, represented by SecureRandom
        if (null == data || TextUtils.isEmpty(keyStr)) {
            return null;
        }

        try {
            SecureRandom sr = new SecureRandom();
            byte[] rawKeyData = keyStr.getBytes(StandardCharsets.UTF_8);   // create a DESKeySpec object
            DESKeySpec dks = new DESKeySpec(rawKeyData);
            // create a SecretKeyFactory object to convert the DESKeySpec object into a SecretKey object
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(dks);                // get the DES cipher object
            Cipher cipher = Cipher.getInstance("DES");                     // to encrypt the data with the key we got.
            cipher.init(Cipher.ENCRYPT_MODE, key, sr);
            return cipher.doFinal(data);
        } catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * DES decrypt
     * @param data encrypted bytes.
     * @param keyStr key string.
     */
    public static byte[] desDecrypt(byte[] data, String keyStr) throws Exception {
        SecureRandom sr = new SecureRandom();
        byte[] rawKeyData = keyStr.getBytes(StandardCharsets.UTF_8);   // create a DESKeySpec object
        DESKeySpec dks = new DESKeySpec(rawKeyData);
        // create a SecretKeyFactory object to convert the DESKeySpec object into a SecretKey object
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey key = keyFactory.generateSecret(dks);                // get the DES cipher object
        Cipher cipher = Cipher.getInstance("DES");                     // to decrypt the data with the key we got.
        cipher.init(Cipher.DECRYPT_MODE, key, sr);
        return cipher.doFinal(data);
    }

    public static String toHex(byte[] b) {
        int len = b.length;
        char[] out = new char[len << 1];
        int i = 0;

        for (int f = 0; i < len; ++i) {
            out[f++] = hex[(b[i] & 240) >>> 4];
            out[f++] = hex[b[i] & 15];
        }

        return new String(out);
    }

    /**
     * MD5 function
     * @param data data.
     */
    public static String md5(final String data) {
        if (data == null) {
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(data.getBytes(StandardCharsets.UTF_8));
            return toHex(bytes);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
