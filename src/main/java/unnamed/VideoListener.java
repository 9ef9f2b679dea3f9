package unnamed;

/**
 * Playback events of a video ad; errors arrive as AdError2.
 */
public interface VideoListener {
    void onVideoStart();

    void onVideoComplete();

    void onVideoError(AdError2 errorCode);

    void onVideoPause();

    void onVideoResume();
}
