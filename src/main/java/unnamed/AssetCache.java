package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Ad creatives stored on disk, one file per key and type, named md5(key) + "." + type.
 */
public class AssetCache {
    private static final AssetCache instance = new AssetCache();

    public static AssetCache getInstance() {
        return instance;
    }

    public boolean contains(Context context, String key, int type) {
        return new File(getDir(context), CryptoUtil.md5(key) + "." + type).isFile();
    }

    /** Removes the files of the key, whatever their type. */
    public void remove(Context context, String key) {
        String prefix = CryptoUtil.md5(key) + ".";
        File[] files = getDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(prefix)) {
                    file.delete();
                }
            }
        }
    }

    private File getDir(Context context) {
        return new File(context.getCacheDir(), "ad_assets");
    }
}
