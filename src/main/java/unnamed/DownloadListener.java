package unnamed;

/**
 * Receives the download information of a download ad as JSON text.
 */
public interface DownloadListener {

    void onDownloadInfo(String info);
}
