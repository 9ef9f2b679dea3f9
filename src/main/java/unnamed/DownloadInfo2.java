/*
 * Holds the changing state of one download: its item, destination, id, status and control codes,
 * sizes, speed and percent progress. It also starts the worker thread that updates that state.
 * startDownload picks DownloadThread on Q or later and DownloadThreadCompatible otherwise, and
 * hands each this object and the service handler. Size updates derive progress and push this
 * object to the DownloadInfoManager taken from AppState, which notifies listeners. Static helpers
 * classify status codes by HTTP-style numeric ranges.
 */
package unnamed;

import android.content.ContentUris;
import android.net.Uri;

import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.android.thememall.download.DownloadService;
import com.dalrira.android.thememall.download.DownloadThread;
import com.dalrira.android.thememall.download.DownloadThreadCompatible;

public class DownloadInfo2 {

    public static final String TAG = "DownloadInfo";

    /**
     * Control state set from outside; CONTROL_PAUSED and CONTROL_STOPPED both make canStart return
     * false, while any other value lets the download status decide.
     */
    public static final int CONTROL_RUN = 0;
    public static final int CONTROL_PAUSED = 1;
    public static final int CONTROL_STOPPED = 2;

    /**
     * Status codes use HTTP-style ranges so the static helpers below can classify them: 190 to 194
     * fall in the informational range, 200 is success, and 400 and up count as errors.
     */
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_QUEUED = 191;

    public static final int STATUS_WAITING_TO_RETRY = 194;

    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_UNKNOWN = -1;

    public static final int STATUS_BAD_REQUEST = 400;
    public static final int STATUS_NOT_ACCEPTABLE = 406;
    public static final int STATUS_LENGTH_REQUIRED = 411;
    public static final int STATUS_PRECONDITION_FAILED = 412;
    /**
     * STATUS_FILE_ERROR and STATUS_FILE_EXISTS_ERROR are both 488, so comparing a status value
     * cannot tell these two cases apart.
     */
    public static final int STATUS_FILE_ERROR = 488;
    public static final int STATUS_FILE_EXISTS_ERROR = 488;
    public static final int STATUS_CANNOT_RESUME = 489;
    public static final int STATUS_CANCELED = 490;

    public static final int STATUS_UNHANDLED_REDIRECT = 491;
    public static final int STATUS_TOO_MANY_REDIRECTS = 492;
    public static final int STATUS_UNHANDLED_HTTP_CODE = 493;
    public static final int STATUS_HTTP_DATA_ERROR = 494;
    public static final int STATUS_HTTP_EXCEPTION = 495;
    public static final int STATUS_INSUFFICIENT_SPACE = 496;
    public static final int STATUS_DEVICE_NOT_FOUND = 497;

    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED_BY_APP = 193;
    public static final int STATUS_CONNECTION_ERROR = 498;

    private DownloadItem mDownloadItem;
    private String mDestination;
    private int mStartId;
    private int mProgress;

    private long mId;
    /**
     * Starts as STATUS_PENDING, and mControlStatus defaults to 0 (CONTROL_RUN), so a newly built
     * info passes canStart.
     */
    private int mDownloadStatus = STATUS_PENDING;
    private int mControlStatus;
    private int mDownloadSpeed;
    private long mTotalSize;
    private long mDownloadedSize;

    /**
     * startDownload assigns only one of these two thread fields, depending on the platform
     * version; the other keeps its earlier value, which is null for a fresh object.
     */
    private DownloadThread mDownloadThread;
    private DownloadThreadCompatible mDownloadThreadCompatible;

    /**
     * Looked up from AppState on the first size update and then cached; while AppState has no
     * manager it stays null and the lookup is retried on the next update.
     */
    private DownloadInfoManager mInfoManager = null;

    public DownloadInfo2() {
    }

    public DownloadInfo2(DownloadItem downloadItem, String destination, int startId) {
        mDownloadItem = downloadItem;
        mDestination = destination;
        mProgress = 0;
        mStartId = startId;
    }

    public DownloadItem getDownloadItem() {
        return mDownloadItem;
    }

    public void setDownloadItem(DownloadItem downloadItem) {

        mDownloadItem = downloadItem;
    }

    public String getDestination() {
        return mDestination;
    }

    public void setDestination(String destination) {
        mDestination = destination;
    }

    public void startDownload(DownloadService.ServiceHandler serviceHandler) {
        if (DeviceUtil.isQOrLater()) {
            mDownloadThread = new DownloadThread(this, serviceHandler);
            mDownloadThread.start();
        } else {
            mDownloadThreadCompatible = new DownloadThreadCompatible(this, serviceHandler);
            mDownloadThreadCompatible.start();
        }
    }

