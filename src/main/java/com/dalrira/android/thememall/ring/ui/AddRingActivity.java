package com.dalrira.android.thememall.ring.ui;

import android.os.Bundle;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.os.show.R;

/**
 * Opened from the "add ring" folder row; hosts AddRingFragment, which lists the music and
 * recording folders and finishes this activity once rings were added.
 */
public class AddRingActivity extends BaseShowActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(getString(R.string.add_ring));
        showFragment(new AddRingFragment());
    }
}
