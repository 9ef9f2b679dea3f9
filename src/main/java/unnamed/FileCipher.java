/*
 * Encrypts and decrypts whole files with DES, using a key stored as a serialized Java object in a
 * separate file. createDesKeyFile must run first to produce that file. encryptFile and decryptFile
 * each read it through loadDesKey, so a round trip needs the same key path for both. Encryption
 * pulls the source through a CipherInputStream and decryption pushes it through a
 * CipherOutputStream, both in 1024-byte chunks.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;

/**
 * Class implements file encryption and decryption.
 */
public class FileCipher {
    private static final String TAG = "EncryptFile";

    public static void decryptFile(String src, String dst, String keyName) throws Exception {
        // the cipher runs in decrypt mode on the data written through it
        Cipher cipher = Cipher.getInstance("DES");

        // loadDesKey yields null when the key file can't be read, and that null goes straight into
        // init.
        cipher.init(Cipher.DECRYPT_MODE, loadDesKey(keyName));

        InputStream in = null;
        OutputStream out = null;
        CipherOutputStream cout = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            cout = new CipherOutputStream(out, cipher);

            int numberOfBytes;
            byte[] buffer = new byte[1024];

            // read returns -1 only at end of stream, so every chunk, even a zero-length one, is
            // passed to the cipher stream.
            while ((numberOfBytes = in.read(buffer)) >= 0) {
                cout.write(buffer, 0, numberOfBytes);
            }
        } finally {
            if (null != in) {
                in.close();
            }
            // close the cipher stream first so its final block reaches the file
            if (null != cout) {
                cout.close();
            }
            if (null != out) {
                out.close();
            }
        }
    }

    public static void encryptFile(String src, String dst, String keyName) throws Exception {
        // the cipher runs in encrypt mode on the data read through it
        Cipher cipher = Cipher.getInstance("DES");

        cipher.init(Cipher.ENCRYPT_MODE, loadDesKey(keyName));

        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        CipherInputStream cin = new CipherInputStream(in, cipher);
        byte[] buffer = new byte[1024];
        int length;

        // The cipher transforms data as it is read, so the bytes written to dst are already
        // encrypted.
        while ((length = cin.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }

        cin.close();
        in.close();
        out.close();
    }

    private static Key loadDesKey(String filePath) {
        Key key = null;
        try {
            InputStream inStr = new FileInputStream(filePath);
            ObjectInputStream oInStr = new ObjectInputStream(inStr);
            // The file must hold a serialized Key, as createDesKeyFile writes it. Other content or
            // a missing file is printed, and null is returned.
            key = (Key) oInStr.readObject();
            oInStr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    public static void createDesKeyFile(String keyName) {
        try {
            File file = new File(keyName);
            // An existing key file is never overwritten, so files encrypted with the stored key
            // can still be decrypted with it.
            if (file.exists()) {
                Log.e(TAG, "saveDesKey exist!");
                return;
            }
            // Generate secret DES key
            SecureRandom sr = new SecureRandom();
            KeyGenerator kg = KeyGenerator.getInstance("DES");
            kg.init(sr);

            FileOutputStream outputStream = new FileOutputStream(keyName);
            ObjectOutputStream out = new ObjectOutputStream(outputStream);
            out.writeObject(kg.generateKey());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
