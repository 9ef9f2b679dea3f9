/*
 * Lists what the lock screen renderer and its elements call on the engine that hosts them:
 * unlocking, starting activities, vibrating, getting cached bitmaps, start, stop, pause and resume
 * requests, content queries, sensor registration, redraws and show or hide events.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;

/**
 * What the renderer and the lock screen's elements call on the engine that hosts them.
 */
public interface EngineCallback {

    void unlock();

    void unlockWithStartActivity(Intent intent);

    void startActivity(Intent intent);

    void vibrate(long millis);

    /**
     * The overload without type takes the engine's default loading type.
     */
    CachedBitmap loadBitmap(String url, float scale, int type);

    CachedBitmap loadBitmap(String url, float scale);

    CachedBitmap getBitmap(String name);

    CachedBitmap createBitmap(int width, int height, Bitmap.Config config);

    void finish(String uri);

    void handleAction(String name, float min, boolean vertical, boolean primary);

    boolean isEnabled();

    void requestStart();

    void requestStop();

    void requestResume();

    void requestPause();

    /**
     * The results come back through the engine's content providers, which set view loader
     * variables.
     */
    void queryContent(String uri, String[] args, String defaultValue, String[] refreshInfo,
                      String error, String refreshIcon, String[] tip, String[] condition);

    void registerSensor(String sensorName, String[] names);

    void invalidate();

    void onLoadFinished();

    void resetStatus(String appName);

    void setWidget(String widgetPath, float scale);

    void handleCommand(String command);

    void onShow();

    void onHide();

    String getChannelId();
}
