// Stand-in for the QC ad SDK's file cache: one file per url in a folder, and a temp file while it downloads.
package com.qc.sdk.yy;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileCacheStore {

    private final File mDir;

    public FileCacheStore(File dir) {
        mDir = dir;
        mDir.mkdirs();
    }

    public File getCacheFile(String url) {
        return new File(mDir, key(url));
    }

    public File getTempFile(String url) {
        return new File(mDir, key(url) + ".tmp");
    }

    private static String key(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
