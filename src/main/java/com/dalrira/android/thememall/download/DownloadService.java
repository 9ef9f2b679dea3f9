/*
 * Runs the download queue as a started service. It receives add, pause, resume and cancel intents,
 * handles each on a pool thread, and tracks tasks in two maps keyed by download id: pendingTasks
 * for queued or paused work and runningTasks for active downloads. startPendingTasks moves tasks
 * from pending to running, at most three at a time. Download threads report back through
 * ServiceHandler messages on the main thread, which update notifications and requeue finished or
 * paused tasks. The service stops itself two seconds after the last message if nothing is running,
 * and it does nothing unless AppState is initialised first.
 */
package com.dalrira.android.thememall.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.qq.e.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppInitializer;
import unnamed.AppState;
import unnamed.BubbleTipNotifier;
import unnamed.DeviceUtil;
import unnamed.DownloadInfo2;
import unnamed.DownloadInfoStore;
import unnamed.DownloadItemHelper;
import unnamed.ExecutorUtil;
import unnamed.FeatureSwitch;
import unnamed.MainThreadPoster;
import unnamed.PermissionUtil;
import unnamed.QikuLogger;
import unnamed.StringFormatUtil;
import unnamed.ToastUtil;

public class DownloadService extends Service {

    /**
     * START_NOT_STICKY means the system does not recreate the service after killing it unless new
     * start intents are waiting.
     */
    private static final int RESTART_MODE = START_NOT_STICKY;
    private static final String TAG = "DownloadService";

    /**
     * The what codes understood by ServiceHandler. Each message must carry a DownloadInfo2 in obj,
     * or the handler drops it.
     */
    public static final int MSG_PROGRESS = 100;
    public static final int MSG_PAUSED = 102;
    public static final int MSG_FINISHED = 105;
    public static final int MSG_DISMISS = 110;

    public static final String ACTION_ADD = "add_to_download";
    public static final String ACTION_PAUSE = "pause_download";
    public static final String ACTION_RESUME = "resume_download";
    public static final String ACTION_CANCEL = "cancel_download";

    public static final String EXTRA_ENTRY = "download_entry";
    public static final String EXTRA_DOWNLOAD_ID = "download_id";

    private DownloadInfoStore store;
    private ServiceHandler handler;

    /**
     * Holds queued, paused and failed tasks waiting for a slot; startPendingTasks removes entries
     * as it starts them.
     */
    private final LongSparseArray<DownloadInfo2> pendingTasks = new LongSparseArray<>();
    /**
     * Holds tasks whose download has started. onTaskUpdated and cancelDownload remove entries, and
     * stopRunnable checks its size before stopping.
     */
    private final LongSparseArray<DownloadInfo2> runningTasks = new LongSparseArray<>();
    /**
     * Records every accepted startId so that stopSelfForStartIds can stop the service for each of
     * them.
     */
    private final List<Integer> startIds = new ArrayList<>();

    private BubbleTipNotifier progressNotifier;
    private final SparseArray<BubbleTipNotifier> notifications = new SparseArray<>();

