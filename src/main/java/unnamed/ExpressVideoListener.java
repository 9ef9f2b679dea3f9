package unnamed;

/**
 * Video events of an express or interstitial ad.
 */
public interface ExpressVideoListener {

    void onVideoReady(long duration);

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(AdError3 error);

    default void onVideoSkip() {
    }
}
