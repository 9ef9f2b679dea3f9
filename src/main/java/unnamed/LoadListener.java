package unnamed;

import java.util.List;

/**
 * Result of an express ad load.
 */
public interface LoadListener {

    void onAdsLoaded(List<ExpressAdData> ads);

    void onLoadFailed(AdError3 error);
}