    private static DownloadService instance = null;
    /**
     * Posted by scheduleStop. It stops the service only when no task is running or the lockscreen
     * guide switch is on, and stopForeground(true) also removes the foreground notification.
     */
    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            if(FeatureSwitch.shouldShowLockscreenGuide() || runningTasks.size() == 0) {
                stopForeground(true);
                stopSelf();
            }
        }
    };

    public DownloadService() {
        // Notification id 1 is the same id passed to startForeground, so this notifier and the
        // foreground notification share one slot.
        progressNotifier = new BubbleTipNotifier(AppInitializer.getAppContext(), 1);
    }

    private static void clearInstance() {
        instance = null;
    }

    /**
     * Returns null before onCreate completes with AppState initialised, and after onDestroy.
     */
    public static DownloadService getInstance() {
        return instance;
    }

    private void stopSelfForStartIds() {
        for(int s : startIds) {
            stopSelf(s);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When AppState is not ready, store and handler stay null and the service stops itself.
        // onStartCommand repeats the check so that a null store is never used.
        if(!AppState.getInstance().isInited()) {
            stopSelfForStartIds();
            QikuLogger.debug(TAG, "QikuShow Process is not exist");
            return;
        }

        instance = this;
        this.store = AppState.getInstance().getDownloadManager().getStore();
        // Created on the main thread in onCreate, so the handler uses the main looper and every
        // message is handled there.
        this.handler = new ServiceHandler(this);
        List<DownloadInfo2> infos = store.getActiveInfos();
        for(int i = 0; i < infos.size(); ++i) {
            DownloadInfo2 info = infos.get(i);
            // Active infos are seeded into pendingTasks, so resumeDownload can find them.
            pendingTasks.put(info.getId(), info);
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        QikuLogger.debug(TAG, "onStartCommand");
        QikuLogger.debug(TAG, "startId = " + startId);
        QikuLogger.debug(TAG, "intent = " + intent);

        // Called before any early return, so every start, even one with a null intent, posts the
        // foreground notification first.
        showForegroundNotification();
        if(intent == null) {
            return super.onStartCommand(null, flags, startId);
        }

        if(!AppState.getInstance().isInited()) {
            QikuLogger.debug(TAG, "isAlive = false, return START_NOT_STICKY");
            startIds.add(startId);
            stopSelfForStartIds();
            return RESTART_MODE;
        }

        startIds.add(startId);
        final String action = intent.getAction();
        QikuLogger.debug(TAG, "onStartCommand action = " + action);

        // Store queries and task changes run off the main thread. Only non-add actions schedule a
        // stop; an add keeps the service alive until a handler message schedules one.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if(ACTION_ADD.equals(action)) {
                    DownloadItem entry = intent.getParcelableExtra(EXTRA_ENTRY);
                    addDownload(entry, startId);
                } else {
                    // An intent without the extra yields id 0, which matches no task in the maps,
                    // so the action finds nothing to act on there.
                    long downloadId = intent.getLongExtra(EXTRA_DOWNLOAD_ID, 0);
                    if(ACTION_PAUSE.equals(action)) {
                        pauseDownload(downloadId);
                    } else if(ACTION_RESUME.equals(action)) {
                        resumeDownload(downloadId);
                    } else if(ACTION_CANCEL.equals(action)) {
                        cancelDownload(downloadId);
                    }
                    scheduleStop();
                }
            }
        });
        return RESTART_MODE;
    }

    @Override
    public void onDestroy() {
        QikuLogger.warn(TAG, "onDestroy");
        pendingTasks.clear();
        runningTasks.clear();
        startIds.clear();
        progressNotifier.cancel();
        DownloadService.clearInstance();
        super.onDestroy();
    }

    private void showForegroundNotification() {
        // On versions before O the service is never moved to the foreground.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            // The channel id is the package name and is created with low importance. Recreating an
            // existing channel on each start is harmless because the platform ignores duplicates.
            String channelId = this.getPackageName();
            if(nm != null) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        this.getResources().getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_LOW);
                nm.createNotificationChannel(channel);
            }
            Notification.Builder builder = new Notification.Builder(this, channelId);
            boolean isPermitted = PermissionUtil.hasPermissions(this.getApplicationContext(),
                    new String[]{"qiku.permission.HIDE_NOTIFICATION"});
            // The small icon is set only when the hide-notification permission is missing. Holders
            // of that permission get a foreground notification with no icon.
            if(!isPermitted) {
                builder.setSmallIcon(com.dalrira.os.show.R.drawable.theme_icon_svg);
            }
            builder.setContentText("");
            this.startForeground(1, builder.build());
        }
    }

    /**
     * Synchronized because it is called both from startPendingTasks on a pool thread and from the
     * handler on the main thread. It configures one notifier per download and then posts
     * MSG_DISMISS to display it.
     */
    private synchronized void notifyCompletion(DownloadInfo2 downloadinfo2) {
        if(isTrialTask(downloadinfo2)) {
            QikuLogger.info(TAG, "This is trial theme and trial download is disable!");
            return;
        }

        if(shouldSkipNotification(downloadinfo2)) {
            return;
        }

        DownloadItemHelper helper = new DownloadItemHelper(downloadinfo2);
        String name = helper.getDisplayName();
        int status = downloadinfo2.getDownloadStatus();
        helper.getIconResId();

        // The long id is narrowed to int, so the notifier key is the low 32 bits of the download
        // id. For example, id 7 maps to key 7.
        int id = (int) downloadinfo2.getId();
        BubbleTipNotifier notifier = getNotification(id);
        if(notifier == null) {
            notifier = new BubbleTipNotifier(this, id);
            putNotification(id, notifier);
        }

        notifier.setSmallIcon(com.dalrira.os.show.R.drawable.theme_icon_svg);
        notifier.setTitleRes(com.dalrira.os.show.R.string.download_prompt_title);
        notifier.setClickAction(createContentIntent());
        notifier.showOngoing(true);

        // 192: started, 193: paused, 490: cancelled
        switch(status) {
            case DownloadInfo2.STATUS_RUNNING:
                notifier.setSilentMode(false);
                notifier.setContentText(this.getString(com.dalrira.os.show.R.string.download_prompt_content_1, name));
                break;
            case DownloadInfo2.STATUS_PAUSED_BY_APP:
                notifier.setSilentMode(false);
                notifier.setContentText(this.getString(com.dalrira.os.show.R.string.download_prompt_content_2, name));
                break;
            case DownloadInfo2.STATUS_SUCCESS:
                notifier.setSilentMode(false);
                notifier.setContentText(this.getString(com.dalrira.os.show.R.string.download_prompt_content_5, name));
                notifier.cancel();
                break;
            case DownloadInfo2.STATUS_CANCELED:
                // A cancelled task keeps no notification, so it is not shown again below.
                notifier.cancel();
                return;
            default:
                notifier.setSilentMode(false);
                // Any other status, such as a failure, shows the item name followed directly by
                // the download_fail string.
                notifier.setContentText(StringFormatUtil.appendFormatted(null, "%s%s", name, this.getString(com.dalrira.os.show.R.string.download_fail)).toString());
                break;
        }

        // MSG_DISMISS is handled by dismissNotification, which calls show() on the notifier
        // configured above.
        postTaskMessage(downloadinfo2);
    }

    /**
     * Runs for each MSG_PROGRESS. The notifier is built only for the first message of an id; later
     * messages only refresh the click action and post a display request again.
     */
    private synchronized void notifyDownloadStarted(DownloadInfo2 downloadinfo2) {
        if(isTrialTask(downloadinfo2)) {
            QikuLogger.info(TAG, "This is trial theme and trial download is disable!");
            return;
        }

        if(shouldSkipNotification(downloadinfo2)) {
            return;
        }

        int id = (int) downloadinfo2.getId();
        BubbleTipNotifier notifier = getNotification(id);
        if(notifier == null) {
            notifier = new BubbleTipNotifier(this, id);
            String name = downloadinfo2.getDownloadItem().getName();
            int icon = (new DownloadItemHelper(downloadinfo2)).getIconResId();
            // The large icon is decoded from the item's icon resource and combined with the small
            // theme icon.
            notifier.setIconWithNumber(com.dalrira.os.show.R.drawable.theme_icon_svg, BitmapFactory.decodeResource(getResources(), icon));
            notifier.setTitleRes(com.dalrira.os.show.R.string.download_prompt_title);
            notifier.setContentText(this.getString(com.dalrira.os.show.R.string.download_prompt_content_1, name));
            notifier.showOngoing(true);

            putNotification(id, notifier);
        }
        notifier.setClickAction(createContentIntent());
        postTaskMessage(downloadinfo2);
    }

    /**
     * When the device's custom flag is on, items of these four types get no notifications at all.
     */
    private boolean shouldSkipNotification(DownloadInfo2 info) {
        int type = info.getDownloadItem().getType();
        return DeviceUtil.isCustomFlagEnabled() && (type == DownloadItem.TYPE_THEME
                || type == DownloadItem.TYPE_RINGTONES
                || type == DownloadItem.TYPE_NOTIFICATIONS
                || type == DownloadItem.TYPE_ALARM);
    }

    /**
     * Returns true only when the item's type is 4. A null info or a null item logs a warning and
     * returns false, so notifications continue for it.
     */
    private boolean isTrialTask(DownloadInfo2 downloadinfo2) {
        boolean flag = false;
        if(downloadinfo2 == null) {
            QikuLogger.warn(TAG, "Check Trial Enable ,but info is error!");
            return flag;
        }
        DownloadItem taskitem = downloadinfo2.getDownloadItem();
        if(taskitem == null) {
            QikuLogger.warn(TAG, "Check Trial Enable ,but downloadItem is error!");
            return flag;
        }
        int theme_type = taskitem.getType();
        return theme_type == 4;
    }

    private void dismissNotification(DownloadInfo2 info) {
        if(shouldSkipNotification(info)) {
            return;
        }

        int id = (int) info.getId();
        BubbleTipNotifier notifier = getNotification(id);
        // Continues only when the stored notifier's own id equals the narrowed download id, then
        // redisplays it.
        if(notifier.getNotificationId() != id) {
            return;
        }

        notifier.show();
    }

    private void putNotification(int id, BubbleTipNotifier notifier) {
        // Locked because notifiers are created and looked up from both pool threads and the main
        // thread.
        synchronized(notifications) {
            notifications.put(id, notifier);
        }
    }

    private BubbleTipNotifier getNotification(int id) {
        synchronized(notifications) {
            return notifications.get(id);
        }
    }

    private PendingIntent createContentIntent() {
        Intent actIntent = new Intent();
        // The activity is named by class string, so a renamed activity would fail only when the
        // notification is clicked.
        actIntent.setClassName(this, "com.dalrira.android.thememall.user.download.DownloadActivity");
        // Every notification uses request code 10 with the same intent, so they all share one
        // PendingIntent, which FLAG_UPDATE_CURRENT updates in place.
        return PendingIntent.getActivity(this, 10, actIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void postTaskMessage(DownloadInfo2 info) {
        handler.sendMessage(handler.obtainMessage(MSG_DISMISS, info));
    }

    /**
     * Runs on a pool thread. A download is rejected when any active or finished record has the
     * same cpid, so finished items cannot be added again. It is queued only if the store accepts
     * the new record.
     */
    public void addDownload(DownloadItem entry, int startId) {
        QikuLogger.debug(TAG, "addToDownloadQueue, entry =" + entry.getCpid());
        ArrayList<DownloadInfo2> allInfos = new ArrayList<>();
        allInfos.addAll(this.store.getActiveInfos());
        allInfos.addAll(this.store.getFinishedInfos());
        for(DownloadInfo2 info : allInfos) {
            if(info.getDownloadItem().getCpid() == entry.getCpid()) {
                QikuLogger.debug(TAG, "task exits, cpid = " + info.getDownloadItem().getCpid());
                return;
            }
        }

        String dest = entry.generateDownloadPath();
        DownloadInfo2 info = new DownloadInfo2(entry, dest, startId);
        if (this.store.insertInfo(info)) {
            enqueueTask(info);
        }
    }

    /**
     * An id already in pendingTasks is ignored. Otherwise the task is marked pending and the queue
     * is drained straight away.
     */
    private synchronized void enqueueTask(DownloadInfo2 info) {
        int pendingIndex = pendingTasks.indexOfKey(info.getId());
        if(pendingIndex >= 0) {
            return;
        }

        pendingTasks.put(info.getId(), info);
        info.setDownloadStatus(DownloadInfo2.STATUS_PENDING);
        startPendingTasks();
    }

    /**
     * Tasks that cannot start are skipped and stay in the queue. The check on runningTasks.size()
     * <= 2 lets the loop start a task while 0, 1 or 2 are running, which caps the queue at three.
     * For example, with 2 running and three startable tasks pending, the first one starts, the
     * size becomes 3 and the loop ends.
     */
    private synchronized void startPendingTasks() {
        int pendingSize = pendingTasks.size();
        for(int i = 0; runningTasks.size() <= 2 && i < pendingSize; ++i) {
            final long id = pendingTasks.keyAt(i);
            final DownloadInfo2 task = pendingTasks.get(id);
            if(!task.canStart()) {
                continue;
            }
            task.setDownloadStatus(DownloadInfo2.STATUS_RUNNING);

            // Listeners of the download manager are notified off the lock on the default executor,
            // so their callbacks do not run while this method holds the service monitor.
            ExecutorUtil.defaultExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    AppState.getInstance().getDownloadManager().notifyInfoChanged(task);
                }
            });
            // The download thread reports through handler, so its messages come back to
            // ServiceHandler on the main thread.
            task.startDownload(handler);
            pendingTasks.remove(id);
            // the removed entry shifts the following ones down by one
            i--;
            pendingSize--;
            runningTasks.put(id, task);
            this.notifyCompletion(task);
        }
    }

    /**
     * Only running tasks that are not already paused are affected, and a task whose status is
     * already success is left alone. The flags are set before the thread is stopped so that the
     * thread's final report sees the paused state.
     */
    private synchronized void pauseDownload(long downloadId) {
        QikuLogger.debug(TAG, "pauseDownload id = " + downloadId);
        DownloadInfo2 task = runningTasks.get(downloadId);
        if(task != null && task.getControlStatus() != DownloadInfo2.CONTROL_PAUSED) {
            if(DownloadInfo2.isStatusSuccess(task.getDownloadStatus())) {
                return;
            }
            task.setControlStatus(DownloadInfo2.CONTROL_PAUSED);
            task.setDownloadStatus(DownloadInfo2.STATUS_PAUSED_BY_APP);
            task.setDownloadedSize(task.getDownloadedSize(), true);

            // On Android Q and later the task uses a different download thread class, which is
            // stopped with markDead; on earlier versions the compatible thread is cancelled.
            if(DeviceUtil.isQOrLater()) {
                if(task.getDownloadThread() != null) {
                    task.getDownloadThread().markDead();
                }
            } else {
                if(task.getDownloadThreadCompatible() != null) {
                    task.getDownloadThreadCompatible().cancel();
                }
            }
            // Saves the paused size and status through the task's content URI, so the stored
            // record matches the in-memory state.
            ContentValues values = new ContentValues();
            values.put("downloaded_size", Long.valueOf(task.getDownloadedSize()));
            values.put("status", Integer.valueOf(DownloadInfo2.STATUS_PAUSED_BY_APP));
            AppInitializer.getAppContext().getContentResolver().update(task.getContentUri(), values, null, null);

            // MSG_PAUSED leads to onTaskUpdated, which moves the task from runningTasks back into
            // pendingTasks so that it can be resumed later.
            Message pauseMsg = handler.obtainMessage(MSG_PAUSED);
            pauseMsg.obj = task;
            handler.sendMessage(pauseMsg);
        }
    }

    private void resumeDownload(long downloadId) {
        QikuLogger.debug(TAG, "resumeDownload, id = " + downloadId);
        // While the lockscreen guide switch is on, no download resumes and a toast is shown
        // instead. The toast is posted to the main thread because this method runs on a pool
        // thread.
        if(FeatureSwitch.shouldShowLockscreenGuide()) {
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    DownloadService service = DownloadService.this;
                    ToastUtil.showToast(service, service.getString(com.dalrira.os.show.R.string.network_notconnected_3_new));
                }
            });
            return;
        }

        DownloadInfo2 pendingTask, runningTask;
        // Both maps are read under the service lock, but the checks after the lock are made on
        // this snapshot.
        synchronized(this) {
            pendingTask = pendingTasks.get(downloadId);
            runningTask = runningTasks.get(downloadId);
        }

        // Only tasks in pendingTasks can resume: those seeded in onCreate or moved there by
        // onTaskUpdated after a pause or failure.
        if(pendingTask == null) {
            QikuLogger.debug(TAG, "download task don't exits, cpid = " + downloadId);
            return;
        }

        if(runningTask != null && runningTask.getDownloadItem().getCpid() == pendingTask.getDownloadItem().getCpid()) {
            QikuLogger.debug(TAG, "task is downloading, cpid = " + downloadId);
            return;
        }

        // The status is reset to pending before startPendingTasks runs, so the task can be picked
        // up in that same pass.
        pendingTask.setControlStatus(DownloadInfo2.CONTROL_RUN);
        pendingTask.setDownloadStatus(DownloadInfo2.STATUS_PENDING);
        startPendingTasks();
        pendingTask.setDownloadedSize(pendingTask.getDownloadedSize(), true);
        QikuLogger.debug(TAG, "resumeDownload -> setDownloadedSize");
    }

    /**
     * The task is looked up in runningTasks, then in pendingTasks, then in the store's full record
     * list. In each case it is marked stopped and cancelled, its record is deleted and listeners
     * are notified.
     */
    public synchronized void cancelDownload(long downloadId) {
        DownloadInfo2 task = runningTasks.get(downloadId);
        if(task != null) {
            task.setControlStatus(DownloadInfo2.CONTROL_STOPPED);
            task.setDownloadStatus(DownloadInfo2.STATUS_CANCELED);

            runningTasks.remove(downloadId);
            this.store.deleteInfo(task);
            AppState.getInstance().getDownloadManager().notifyInfoChanged(task);
        } else {
            task = pendingTasks.get(downloadId);
            if(task == null) {
                // The loop stops at the first record with this id. The local task variable stays
                // null in this branch, so the MSG_FINISHED message below carries null and the
                // handler drops it.
                for(DownloadInfo2 next : this.store.getAllInfos()) {
                    if(next.getId() == downloadId) {
                        next.setControlStatus(DownloadInfo2.CONTROL_STOPPED);
                        next.setDownloadStatus(DownloadInfo2.STATUS_CANCELED);
                        this.store.deleteInfo(next);
                        AppState.getInstance().getDownloadManager().notifyInfoChanged(next);
                        break;
                    }
                }
            } else {
                task.setControlStatus(DownloadInfo2.CONTROL_STOPPED);
                task.setDownloadStatus(DownloadInfo2.STATUS_CANCELED);

                pendingTasks.remove(downloadId);
                this.store.deleteInfo(task);
                AppState.getInstance().getDownloadManager().notifyInfoChanged(task);
            }
        }

        Message msg = Message.obtain();
        msg.what = MSG_FINISHED;
        msg.obj = task;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the main thread for MSG_PAUSED. Failed and paused tasks go back to pending;
     * cancelled tasks are dropped; successful tasks move from the active list to the finished list
     * in the store, which keeps addDownload's duplicate check working.
     */
    private synchronized void onTaskUpdated(DownloadInfo2 download) {
        runningTasks.remove(download.getId());

        if(!DownloadInfo2.isStatusSuccess(download.getDownloadStatus())) {
            if(download.getDownloadStatus() != DownloadInfo2.STATUS_CANCELED) {
                pendingTasks.put(download.getId(), download);
            }
        }

        if(DownloadInfo2.isStatusSuccess(download.getDownloadStatus())) {
            this.store.getActiveInfos().remove(download);
            this.store.getFinishedInfos().add(download);
        }
        this.store.onInfoUpdated(download);

        notifyCompletion(download);
        // Called last so that the slot freed by this task can go to the next pending task.
        startPendingTasks();
    }

    /**
     * With fromFinished false, the progress notification is always cancelled; with true, it is
     * cancelled only when no task is running.
     */
    public void clearIdleNotification(boolean fromFinished) {
        if(progressNotifier != null) {
            if(!fromFinished || runningTasks.size() == 0) {
                progressNotifier.cancel();
            }
        }
    }

    private void scheduleStop() {
        // Removing the earlier callback first means only the latest request counts. For example,
        // messages at 0 s and 1.5 s lead to a single stop check at 3.5 s.
        handler.removeCallbacks(stopRunnable);
        handler.postDelayed(stopRunnable, 2000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service works only through start intents; binding is not supported.
        return null;
    }

    public static class ServiceHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep a destroyed service in memory. Messages
         * that arrive after the service is collected are logged and dropped.
         */
        private final WeakReference<DownloadService> serviceRef;

        ServiceHandler(DownloadService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            final DownloadService service = serviceRef.get();
            if(service == null || msg.obj == null) {
                QikuLogger.error(TAG, "Reference context object has been cleared OR Message.obj is null");
                return;
            }

            try {
                DownloadInfo2 downloadinfo = (DownloadInfo2) msg.obj;
                switch(msg.what) {
                    case MSG_PROGRESS:
                        service.notifyDownloadStarted(downloadinfo);
                        break;
                    case MSG_PAUSED:
                        service.onTaskUpdated(downloadinfo);
                        break;
                    case MSG_FINISHED:
                        service.notifyCompletion(downloadinfo);
                        break;
                    case MSG_DISMISS:
                        service.dismissNotification(downloadinfo);
                        break;
                    default:
                        break;
                }
            } catch(Exception ex) {
                QikuLogger.error(TAG, "handleMessage exception " + ex);
            } finally {
                service.scheduleStop();
            }
        }
    }
}
