package com.dalrira.android.thememall.main;

import android.os.Bundle;

import com.dalrira.android.thememall.base.BaseFragment;
import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.ring.ui.OnlineKuYinFragment;

/**
 * The online page of one module, opened from the local lists. The "module" extra picks the page
 * (4 the online ringtones, any other the module's online feed; without it, 6 for the lock-screen
 * action, else 0) and "title" names it.
 */
public class OnlineActivity extends BaseShowActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme feed's default menu (MenuView) opens the online lock screens by action alone.
        int moduleType = getIntent().getIntExtra("module",
                "com.dalrira.android.show.lockscreen.activity".equals(getIntent().getAction()) ? 6 : 0);
        setActionBarTitle(getIntent().getStringExtra("title"));

        BaseFragment fragment = moduleType == 4 ? new OnlineKuYinFragment() : new OnlineFragmentNew();
        fragment.setModuleType(moduleType);
        showFragment(fragment);
    }
}
