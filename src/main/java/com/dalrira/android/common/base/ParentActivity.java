/*
 * Activity base that tracks every instance in AppActivityManager: it is added on create and
 * removed on destroy, and it is pushed to the resumed list on resume and removed from that list on
 * stop. onCreate also marks AppState as inited and sets the status bar look.
 */
package com.dalrira.android.common.base;

import android.os.Bundle;

import androidx.appcompat.view.ActionMode;

import com.dalrira.android.thememall.base.BaseActivity;

import unnamed.AppActivityManager;
import unnamed.AppState;
import unnamed.ActionBarHelper;

public abstract class ParentActivity extends BaseActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initStatusBar();

    AppActivityManager.getInstance().addActivity(this);
    AppState.getInstance().setInited(true);
  }

  @Override
  public void onResume() {
    super.onResume();
    AppActivityManager.getInstance().pushResumedActivity(this);
  }

  @Override
  public void onStop() {
    AppActivityManager.getInstance().removeResumedActivity(this);
    super.onStop();
  }

  @Override
  public void onDestroy() {
    AppActivityManager.getInstance().removeActivity(this);
    super.onDestroy();
  }

  @Override
  public void onSupportActionModeStarted(ActionMode mode) {}

  @Override
  public void onSupportActionModeFinished(ActionMode mode) {}

  @Override
  public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
    return null;
  }

  private void initStatusBar() {
    // A light status bar is requested only when the activity is not in night mode.
    ActionBarHelper.setLightStatusBar(this, !ActionBarHelper.isNightMode(this));
    ActionBarHelper.setupImmersiveWindow(this);
  }
}
