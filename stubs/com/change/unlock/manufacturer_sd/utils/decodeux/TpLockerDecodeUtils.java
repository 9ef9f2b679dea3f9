// Stand-in for the TianTian locker's unlock-file tool: puts the unlock file where the locker reads it, as a plain copy.
package com.change.unlock.manufacturer_sd.utils.decodeux;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TpLockerDecodeUtils {

    private static final String TAG = "TpLockerDecodeUtils";
    private static final String CONTENT_DIR = "TiantianLocker" + File.separator + "content";
    private static TpLockerDecodeUtils instance;
    private boolean debug;

    public static synchronized TpLockerDecodeUtils getInstance() {
        if (instance == null) {
            instance = new TpLockerDecodeUtils();
        }
        return instance;
    }

    public void isDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Where the locker reads the unlock file of that name.
     */
    public String getUnlockFilePath(String srcFile, String fileName) {
        return new File(new File(Environment.getExternalStorageDirectory(), CONTENT_DIR), fileName).getAbsolutePath();
    }

    public boolean decodeUxFile(Context context, String srcFile, String fileName) {
        File target = new File(getUnlockFilePath(srcFile, fileName));
        target.getParentFile().mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (Exception e) {
            if (debug) {
                Log.d(TAG, "decodeUxFile " + srcFile, e);
            }
            target.delete();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }
}
