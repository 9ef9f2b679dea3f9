package com.dalrira.android.thememall.user.mashup;

import android.os.Bundle;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.os.show.R;

/**
 * MashupActivity class.
 * <p/>
 * Intro: The FragmentActivity of MashupFragment, where the ActionBar setup.
 */
public class MashupActivity extends BaseShowActivity
{
    MashupFragment fragment;

    @Override
    public void onCreate(Bundle bundle)
    {

        super.onCreate(bundle);

        setActionBarTitle(getString(R.string.tabmore_title));

        // Creates a new MashupFragment each time onCreate runs, under the tabmore_title string.
        fragment = new MashupFragment();
        showFragment(fragment);
    }

}
