package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Ad manager with ads turned off: ad views are created hidden and
 * load/unload calls do nothing.
 */
public class AdManager2 {

	private static AdManager2 instance;

    /** Returns the singleton instance of AdManager2. */
    public static AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    public AdManager2 getDelegate() {
        return null;
    }

    public void loadAd(String activityId, Activity containerActivity) {
    }

    public void loadAdInto(String activityId, ViewGroup target) {
    }

    public void setAdsEnabled(boolean enabled) {
    }

    public boolean isAdsAvailable() {
        return true;
    }

    public void release() {
    }

    /**
     * Notifies the activity that the ad has been closed, if it listens for it.
     *
     * @param context Activity context invoking this call.
     */
    public void notifyActivityClosed(Activity context) {
        if (context instanceof AdCallbacks.CloseListener) {
            ((AdCallbacks.CloseListener) context).onClosed();
        }
    }

    private void clearActivity(Activity context) {
    }

    public View createAdView(Context host, String adKey) {
        return createAdViewWithFlag(host, adKey, false);
    }

    public View createAdViewWithFlag(Context host, String adKey, boolean isCustom) {
        View root = AdPreferences.inflateAdView(host);
        root.setVisibility(View.GONE);
        return root;
    }

    public View createAdViewFor(String tag, Context activity) {
    	View root = AdPreferences.inflateAdView(activity);
    	root.setVisibility(View.GONE);
        return root;
    }

    public void unloadAdFrom(String s, ViewGroup target) {}
    public void unloadAd(String id , Activity ctx) {}
    public void onResumeAds() {}
    public void onPauseAds() {}
}
