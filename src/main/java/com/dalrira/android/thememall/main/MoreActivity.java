/*
 * Shows a page of online resources selected by intent extras. onCreate calls parseIntentExtras to
 * fill the fields, sets the action bar title, then creates the fragment for the resource module
 * and passes the display type, page type 2 and category id before showing it. An unreadable intent
 * leaves every field at its Java default.
 */
package com.dalrira.android.thememall.main;

import android.content.Intent;
import android.os.Bundle;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.theme.ui.OnlineThemeFragment;

import unnamed.QikuLogger;

public class MoreActivity extends BaseShowActivity {
    private static final String TAG = "MoreActivity";
    private String title;
    private int pcId;
    private int moduleType;
    private int resModule;
    private int wallpaperId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the fragment is configured, since every setter below reads a field it
        // fills.
        parseIntentExtras();
        setActionBarTitle(title);

        OnlineThemeFragment fragment  = OnlineThemeFragment.newInstanceByType(resModule);
        fragment.setDisplayType(pcId);
        fragment.setPageType(2);
        fragment.setCategoryId(wallpaperId);
        showFragment(fragment);
    }

    protected void parseIntentExtras() {
        try {
            Intent intent = getIntent();
            moduleType = intent.getIntExtra("module", 0);
            title = intent.getStringExtra("title");
            pcId = intent.getIntExtra("pc_id", 0);
            resModule = intent.getIntExtra("res_module", 0);
            // Used as the category id when the extra is absent.
            wallpaperId = intent.getIntExtra("wallpaper_id", 315893);
        } catch (Exception e) {
            QikuLogger.debug(TAG, "intent_get_exception, e := " + e);
            return;
        }
        QikuLogger.debug(TAG, "mModuleType := " + moduleType);
        QikuLogger.debug(TAG, "mTitle := " + title);
        QikuLogger.debug(TAG, "mPcId := " + pcId);
        QikuLogger.debug(TAG, "mResModule := " + resModule);
    }

}
