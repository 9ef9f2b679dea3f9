package com.dalrira.android.thememall.theme.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dalrira.android.thememall.base.BaseShowActivity;

/**
 * Hosts an online theme list. With load_designer it shows the themes of one designer (extras
 * designer_id and designer_name, the name also being the title); otherwise the plain theme list.
 */
public class OnlineThemeListActivity extends BaseShowActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        OnlineThemeFragment fragment;
        if (intent.getBooleanExtra("load_designer", false)) {
            String designerName = intent.getStringExtra("designer_name");
            setActionBarTitle(designerName);
            fragment = OnlineThemeFragment.newInstanceForDesigner(
                    intent.getStringExtra("designer_id"), designerName);
        } else {
            fragment = OnlineThemeFragment.newInstance();
        }
        showFragment(fragment);
    }
}
