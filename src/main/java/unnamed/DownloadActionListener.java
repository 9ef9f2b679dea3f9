package unnamed;

/**
 * DownloadSection casts its Context to this and passes it to OnClearClicker.
 */
public interface DownloadActionListener {

    void onClearAll();

    void onItemClick(DownloadInfo2 downloadInfo);

    void onItemDelete(DownloadInfo2 downloadInfo);

    void onItemRetry(DownloadInfo2 downloadInfo);

    void onItemLongClick(DownloadInfo2 downloadInfo);

}
