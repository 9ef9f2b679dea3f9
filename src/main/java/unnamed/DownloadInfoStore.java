/*
 * Declares the storage side of downloads: inserting, looking up, listing and deleting
 * DownloadInfo2 records, querying an item's status, clearing finished ones, reacting to updates
 * and persisting the set. The LOAD_ constants name three load levels.
 */
package unnamed;

import com.dalrira.android.thememall.download.DownloadItem;

import java.util.List;

/**
 * Has info operations like those of DownloadInfoManager, plus persist(). Here insertInfo returns a
 * boolean.
 */
public interface DownloadInfoStore extends DownloadManagerBase {
    int LOAD_NONE = 0;

    int LOAD_PARTIAL = 1;

    int LOAD_FULL = 2;

    void onInfoUpdated(DownloadInfo2 info);

    boolean insertInfo(DownloadInfo2 info);

    DownloadInfo2 getInfoById(long id);

    List<DownloadInfo2> getAllInfos();

    List<DownloadInfo2> getFinishedInfos();

    List<DownloadInfo2> getActiveInfos();

    void deleteInfo(DownloadInfo2 info);

    void removeById(long id);

    int queryStatus(DownloadItem item);

    void clearFinishedInfos();

    void persist();

}
