// Stand-in for the QC ad SDK's splash listener that turns a splash ad's callbacks into events of its splash container.
package com.qc.sdk.internal;

import com.qc.sdk.open.QcSplashActionListener;

import unnamed.AdError3;
import unnamed.AdRequestBuilder3;
import unnamed.SplashAdContainer;

public class SplashAdListener implements QcSplashActionListener {

    private final SplashAdContainer mContainer;

    public SplashAdListener(SplashAdContainer container) {
        mContainer = container;
    }

    @Override
    public void onFailed(AdError3 error) {
        mContainer.handleEvent(new AdRequestBuilder3().setType(71).setError(error));
    }

    @Override
    public void onPresented() {
        mContainer.handleEvent(new AdRequestBuilder3().setType(74));
    }

    @Override
    public void onDismiss() {
        mContainer.handleEvent(new AdRequestBuilder3().setType(80));
    }

    @Override
    public void onExposed() {
        mContainer.handleEvent(new AdRequestBuilder3().setType(76));
    }

    @Override
    public void onClicked() {
        mContainer.handleEvent(new AdRequestBuilder3().setType(75));
    }

    @Override
    public void onTick(long time) {
        mContainer.handleEvent(new AdRequestBuilder3().setType(78).setTimeout(time));
    }

    @Override
    public void onAdLoaded() {
        mContainer.handleEvent(new AdRequestBuilder3().setType(70));
    }
}
