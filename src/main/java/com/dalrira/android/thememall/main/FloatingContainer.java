/*
 * Hosts an interaction ad. On creation it registers itself as the ad manager's close callback and
 * then asks the manager to show the ad. It finishes when the manager reports that the ad closed,
 * and it clears the callback on destroy.
 */
package com.dalrira.android.thememall.main;

import android.app.Activity;
import android.os.Bundle;

import unnamed.InteractionAdManager;

public class FloatingContainer extends Activity implements InteractionAdManager.CloseCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InteractionAdManager.getInstance().setCloseCallback(this);
        InteractionAdManager.getInstance().showAd(this);
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    protected void onDestroy() {
        InteractionAdManager.getInstance().setCloseCallback(null);
        super.onDestroy();
    }
}
