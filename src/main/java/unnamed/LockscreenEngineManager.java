/*
 * Lockscreen engine manager for this app. It derives the overseas flag from the distribution
 * channel and a system property, and writes a fallback theme with a cropped copy of the system
 * wallpaper. It also reacts to marker files under the current theme path and launches games in a
 * separate temp activity. setContext registers a receiver for unlock and web-panel broadcasts,
 * which destroy unregisters before also detaching the icon-provider listener that GlobalLayoutTask
 * attaches. Several steps catch and swallow or print their exceptions.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;

import androidx.core.content.ContextCompat;

import com.quadetia.engine.core.EngineManager;

public class LockscreenEngineManager extends EngineManager {

    /**
     * Only setContext sets this, on Android M and later when the temp activity resolves; otherwise
     * it stays false.
     */
    public boolean tempActivityAvailable;
    /**
     * Set true from the channel in setContext or from isAbroad in initialize; nothing here resets
     * it to false.
     */
    protected boolean overseas;
    protected BroadcastReceiver screenReceiver;
    protected boolean webViewShown;
    /**
     * Null until GlobalLayoutTask runs after layout, and null again after destroy.
     */
    NoOpListener listener;
    public static final String ACTION_UNLOCK = "LockscreenEngineManager_unlock";
    public static final String ACTION_SHOW_WEB_VIEW = "LockscreenEngineManager_showNewWebView";
    public static final String ACTION_HIDE_WEB_VIEW = "LockscreenEngineManager_hideNewWebView";

    /**
     * Its empty callbacks ignore every shown or hidden event.
     */
    public class NoOpListener implements ViewStateListener {
        @Override
        public void onShown(int i) {
        }

        @Override
        public void onHidden(int i) {
        }
    }

    /**
     * Returns true when there is no root view; otherwise true only while the loaded marker is
     * absent. Paths are joined by plain concatenation, so currentPath "/t/" checks "/t/loaded".
     */
    public boolean initContentProviders() {
        if (rootView == null)
            return true;
        return !new File(currentPath + "loaded").exists();
    }

    public void applyNewWallpaper() {
        if (rootView != null) {
            File marker = new File(currentPath + "new_wallpaper");
            // The marker is deleted only after loading, so each marker applies the wallpaper once;
            // with no widget it stays for a later call.
            if (marker.exists() && widget != null) {
                renderer.loadWallpaper(widgetPath);
                marker.delete();
            }
        }
    }

    private boolean isAbroad() {
        boolean abroad = false;
        // Only the qiku channel consults the property; every other channel returns false at once.
        if (!"qiku".equals(PrefsProvider.getChannel())) {
            return false;
        }
        try {
            // SystemProperties is a hidden platform class reached by reflection; any lookup or
            // invoke failure falls through to false.
            Method getInt = Class.forName("android.os.SystemProperties").getMethod("getInt", new Class[]{String.class, Integer.TYPE});
            // Reads with default 0; any nonzero value counts as abroad.
            int value = ((Integer) getInt.invoke(null, new Object[]{"persist.qiku.operators.isabroad", Integer.valueOf(0)})).intValue();
            if (value != 0) {
                abroad = true;
            }
        } catch (Exception e) {
        }
        return abroad;
    }

    @Override
    public void initialize() {
        super.initialize();
        if (AppConfig3.checkAbroad) {
            // The OR keeps a true already set, for example by setContext from the channel.
            overseas |= isAbroad();
        }
    }

    @Override
    public void createDefaultTheme(String themePath) {
        try {
            FileUtil.ensureDir(new File(themePath));
            File file = new File(themePath + "manifest.xml");
            FileUtil.ensureFile(file);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, "utf-8");
            fileOutputStream.write(new byte[]{(byte) -17, (byte) -69, (byte) -65});
            outputStreamWriter.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            outputStreamWriter.write("<Lockscreen screenWidth=\"720\">");
            outputStreamWriter.write("<Wallpaper y=\"#unlocker.move_y\"/>");
            outputStreamWriter.write("<DateTime x=\"#screen_width/2\" y=\"180+#unlocker.move_y\" size=\"100\" format=\"kk:mm\" color=\"#FFFFFFFF\" align=\"center\"/>");
            outputStreamWriter.write("<DateTime x=\"#screen_width/2\" y=\"300+#unlocker.move_y\" size=\"36\" format=\"yyyy.MM.dd EEEE\" color=\"#FFFFFFFF\" align=\"center\"/>");
            outputStreamWriter.write("<Text x=\"#screen_width/2\" y=\"1140+#unlocker.move_y\" size=\"36\" textExp=\"Slide up to unlock\" color=\"#FFFFFFFF\" align=\"center\"/>");
            outputStreamWriter.write("<Unlocker name=\"unlocker\" bounceInitSpeed=\"1500\" bounceAcceleration=\"3000\">");
            outputStreamWriter.write("<StartPoint x=\"0\" y=\"0\" w=\"#screen_width\" h=\"#screen_height\"/>");
            outputStreamWriter.write("<EndPoint x=\"0\" y=\"-240-#screen_height\" w=\"#screen_width\" h=\"#screen_height\">");
            outputStreamWriter.write("<Path x=\"0\" y=\"0\">");
            outputStreamWriter.write("<Position x=\"0\" y=\"0\"/>");
            outputStreamWriter.write("<Position x=\"0\" y=\"-#screen_height\"/>");
            outputStreamWriter.write("</Path>");
            outputStreamWriter.write("</EndPoint>");
            outputStreamWriter.write("</Unlocker> ");
            outputStreamWriter.write("</Lockscreen>");
            outputStreamWriter.flush();
            outputStreamWriter.close();
            // The wallpaper copy is written only when missing, so an existing file is kept across
            // calls.
            File wallpaperFile = new File(themePath + "default_lock_wallpaper.jpg");
            if (!wallpaperFile.exists()) {
                try {
                    // The cast throws when the wallpaper drawable is not a BitmapDrawable; the
                    // inner catch then keeps the manifest without a wallpaper file. Example: a
                    // 1080 by 1920 wallpaper gives a crop starting at x 270, 540 wide and 1920
                    // high, saved as a JPEG at quality 100.
                    Bitmap wallpaper = ((BitmapDrawable) WallpaperManager.getInstance(context).getDrawable()).getBitmap();
                    // Middle half of the system wallpaper
                    Bitmap cropped = Bitmap.createBitmap(wallpaper, wallpaper.getWidth() / 4, 0, wallpaper.getWidth() / 2, wallpaper.getHeight());
                    FileUtil.ensureFile(wallpaperFile);
                    FileOutputStream wallpaperOut = new FileOutputStream(wallpaperFile);
                    cropped.compress(Bitmap.CompressFormat.JPEG, 100, wallpaperOut);
                    wallpaperOut.close();
                    cropped.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        try {
            String channel = PrefsProvider.getChannel();
            // Any channel containing "overseas", or exactly "coolpad_yinni_yuenan", sets the flag;
            // a failure reading the channel leaves it unchanged.
            if (channel.contains("overseas")) {
                overseas = true;
            } else if (channel.equals("coolpad_yinni_yuenan")) {
                overseas = true;
            }
        } catch (Exception e) {
        }
        Intent intent = new Intent("com.ibimuyu.lockscreen.StartLockscreenTempActivity");
        // handleCommand starts this same action; if nothing resolves it, a warning is logged and
        // the flag stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                tempActivityAvailable = true;
            } else {
                QikuLogger.warn("EngineManager", "sdk=" + Build.VERSION.SDK_INT + " but tempactivity not defined. so close hudong entry!");
            }
        }
        IntentFilter intentFilter = new IntentFilter(ACTION_UNLOCK);
        intentFilter.addAction(ACTION_SHOW_WEB_VIEW);
        intentFilter.addAction(ACTION_HIDE_WEB_VIEW);
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String stringExtra;
                // Unlocks first. It can then launch both a url extra through ACTION_VIEW and an
                // intent extra parsed as an intent URI. Each launch has its own catch, so one
                // failure does not stop the other.
                if (intent.getAction().equals(LockscreenEngineManager.ACTION_UNLOCK)) {
                    unlock();
                    stringExtra = intent.getStringExtra("url");
                    if (stringExtra != null && stringExtra.length() > 0) {
                        try {
                            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(stringExtra));
                            // NEW_TASK is needed to start an activity from a context that is not an
                            // Activity.
                            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Uses the manager's field, because the onReceive parameter named
                            // context shadows it.
                            LockscreenEngineManager.this.context.startActivity(viewIntent);
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                    stringExtra = intent.getStringExtra("intent");
                    if (stringExtra != null && stringExtra.length() > 0) {
                        try {
                            LockscreenEngineManager.this.context.startActivity(Intent.parseUri(stringExtra, 0));
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                } else if (intent.getAction().equals(LockscreenEngineManager.ACTION_SHOW_WEB_VIEW)) {
                    // The flag is set before the panel call, so it records the request even if
                    // showing throws.
                    LockscreenEngineManager.this.webViewShown = true;
                    LockscreenEngineManager.this.showWebView();
                } else if (intent.getAction().equals(LockscreenEngineManager.ACTION_HIDE_WEB_VIEW)) {
                    LockscreenEngineManager.this.webViewShown = false;
                    // The flag is cleared even when hideWebView skips hiding because the view is
                    // not visible.
                    LockscreenEngineManager.this.hideWebView();
                }
            }
        };
        try {
            // A registration failure is swallowed; destroy's unregister would then throw, and that
            // is caught too.
            ContextCompat.registerReceiver(this.context, this.screenReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
        }
    }

    public void showWebView() {
        viewLoader.screen.webPanel.show();
    }

    public void hideWebView() {
        if (visible) {
            viewLoader.screen.webPanel.hide();
        }
    }

    @Override
    public void handleCommand(String command) {
        QikuLogger.debug("EngineManager", "doExtraCommand:" + command);
        // Other commands are only logged. Example: "play_game:snake 1" gives orientation 0 and
        // name "snake". "play_game:snake" has no space before its last character, so the
        // orientation is 1 and the name is everything after the first 10 characters.
        if (command.startsWith("play_game")) {
            int orientation;
            final View view = new View(context);
            // decodeFile returns null when loading.png is missing or unreadable; the view then
            // shows an empty drawable and the delayed task skips recycle.
            Bitmap loadingBitmap = BitmapFactory.decodeFile(currentPath + "loading.png");
            view.setBackground(new BitmapDrawable(context.getResources(), loadingBitmap));
            String gameName;
            // A trailing " 1" selects orientation 0
            if (command.charAt(command.length() - 2) == 32) {
                if (command.charAt(command.length() - 1) == 49) {
                    orientation = 0;
                } else {
                    orientation = 1;
                }
                gameName = command.substring(10, command.length() - 2);
            } else {
                orientation = 1;
                gameName = command.substring(10);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2010);
            bundle.putInt("format", -3);
            bundle.putInt("screenOrientation", orientation);
            bundle.putInt("flags", 16778496);
            // With currentPath "/t/", the first example becomes "play_game:snake;/t/game".
            bundle.putString("command", "play_game:" + gameName + ";" + currentPath + "game");
            bundle.putString("channel", PrefsProvider.getChannel());
            bundle.putInt("lockwindowmode", mode);
            Intent intent = new Intent("com.ibimuyu.lockscreen.StartLockscreenTempActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
            ((ViewGroup) rootView).addView(view);
            // The loading view covers the root view, and rendering pauses before the cleanup is
            // scheduled.
            viewLoader.pause();
            // new Handler() binds to the calling thread's Looper, so this must run on a Looper
            // thread; after 3000 ms the overlay is removed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) rootView).removeView(view);
                    // The background is cleared before recycle, so the view no longer references
                    // the recycled bitmap.
                    view.setBackground(null);
                    if (loadingBitmap != null) {
                        loadingBitmap.recycle();
                    }
                }
            }, 3000);
        }
    }

    @Override
    public void resumeView() {
        QikuLogger.debug("EngineManager", "onResume()");
        super.resumeView();
    }

    @Override
    public void pauseView() {
        QikuLogger.debug("EngineManager", "onPause()");
        super.pauseView();
    }

    @Override
    public void unlock() {
        super.unlock();
        QikuLogger.debug("EngineManager", "unlock() end");
    }

    @Override
    public void destroy() {
        try {
            // Unregistering a receiver that is not registered throws, hence the catch.
            this.context.unregisterReceiver(this.screenReceiver);
        } catch (Exception e) {
        }
        super.destroy();
        // Nulling after removal lets a second destroy skip this step.
        if (listener != null) {
            iconProvider.removeListener(listener);
            listener = null;
        }
        QikuLogger.debug("EngineManager", "onDestroy() end");
    }
}
