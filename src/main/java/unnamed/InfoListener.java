package unnamed;

/**
 * Told when the download details of an app ad have been fetched.
 */
public interface InfoListener {
    void infoLoaded(AdInfo2 adInfo);
}
