/*
 * Screen titled with the best_collect string that hosts one CollectThemeFragment.
 */
package com.dalrira.android.thememall.theme.ui;

import android.os.Bundle;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.os.show.R;

public class CollectActivity extends BaseShowActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.best_collect));
        showFragment(new CollectThemeFragment());
    }
}
