package com.dalrira.android.thememall.wallpaper.view;

import android.os.Bundle;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.main.OnlineFragmentNew;

/**
 * Entry page of the original wallpapers: the online wallpaper feed, whose search bar
 * OnlineFragmentNew tightens for this page. "title" titles the screen.
 */
public class OriginalWallPaperEntryActvity extends BaseShowActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getIntent().getStringExtra("title"));
        OnlineFragmentNew fragment = new OnlineFragmentNew();
        fragment.setModuleType(25);
        showFragment(fragment);
    }
}
