package com.dalrira.android.thememall.user;

import android.os.Bundle;

import androidx.appcompat.view.ActionMode;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.os.show.R;

import unnamed.ActionBarHelper;
import unnamed.ActivityLayoutUtil;

public class CopyrightAnnouncementActivity extends BaseShowActivity {
    private static final String TAG = "AboutQikuShowActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityLayoutUtil.setContentViewRes(this, R.layout.about_app_copyright_layout);
        ActivityLayoutUtil.showBackButtonForActivity(this);
        ActivityLayoutUtil.bindBackButton(this);
        ActivityLayoutUtil.setTitle(this.getString(R.string.copyright_announcement), this);
        ActionBarHelper.applyStatusBarPadding(this.getApplicationContext(), findViewById(R.id.show_actionbar));
    }

    /**
     * These three overrides leave the support action-mode callbacks empty, and starting one
     * returns no ActionMode, as the about activity also does.
     */
    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        /* do nothing */
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        /* do nothing */
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        /* do nothing */
        return null;
    }
}
