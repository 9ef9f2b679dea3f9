package unnamed;

import java.util.List;

/**
 * Callers get onFailed with an AdError3, or onAdLoaded with the ads.
 */
public interface AdLoadListener {
     void onFailed(AdError3 error);
     void onAdLoaded(List<NativeAd> ads);
}
