package com.dalrira.android.thememall.main;

import android.os.Bundle;

import com.dalrira.android.thememall.base.BaseFragment;
import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.ring.ui.OnlineKuYinFragment;

/**
 * The online page of one module, opened from the local lists. The "module" extra picks the page
 * (4 the online ringtones, any other the module's online feed) and "title" names it.
 */
public class OnlineActivity extends BaseShowActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int moduleType = getIntent().getIntExtra("module", 0);
        setActionBarTitle(getIntent().getStringExtra("title"));

        BaseFragment fragment = moduleType == 4 ? new OnlineKuYinFragment() : new OnlineFragmentNew();
        fragment.setModuleType(moduleType);
        showFragment(fragment);
    }
}
