// Stand-in for the Reaper ad SDK's splash view listener.
package com.norrinix.loader.listener;

import org.json.JSONObject;

public interface SplashViewListener {

    void onSplashAdClick();

    void onJumpClicked();

    void onAdInfo(JSONObject info);

    void onSplashAdPresent();

    void onSplashAdShow();

    void onSplashAdDismiss();

    void onSplashAdFailed(String err);
}
