/*
 * Opens an ad's landing URL through a VIEW intent, then one second later sends the user on to the
 * app store or the browser. If starting the activity throws, the fallback URL is resolved, the
 * click is recorded and the browser opens instead. A successful start reports the show and posts
 * the delayed choice on the container.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qc.sdk.yy.AdInfo;
import com.qc.sdk.yy.AdItem;

public class LandingPageAdapter extends AdResponse {

    @Override
    public void openLanding(Context context) {
        super.openLanding(context);
        // This returns when either adInfo or context is null.
        if (adInfo == null || context == null) {
            return;
        }

        // The resolved URL overwrites landingUrl, so any later call resolves the already resolved
        // value again.
        adInfo.landingUrl = adInfo.resolveUrl(adInfo.landingUrl);

        Uri uri = Uri.parse(adInfo.landingUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context == null) {
            return;
        }
        try {
            context.startActivity(intent);

            scheduleFocusCheck(context);
        } catch (Exception donothing) {
            if (adInfo == null && context == null) {
                return;
            }
            // The fallback URL is resolved and stored before the click is recorded and the browser
            // opens.
            adInfo.fallbackUrl = adInfo.resolveUrl(adInfo.fallbackUrl);

            PrefReader.recordClick(context, adInfo, listener);
            if (adInfo != null && context != null) {
                adInfo.openBrowser(context);
            }
        }
    }

    /**
     * Needs container to post the delay; with a null container only onShow runs.
     */
    private void scheduleFocusCheck(final Context context) {
        if (adInfo != null && context != null) {
            adInfo.onShow(context);
        }

        if (container != null && adInfo != null) {
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Without a package name, the host activity's focus after 1000 ms decides:
                    // focus lost leads to the app store, focus kept leads to the browser.
                    if (TextUtils.isEmpty(adInfo.packageName)) {
                        try {
                            if (context != null && adInfo != null) {
                                // The context is cast to Activity. A non-Activity context throws,
                                // and the catch below then decides from PrefReader.isOpenInBrowser.
                                if (!((Activity) context).hasWindowFocus()) {
                                    adInfo.openAppStore(context);
                                } else adInfo.openBrowser(context);
                            }
                        } catch (Exception donothing) {
                            if (context != null && adInfo != null) {
                                if (PrefReader.isOpenInBrowser(context)) {
                                    adInfo.openBrowser(context);
                                } else adInfo.openAppStore(context);
                            }
                        }
                    } else {
                        if (context == null) {
                            return;
                        }
                        if (adInfo == null) {
                            return;
                        }
                        // With a package name, an installed package leads to openAppStore and a
                        // missing one leads to openBrowser.
                        if (PackageUtil.isPackageInstalled(context, adInfo.packageName)) {
                            adInfo.openAppStore(context);
                        } else {
                            adInfo.openBrowser(context);
                        }
                    }
                }
            }, 1000L);
        }
    }

    public LandingPageAdapter(AdInfo adInfo, AdItem adItem) {
        super(adInfo, adItem);
    }
}
