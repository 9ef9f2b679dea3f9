package unnamed;

/**
 * Keeps count of the requests and shows of one ad position.
 */
public interface AdRequestTracker {

    boolean canRequest();

    void reset();

    void setStatus(int status);

    void reportError(AdError3 error, int code);
}
