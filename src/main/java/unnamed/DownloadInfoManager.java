package unnamed;

import com.dalrira.android.thememall.download.DownloadItem;

import java.util.List;

/**
 * DownloadInfo2 calls notifyInfoChanged, which notifies the listeners, for size and progress
 * updates, so the same object arrives there many times.
 */
public interface DownloadInfoManager extends DownloadManagerBase {

    void addListener(DownloadInfoListener listener);

    void removeListener(DownloadInfoListener listener);

    void redownload(DownloadInfo2 info);

    void notifyInfoChanged(DownloadInfo2 info);

    List<DownloadInfo2> getAllInfos();

    void resumeById(long id);

    void pauseById(long id);

    void cancelById(long id);

    int requestDownload(DownloadItem item);

    List<DownloadInfo2> getFinishedInfos();

    List<DownloadInfo2> getActiveInfos();

    void clearFinishedInfos();

    int queryStatus(DownloadItem item);

    DownloadInfoStore getStore();
}
