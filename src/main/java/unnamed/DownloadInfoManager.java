package unnamed;

import com.dalrira.android.thememall.download.DownloadItem;

import java.util.List;

/**
 * DownloadInfo2 calls removeInfo, which notifies the listeners, for size and progress updates, so
 * the same object arrives there many times.
 */
public interface DownloadInfoManager extends DownloadManagerBase {

    void addListener(DownloadInfoListener listener);

    void removeListener(DownloadInfoListener listener);

    void addInfo(DownloadInfo2 info);

    void removeInfo(DownloadInfo2 info);

    List<DownloadInfo2> getAllInfos();

    void startById(long id);

    void cancelById(long id);

    void removeById(long id);

    int queryStatus(DownloadItem item);

    List<DownloadInfo2> getActiveInfos();

    List<DownloadInfo2> getFinishedInfos();

    void clearInfos();

    int indexOf(DownloadItem item);

    DownloadInfoStore getStore();
}
