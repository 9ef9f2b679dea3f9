/*
 * The base class for plug-ins that request ads from one ad SDK. setDebugMode stores the flag and
 * then calls applyDebugMode. createAdRequester binds an AsyncAdRequester to one AdRequestContext
 * and listener. requestAd records the start time, clears mIsResponded and then calls doRequestAd.
 * The failure helpers write into the context's shared result callback and pass the built AdResult
 * to the listener, without checking the timeout or mIsResponded themselves.
 */
package com.norrinix.wrapper;

import android.app.Activity;
import android.content.Context;

import com.norrinix.ad.AdInfo;
import com.norrinix.common.utils.LogUtils;
import com.norrinix.loader.policy.AdRequestPolicy;

import java.util.Map;

/**
 * Base of the plug-ins through which the ad loader requests ads from one ad SDK.
 */
public abstract class RequestSDKWrapper {

    private static final String TAG = "RequestSDKWrapper";

    protected final Context mContext;

    protected boolean mDebugMode;

    public RequestSDKWrapper(Context context) {
        // The application context, so that no activity is held by the wrapper.
        this.mContext = context.getApplicationContext();
    }

    public void setDebugMode(boolean debugMode) {
        // The flag is stored before applyDebugMode runs, so the subclass reads the new value
        // there.
        this.mDebugMode = debugMode;
        applyDebugMode();
    }

    public abstract String getSdkVersion();

    public abstract String getSdkName();

    public abstract void applyDebugMode();

    public abstract void setDownloadCallback(DownloadCallback callback);

    public abstract void init(Map<String, Object> params);

    public abstract AsyncAdRequester createAdRequester(AdRequestContext context, AdRequestListener listener);

    public abstract AdLoadResult requestAdSync(int supportInteractionType, AdInfo adInfo) throws Exception;

    public abstract void prepareAdMaterial(AdInfo adInfo, ImageRequestManager imageRequestManager) throws Exception;

    public abstract void prepareAdMaterialAsync(AdInfo adInfo, ImageRequestManager imageRequestManager) throws Exception;

    public abstract boolean isSupportPreload();

    public abstract boolean isSupportSyncRequest();

    /**
     * One request of the plug-in. requestAd starts it; the answer goes to the request listener
     * once, unless it comes after the request's timeout.
     */
    public abstract class AsyncAdRequester {

        protected final AdRequestContext mRequestContext;

        protected final AdRequestListener mRequestListener;

        protected final long mTimeout;

        /**
         * Volatile, so a write from an SDK callback thread is seen by other threads; requestAd
         * resets it to false for each start.
         */
        protected volatile boolean mIsResponded;

        /**
         * Set only by requestAd, so isRequestTimeout gives a meaningful answer only after
         * requestAd has been called.
         */
        private long mStartTime;

        public AsyncAdRequester(AdRequestContext context, AdRequestListener listener) {
            this.mRequestContext = context;
            this.mRequestListener = listener;
            // Read once here, so a later change to the context cannot alter this requester's
            // timeout.
            this.mTimeout = context.getTimeout();
        }

        public void requestAd(Activity activity) {
            // The start time and flag are set before doRequestAd, so an answer given synchronously
            // inside it already sees the new values.
            mStartTime = System.currentTimeMillis();
            mIsResponded = false;
            doRequestAd(activity);
        }

        public abstract void doRequestAd(Activity activity);

        /**
         * A timeout of 0 or less never runs out.
         */
        protected boolean isRequestTimeout() {
            // For example, with mTimeout 3000 and mStartTime 10000, a check at 13000 gives 3000,
            // which is not more than 3000, so false; at 13001 it gives true.
            return mTimeout > 0 && System.currentTimeMillis() - mStartTime > mTimeout;
        }

        protected void onResponseAfterTimeout() {
            LogUtils.debug(TAG, getSdkName() + " responded after the timeout of " + mTimeout + " ms");
        }

        /**
         * The caller was already told of the timeout, so a late result is dropped.
         */
        protected void onResultAfterTimeout(AdResult.AdResultCallback callback) {
            LogUtils.debug(TAG, getSdkName() + " result after timeout dropped");
        }

        protected void onFailedAfterTimeout() {
            LogUtils.debug(TAG, getSdkName() + " failed after timeout");
        }

        protected void onAdRequestFailedCallback(Activity activity, String errorType, String errorCode, String message) {
            // This is the context's single callback, so any ads already added stay in the failed
            // result while succeed is forced to false.
            AdResult.AdResultCallback callback = mRequestContext.getResultCallback();
            callback.setSucceed(false);
            callback.setError(errorType, errorCode, message);
            mRequestListener.onRequestResult(activity, callback.build());
        }

        protected void onAdLoadFailedCallback(Activity activity, int code, String message) {
            // The numeric code becomes the error code string, for example 3 becomes "3".
            onAdRequestFailedCallback(activity, "AD_LOAD_FAILED_ON_TIME", String.valueOf(code), message);
        }

        protected void onPolicyError(Activity activity, String policyName) {
            // policyName serves as the error type and also goes into the message, for example "x"
            // gives "no x in the request policy".
            onAdRequestFailedCallback(activity, policyName, "0", "no " + policyName + " in the request policy");
        }

        protected void dispatchDefaultPolicy(Activity activity, AdRequestPolicy policy) {
            // Calls policy.getTypeName(), so policy must not be null.
            onAdRequestFailedCallback(activity, "POLICY_NOT_SUPPORT", "0", "policy " + policy.getTypeName() + " is not supported");
        }

        protected void onAdTypeNotSupport(Activity activity) {
            // Like the other helpers below, it reports a fixed error code of "0" with its own
            // error type.
            onAdRequestFailedCallback(activity, "AD_TYPE_NOT_SUPPORT", "0", "ad type " + mRequestContext.getAdsAdvType() + " is not supported");
        }

        protected void handleNoActivity(Activity activity) {
            onAdRequestFailedCallback(activity, "NO_ACTIVITY", "0", "the activity of the request is gone");
        }

        protected void handleNoAd(Activity activity) {
            onAdRequestFailedCallback(activity, "NO_AD", "0", "no ad");
        }
    }
}
