package unnamed;

/**
 * Playback events of a video ad; errors arrive as AdError3.
 */
public interface VideoListener {
    void onVideoStart();

    void onVideoComplete();

    void onVideoError(AdError3 errorCode);

    void onVideoPause();

    void onVideoResume();
}
