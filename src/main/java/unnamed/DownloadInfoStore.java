package unnamed;

import com.dalrira.android.thememall.download.DownloadItem;

import java.util.List;

/**
 * Has the same info operations as DownloadInfoManager, plus persist(). Here removeInfo returns a
 * boolean.
 */
public interface DownloadInfoStore extends DownloadManagerBase {
    int LOAD_NONE = 0;

    int LOAD_PARTIAL = 1;

    int LOAD_FULL = 2;

    void addInfo(DownloadInfo2 info);

    boolean removeInfo(DownloadInfo2 info);

    DownloadInfo2 getInfoById(long id);

    List<DownloadInfo2> getAllInfos();

    List<DownloadInfo2> getActiveInfos();

    List<DownloadInfo2> getFinishedInfos();

    void updateInfo(DownloadInfo2 info);

    void removeById(long id);

    int queryStatus(DownloadItem item);

    void clearInfos();

    void persist();

}
