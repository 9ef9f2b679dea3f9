/*
 * Holds the outcome of one ad request, either the ads it loaded or an error type, code and
 * message. A requester fills the nested AdResultCallback while the request runs, and build() turns
 * its current state into an AdResult for the listener.
 */
package com.norrinix.wrapper;

import com.norrinix.ad.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of one ad request: the ads it loaded, or why it failed.
 */
public class AdResult {

    private final boolean succeed;

    private final List<AdInfo> adInfos;

    private final String errorType;

    private final String errorCode;

    private final String errorMessage;

    /**
     * Package-private, so code outside this package gets results only through
     * AdResultCallback.build().
     */
    AdResult(boolean succeed, List<AdInfo> adInfos, String errorType, String errorCode, String errorMessage) {
        this.succeed = succeed;
        this.adInfos = adInfos;
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public List<AdInfo> getAdInfos() {
        return adInfos;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Collects the result while the request runs.
     */
    public static class AdResultCallback {

        /**
         * Only grows, since there is no remove or clear, so each build includes every ad added so
         * far, even when the result is marked as a failure.
         */
        private final List<AdInfo> adInfos = new ArrayList<>();

        /**
         * Stays false until setSucceed(true), so a callback built before any outcome reads as
         * failed.
         */
        private boolean succeed;

        private String errorType;

        private String errorCode;

        private String errorMessage;

        public void addAdInfo(AdInfo adInfo) {
            adInfos.add(adInfo);
        }

        public void setSucceed(boolean succeed) {
            this.succeed = succeed;
        }

        /**
         * Sets all three at once and does not touch succeed, which the caller sets separately.
         */
        public void setError(String errorType, String errorCode, String errorMessage) {
            this.errorType = errorType;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public AdResult build() {
            // Copies the list, so ads added after this call do not appear in a result already
            // built.
            return new AdResult(succeed, new ArrayList<>(adInfos), errorType, errorCode, errorMessage);
        }
    }
}
