package com.norrinix.wrapper;

import com.norrinix.ad.AdInfo;
import com.norrinix.loader.policy.AdRequestPolicy;

import java.util.UUID;

/**
 * One ad request as the loader hands it to a wrapper: the position, its kind, its policy, the ad
 * size in dp, the time it may take, and where the results are collected.
 */
public class AdRequestContext {

    private final String adsAdvType;

    private final String codeId;

    private AdRequestPolicy requestPolicy;

    private final int adWidth;

    private final int adHeight;

    private final long timeout;

    private final AdResult.AdResultCallback resultCallback = new AdResult.AdResultCallback();

    public AdRequestContext(String adsAdvType, String codeId, AdRequestPolicy requestPolicy,
                            int adWidth, int adHeight, long timeout) {
        this.adsAdvType = adsAdvType;
        this.codeId = codeId;
        this.requestPolicy = requestPolicy;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        this.timeout = timeout;
    }

    public String getAdsAdvType() {
        return adsAdvType;
    }

    public String getCodeId() {
        return codeId;
    }

    public AdRequestPolicy getRequestPolicy() {
        return requestPolicy;
    }

    public void setRequestPolicy(AdRequestPolicy requestPolicy) {
        this.requestPolicy = requestPolicy;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public long getTimeout() {
        return timeout;
    }

    public AdResult.AdResultCallback getResultCallback() {
        return resultCallback;
    }

    /**
     * A new ad info of this position, with its own uuid.
     */
    public AdInfo newAdInfo() {
        AdInfo adInfo = new AdInfo();
        adInfo.getParams().put("adPosId", codeId);
        adInfo.getParams().put("uuid", UUID.randomUUID().toString());
        return adInfo;
    }
}
