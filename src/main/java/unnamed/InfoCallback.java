package unnamed;

/**
 * Receives the download information of an app ad as the server sent it.
 */
public interface InfoCallback {

    void onInfo(String info);
}
