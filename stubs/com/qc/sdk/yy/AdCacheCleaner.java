// Stand-in for the QC ad SDK's cache cleaner: drops cached ad files older than a week.
package com.qc.sdk.yy;

import android.content.Context;

import java.io.File;

public class AdCacheCleaner {
    private static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;

    private final File dir;

    public AdCacheCleaner(Context context) {
        dir = new File(context.getCacheDir(), "video_cache");
    }

    public void clean() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (now - file.lastModified() > MAX_AGE) {
                file.delete();
            }
        }
    }
}
