package unnamed;

import android.graphics.Bitmap;

/**
 * Draws a loaded lock screen; the host hands it to the engine manager.
 */
public interface Renderer {

    void setCallback(EngineCallback callback);

    void setMinForceLoad(int minForceLoad);

    void setMaxForceLoad(int maxForceLoad);

    void onViewLoaded();

    void onLoadFinished();

    CachedBitmap loadBitmap(String url, float scale, int type);

    CachedBitmap createBitmap(int width, int height, Bitmap.Config config);

    void loadWallpaper(String path);

    void invalidateDelayed(long delayMillis);

    void destroy();
}
