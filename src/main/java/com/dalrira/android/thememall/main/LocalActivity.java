/*
 * Routes a request to the local list screen of a module without showing a UI of its own. onCreate
 * reads the "module" int extra, getModuleClassName maps it to a target Activity class name, and
 * startTargetActivity launches that class with local-display extras and forwards the caller's
 * "title" extra. The activity then always finishes, whether or not the launch succeeded.
 */
package com.dalrira.android.thememall.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.QikuLogger;
import unnamed.StatReporter2;

public class LocalActivity extends Activity {
    private static final String TAG = "LocalActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0, which selects the local theme list.
        int moduleType = 0;
        try {
            Intent intent = getIntent();
            moduleType = intent.getIntExtra("module", 0);
        } catch (Exception e) {
            QikuLogger.error(TAG, "intent_get_exception, e := " + e);
            e.printStackTrace();
            // Returns without finishing, so the activity stays open if reading the intent fails.
            return;
        }
        String targetClassName = getModuleClassName(moduleType);
        startTargetActivity(targetClassName);
    }

    private String getModuleClassName(int moduleType) {
        QikuLogger.debug(TAG, "mModuleType := " + moduleType);
        // Default for 0 and any unlisted module; for example 4 gives the ring list and 25 the
        // wallpaper list.
        String className = "com.dalrira.android.thememall.theme.ui.LocalThemeListActivity";
        switch (moduleType) {
            case 4:
                className = "com.dalrira.android.thememall.ring.ui.LocalRingListActivity";
                break;
            case 5:
                className = "com.dalrira.android.thememall.font.LocalFontListActivity";
                break;
            case 25:
                className = "com.dalrira.android.thememall.wallpaper.view.LocalWallpaperListActivity";
                break;
            case 13:
                className = "com.dalrira.android.thememall.wallpaper.view.LocalDynamicWallpaperActivity";
                break;
            case 6:
                className = "com.dalrira.android.thememall.wallpaper.view.LocalLockscreenActivity";
                break;
            case 40:
                // Only this module records an event before routing.
                StatReporter2.reportSimpleEvent(this, "dynamic_wallpaper_local");
                className = "com.dalrira.android.thememall.wallpaper.view.OriginalWallPaperEntryActvity";
                break;
            default:
                break;
        }
        return className;
    }

    private void startTargetActivity(String targetClass) {
        try {
            Intent intent = new Intent();
            // Uses a class name string, so a missing class surfaces only as an exception from
            // startActivity.
            intent.setClassName(this, targetClass);
            intent.putExtra("display_local", true);
            intent.putExtra("custom_local_title", false);
            intent.putExtra("title", getIntent().getStringExtra("title"));
            startActivity(intent);
        } catch (Exception e) {
            QikuLogger.error(TAG, "start activity exception := " + e);
            e.printStackTrace();
        } finally {
            // Runs after both success and failure, so this activity never stays on screen after a
            // launch attempt.
            finish();
        }
    }

}