    public DownloadThread getDownloadThread() {
        return mDownloadThread;
    }
    public DownloadThreadCompatible getDownloadThreadCompatible() {
        return mDownloadThreadCompatible;
    }

    public int getDownloadStatus() {
        return mDownloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {

        mDownloadStatus = downloadStatus;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {

        mProgress = progress;
    }

    public void setTotalSize(long totalSize, boolean forceNotify) {
        mTotalSize = totalSize;
        // Notifies the manager's listeners only when asked to. The manager is looked up lazily, and
        // if none is available no notification is sent.
        if (forceNotify) {
            if (mInfoManager == null) {
                mInfoManager = AppState.getInstance().getDownloadManager();
            }
            if (mInfoManager != null) {
                mInfoManager.notifyInfoChanged(this);
            }
        }
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {

        mId = id;
    }

    /**
     * Appends mId as the last path segment of the downloads content URI, so the id must be set
     * before this is used.
     */
    public Uri getContentUri() {
        return ContentUris.withAppendedId(ShowContract.DownloadsColumns.CONTENT_URI, mId);
    }

    public int getSpeed() {
        return mDownloadSpeed;
    }

    public void setSpeed(int speed) {

        mDownloadSpeed = speed;
    }

    public void setDownloadedSize(long downloadedSize, boolean forceNotify) {

        mDownloadedSize = downloadedSize;
        // A zero total means the size is not known yet; progress stays 0 there, which also avoids
        // dividing by zero.
        if (mTotalSize == 0) {
            mProgress = 0;
        } else {
            // Integer percent, rounded down: 512 of 2048 bytes gives 51200 / 2048 = 25. The
            // multiply is done in long, so large files do not overflow before the divide.
            mProgress = (int) (mDownloadedSize * 100 / mTotalSize);
        }
        if (mInfoManager == null) {
            mInfoManager = AppState.getInstance().getDownloadManager();
        }
        // Updates that reach 100 percent or more are not forwarded to listeners from here.
        if (mInfoManager != null && mProgress < 100) {
            mInfoManager.notifyInfoChanged(this);
        }
    }

    public long getDownloadedSize() {
        return mDownloadedSize;
    }


    public int getStartId() {
        return mStartId;
    }

    public void setStartId(int startId) {

        mStartId = startId;
    }

    public int getControlStatus() {
        return mControlStatus;
    }

    public void setControlStatus(int controlStatus) {

        mControlStatus = controlStatus;
    }

    @Override
    public String toString() {

        String ret = "";

        ret += "mStartId = " + mStartId + "\n";
        ret += "mID = " + mId + "\n";
        ret += "mDownloadStatus = " + mDownloadStatus + "\n";
        ret += "mDownloadedSize = " + mDownloadedSize + "\n";
        ret += "mControlStatus = " + mControlStatus + "\n";
        ret += "mDownloadSpeed = " + mDownloadSpeed + "\n";
        ret += "mTotalSize = " + mTotalSize + "\n";
        ret += "mDownloadedSize = " + mDownloadedSize + "\n";
        ret += "mDestination = " + mDestination + "\n";
        ret += "mProgress = " + mProgress + "\n";
        return ret;
    }

    public boolean canStart() {
        // A start is allowed only when control is neither paused nor stopped and the status is
        // still STATUS_PENDING; queued, running or finished statuses return false.
        if (mControlStatus == CONTROL_PAUSED || mControlStatus == CONTROL_STOPPED) {
            return false;
        } else {
            if (mDownloadStatus == STATUS_PENDING) {
                return true;
            } else {
                return false;
            }

        }
    }

    /**
     * Covers 100 to 199, which includes STATUS_PENDING, STATUS_QUEUED, STATUS_RUNNING,
     * STATUS_PAUSED_BY_APP and STATUS_WAITING_TO_RETRY.
     */
    public static boolean isStatusInformational(int statusCode) {
        return (statusCode >= 100 && statusCode < 200);
    }

    public static boolean isStatusSuccess(int statusCode) {
        return (statusCode >= 200 && statusCode < 300);
    }

    /**
     * Covers 400 to 599; each local error code from 400 to 498 above falls in the client-error
     * half of this range.
     */
    public static boolean isStatusClientOrServerError(int statusCode) {
        return (statusCode >= 400 && statusCode < 600);
    }

    public static boolean isStatusRunning(int statusCode) {
        return statusCode == STATUS_RUNNING;
    }

    public static boolean isStatusClientError(int statusCode) {
        return (statusCode >= 400 && statusCode < 500);
    }

    public static boolean isStatusServerError(int statusCode) {
        return (statusCode >= 500 && statusCode < 600);
    }

}
