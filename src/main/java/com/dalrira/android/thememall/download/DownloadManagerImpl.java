/*
 * Implements DownloadInfoManager by handing record queries and deletion to a DownloadDbImpl store,
 * built with this manager as its argument. Every start, pause, resume or cancel goes to
 * DownloadService as an Intent carrying an action and an extra. requestDownload checks the stored
 * status first and starts the service only when the item is neither finished nor running, or is an
 * APK. Registered listeners receive info changes through notifyInfoChanged, and release empties
 * them and frees the store.
 */
package com.dalrira.android.thememall.download;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalrira.os.show.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadDbImpl;
import unnamed.DownloadInfo2;
import unnamed.DownloadInfoListener;
import unnamed.DownloadInfoManager;
import unnamed.DownloadInfoStore;
import unnamed.QikuLogger;
import unnamed.ToastUtil;

public class DownloadManagerImpl implements DownloadInfoManager {

	private static final String TAG = "DownloadManagerImpl";

	/**
	 * Add, remove and notify hold this object's lock while touching the list. release clears it
	 * without that lock.
	 */
	private final List<DownloadInfoListener> listeners;
	private final Context context;

	private DownloadInfoStore downloader;

	public DownloadManagerImpl(Context context) {
		this.context = context;
		this.listeners = new ArrayList<>();
		this.downloader = new DownloadDbImpl(this);
	}
   
	@Override
	public int requestDownload(DownloadItem entry) {
		QikuLogger.debug(TAG, "================download==================");
		QikuLogger.debug(TAG, "execute download() -> " + entry);
		QikuLogger.debug(TAG, "==========================================");

        // Below, status 1 is treated as finished and 2 as in progress. Any other value leads to
        // the service.
        int status = downloader.queryStatus(entry);
        if (entry.getType() == DownloadItem.TYPE_RINGTONES) {
            // Cutting at the last dot removes the ".tmp" from generateDownloadPath and leaves the
            // finished file path, e.g. dir/song.mp3.tmp gives dir/song.mp3. generateDownloadPath
            // runs twice here and may cut ".mp3" from the item's name on the first run.
            String filePathName = entry.generateDownloadPath().substring(0, entry.generateDownloadPath().lastIndexOf('.'));

            // 如果状态为完成，且下载的文件已被删除，需要删除该下载记录
            if ((filePathName != null && !filePathName.equals("")) && !(new File(filePathName)).exists() && (status == 1)) {
                // Only TYPE_RINGTONES gets this check. A finished record whose file is gone is
                // removed by cpid and the status read again, so the item can be fetched anew
                // instead of being reported as done.
                downloader.removeById(entry.getCpid());
                status = downloader.queryStatus(entry);
            }
        }

		QikuLogger.debug(TAG, "回执 = " + status);
		// APK items skip both early returns, so they are always sent to the service, even when
		// finished or running.
		if(status == 1 && entry.getType() != DownloadItem.TYPE_APK) {
			ToastUtil.showToast(context, R.string.file_downloaded);
			return DownloadInfo2.STATUS_SUCCESS;
		}

		if (status == 2 && entry.getType() != DownloadItem.TYPE_APK) {
			ToastUtil.showToast(context, R.string.file_downloading);
			return DownloadInfo2.STATUS_RUNNING;
		}
		//下载服务
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction("add_to_download");
		// The whole item goes as a Parcelable extra, so DownloadItem's parcel field order applies
		// on the receiving side.
		intent.putExtra("download_entry", entry);
		startDownloadService(intent);

		// Returned as soon as the intent is sent. The download itself runs in DownloadService.
		return DownloadInfo2.STATUS_PENDING;
	}

	@Override
	public List<DownloadInfo2> getAllInfos() {
		return downloader.getAllInfos();
	}

	@Override
	public List<DownloadInfo2> getFinishedInfos() {
		return downloader.getFinishedInfos();
	}

	@Override
	public List<DownloadInfo2> getActiveInfos() {
		return downloader.getActiveInfos();
	}

	@Override
	public DownloadInfoStore getStore() {
		return downloader;
	}

	@Override
	public int queryStatus(DownloadItem entry) {
		return downloader.queryStatus(entry);
	}

	@Override
	public void clearFinishedInfos() {
		downloader.clearFinishedInfos();
	}

	@Override
	public synchronized void removeListener(DownloadInfoListener listener) {
		if(listeners != null) {
			listeners.remove(listener);
		}
	}

	@Override
	public synchronized void addListener(DownloadInfoListener listener) {
		if(listeners != null) {
			listeners.add(listener);
		}
	}

	@Override
	public synchronized void notifyInfoChanged(DownloadInfo2 info) {
		for(DownloadInfoListener listener : listeners) {
			// Listeners with priority 1 see every change. All others are told only when the status
			// counts as success.
			if(listener.getPriority() == 1) {
				listener.onInfoChanged(info);
			} else {
				if(DownloadInfo2.isStatusSuccess(info.getDownloadStatus())) {
					listener.onInfoChanged(info);
				}
			}
		}
	}
	@Override
	public void cancelById(long downloadId) {
		// cancelById sends cancel_download, while pauseById sends pause_download.
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction("cancel_download");
		intent.putExtra("download_id", downloadId);
		startDownloadService(intent);
	}

	@Override
	public void pauseById(long downloadId) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction("pause_download");
		intent.putExtra("download_id", downloadId);
		startDownloadService(intent);
	}

	@Override
	public void resumeById(long downloadId) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.setAction("resume_download");
		intent.putExtra("download_id", downloadId);
		startDownloadService(intent);
	}

	@Override
	public void redownload(DownloadInfo2 info) {
		// Infos with status 200 are left alone. Any other status is deleted from the store and
		// resubmitted through requestDownload, which may toast or start the service.
		if (info.getDownloadStatus() != DownloadInfo2.STATUS_SUCCESS) {
			getStore().deleteInfo(info);
			this.requestDownload(info.getDownloadItem());
		}
	}

	@Override
	public void release() {
		if (listeners != null) {
			listeners.clear();
		}

		if (downloader != null) {
			downloader.release();
		}
	}

	//启动下载服务
	private void startDownloadService(Intent intent) {
		// On API 26 and above the service is started as a foreground service.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}

	@Override
	public void init() {
	}
}
