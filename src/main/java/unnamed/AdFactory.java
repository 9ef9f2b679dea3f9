/*
 * Static factory methods that hide the concrete ad classes behind interface return types
 * (AdLifecycle, BannerController, AdController, AdLoader2). Each create method builds one concrete
 * object and passes its arguments through unchanged.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qc.sdk.yy.AdItem;

public class AdFactory {
    /**
     * The activity, item, parent, close button, boolean flag and listener all go straight to the
     * ExpressAdView constructor.
     */
    public static AdLifecycle createExpressAd(Activity act, AdItem adItem, ViewGroup parent, View clsButton, boolean tt, AdEventListener2 listener) {
        return new ExpressAdView(act, adItem, parent, clsButton, tt, listener);
    }

    public static void initSdk(Context ctx, String appKey) {
    }

    public static BannerController createBannerAd(Activity act, ViewGroup viewGroup, AdItem adItem) {
        return new BannerAdController(act, viewGroup, adItem);
    }

    /**
     * Interstitial and fullscreen requests both build an AdSession from the same two arguments, so
     * the two methods produce equivalent objects.
     */
    public static AdController createInterstitialAd(Activity act, AdItem adItem) {
        return new AdSession(act, adItem);
    }

    public static AdController createFullscreenAd(Activity act, AdItem adItem) {
        return new AdSession(act, adItem);
    }

    public static AdLoader2 createApiAdLoader(Context ctx, AdItem adItem, AdEventListener2 listener) {
        return new ApiAdLoader(ctx, adItem, listener);
    }
}
