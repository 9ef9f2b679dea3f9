/*
 * Receives a DownloadInfo2 whenever it changes and reports a priority.
 */
package unnamed;

public interface DownloadInfoListener {

    int EVENT_INFO_CHANGED = 1;

    int EVENT_INFO_REMOVED = 2;

    void onInfoChanged(DownloadInfo2 info);

    int getPriority();

}
