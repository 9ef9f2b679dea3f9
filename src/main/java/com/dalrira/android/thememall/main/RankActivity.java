/*
 * Forwards to a ranking or list screen chosen by the "module" extra, then closes itself.
 */
package com.dalrira.android.thememall.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrira.android.thememall.font.OnlineFontListActivity;
import com.dalrira.android.thememall.theme.ui.OnlineThemeRankActivity;
import com.dalrira.android.thememall.wallpaper.view.DWallpaperRankActivity;
import com.dalrira.android.thememall.wallpaper.view.OnlineWallpaperListActivity;

import unnamed.QikuLogger;
import unnamed.StatReporter2;

public class RankActivity extends Activity {

    public static final String TAG = "RankActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int moduleType = 0;
        Intent intent = null;
        // If reading the extra throws, the error is logged and onCreate returns without starting
        // anything or calling finish.
        try {
            moduleType = getIntent().getIntExtra("module", 0);
        } catch (Exception e) {
            QikuLogger.error(TAG, "intent_get_exception, e := " + e);
            e.printStackTrace();
            return;
        }
        QikuLogger.info(TAG, "moduleType := " + moduleType);

        // 5 opens the font list with type 1, and 25 reports a click and opens the wallpaper list.
        // 40 and 0 open their rank screens with type 0. Any other value opens the theme rank
        // screen without a type extra.
        switch (moduleType) {
            case 5:
                intent = new Intent(RankActivity.this, OnlineFontListActivity.class);
                intent.putExtra("type", 1);
                break;
            case 25:
                StatReporter2.reportActionClick(this, moduleType, "");
                intent = new Intent(RankActivity.this, OnlineWallpaperListActivity.class);
                break;
            case 40:
                intent = new Intent(RankActivity.this, DWallpaperRankActivity.class);
                intent.putExtra("type", 0);
                break;
            case 0:
                intent = new Intent(RankActivity.this, OnlineThemeRankActivity.class);
                intent.putExtra("type", 0);
                break;
            default:
                intent = new Intent(RankActivity.this, OnlineThemeRankActivity.class);
                break;
        }

        // A failed start is only printed, and finish runs either way.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

}
