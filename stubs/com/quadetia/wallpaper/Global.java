// Stand-in for the lock screen renderer's shared state: theme folder, screen size and its bitmap cache.
package com.quadetia.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

public class Global {

    /** The theme folder, ending in a separator. */
    public static String themePath = "";
    public static int screenWidth;
    public static int screenHeight;
    public static final BitmapLoader bitmapLoader = new BitmapLoader();

    /**
     * Decodes theme images once and keeps them by path.
     */
    public static class BitmapLoader {
        private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

        /**
         * scale is the size factor of the image; -1 keeps its own size.
         */
        public synchronized Bitmap preload(String path, float scale) {
            Bitmap bitmap = cache.get(path);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null && scale > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                            Math.round(bitmap.getHeight() * scale), true);
                }
                if (bitmap != null) {
                    cache.put(path, bitmap);
                }
            }
            return bitmap;
        }
    }

    /**
     * The theme image of that name, for the element that shows it.
     */
    public static Bitmap loadBitmap(String name, BaseWallpaperView view, float scale) {
        return bitmapLoader.preload(themePath + name, scale);
    }
}
