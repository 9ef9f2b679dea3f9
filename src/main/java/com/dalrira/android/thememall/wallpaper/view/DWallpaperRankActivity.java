/*
 * Shows the online theme list for one wallpaper ranking subtype, taken from the launching intent.
 * onCreate reads the extras first and then shows an OnlineThemeFragment built with that subtype.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.content.Intent;
import android.os.Bundle;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.theme.ui.OnlineThemeFragment;

import unnamed.QikuLogger;

public class DWallpaperRankActivity extends BaseShowActivity {

    private static final String TAG = "DWallpaperRankActivity";

    private String title;

    private int subtype = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the fragment is built, because the subtype read here is passed into
        // newInstanceWithSubType.
        readIntentExtras();

        showFragment(OnlineThemeFragment.newInstanceWithSubType(40, 1, subtype, 0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void readIntentExtras() {
        // If reading the intent throws, the error is logged and subtype keeps its default of 0.
        try {
            Intent intent = getIntent();
            title = intent.getStringExtra("title");
            subtype = intent.getIntExtra("subtype", 0);
        } catch (Exception e) {
            QikuLogger.errorWithThrowable(TAG, "INTENT_GET_EXCEPTION, e:= ", e);
        }
    }

}
