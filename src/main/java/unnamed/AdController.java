package unnamed;

/**
 * State of a full-screen ad (interstitial, full screen or reward video) across its activity.
 */
public interface AdController {

    void resetState();

    void setEventListener(AdEventListener2 listener);

    void dispatchEvent(AdEventListener2 listener);

    void setSecondaryListener(AdEventListener2 listener);

    void onStart();

    void onStop();

    void onDestroy();
}
