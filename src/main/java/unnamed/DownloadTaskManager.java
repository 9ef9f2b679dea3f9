/*
 * Declares what a download task store offers: listing running and completed tasks, adding and
 * updating tasks by their DownloadInfo, pausing or removing one task by a String id, and bulk
 * resume, clear and cancel.
 */
package unnamed;

import com.qc.sdk.sr.dl.domain.DownloadInfo;

import java.util.List;

/**
 * 下载任务管理接口
 *
 */

public interface DownloadTaskManager {

    //得到正在下载任务
    public abstract List<DownloadInfo> getAllTasks();

    //有新的下载任务
    public abstract void addTask(DownloadInfo downloadInfo);

    //更新下载信息
    public abstract void updateTask(DownloadInfo downloadInfo);

    public abstract void removeTask(String taskId);

    //暂停某个下载任务
    public abstract void pauseTask(String taskId);
  
    /** 继续所有下载任务 */
    public abstract void resumeAll();
  
    /** 清除所有下载任务信息  */
    public abstract void clearAll();


    public abstract void cancelAll();

    public abstract List<DownloadInfo> getCompletedTasks();
}
