/*
 * Shows the online resource category list. It reads the "module" extra, sets the action bar title
 * to the sort resource string, and displays an OnlineFragment configured with that module type and
 * entry type 1.
 */
package com.dalrira.android.thememall.main;

import android.os.Bundle;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.os.show.R;

import unnamed.QikuLogger;

public class CategoryActivity extends BaseShowActivity {

    private static final String TAG =  "CategoryActivity";

    private int moduleType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // moduleType must be read before the fragment is built, because setModuleType() receives it.
        loadModuleFromIntent();
        setActionBarTitle(getString(R.string.sort_resource));

        OnlineFragment onlineFragment = new OnlineFragment() ;
        onlineFragment.setModuleType(moduleType);
        onlineFragment.setEntryType(1);
        showFragment(onlineFragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Falls back to 0 when the extra is absent. An exception while reading is logged and leaves
     * moduleType unchanged, which is 0 on first creation.
     */
    protected void loadModuleFromIntent() {
        try {
            moduleType = getIntent().getIntExtra("module", 0);
        } catch (Exception e) {
            QikuLogger.errorWithThrowable(TAG, "INTENT_GET_EXCEPTION, e:= ", e);
        }
    }

}
