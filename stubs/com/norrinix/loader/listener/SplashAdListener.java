// Stand-in for the Reaper ad SDK's splash listener handed to SDK wrappers through SplashPolicy.
package com.norrinix.loader.listener;

public interface SplashAdListener {

    void onSplashAdClick();

    void onSplashAdDismiss();

    void onSplashAdShow();
}
