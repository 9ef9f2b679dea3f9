/*
 * Actions on download list entries; DownloadSection casts its context to this and routes clear-all
 * here.
 */
package unnamed;

public interface DownloadActionListener {

    void onClearAll();

    void onItemPause(DownloadInfo2 downloadInfo);

    void onItemRedownload(DownloadInfo2 downloadInfo);

    void onItemDelete(DownloadInfo2 downloadInfo);

    void onItemResume(DownloadInfo2 downloadInfo);

}
