package unnamed;

import java.util.List;

/**
 * Callers get onFailed with an AdError2, or onAdLoaded with the ads.
 */
public interface AdLoadListener {
     void onFailed(AdError2 error);
     void onAdLoaded(List<LoadedAd> ads);
}
