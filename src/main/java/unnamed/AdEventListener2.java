package unnamed;

/**
 * Receives the events of an ad part (load, show, click, close, video, download confirm), each one
 * an AdRequestBuilder3 tagged with its type.
 */
public interface AdEventListener2 {

    void handleEvent(AdRequestBuilder3 event);

    /**
     * Hands over a second listener for events the part forwards; parts that forward nothing ignore
     * it.
     */
    default void attach(AdEventListener2 listener) {
    }
}
