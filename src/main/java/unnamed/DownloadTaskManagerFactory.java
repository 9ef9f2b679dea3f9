/*
 * Runs the ad app downloader's HTTP downloads on a thread pool and keeps each task's state in
 * memory, in DownloadUtil's stored state and in status broadcasts. HttpTaskManager holds pending
 * tasks, finished tasks, running flags and a per-start owner token in maps guarded by its own
 * lock. start hands a task to the executor, and download streams the body chunk by chunk. Before
 * writing each chunk, download checks isRunning, so pause, update, remove or cancel take effect at
 * the next chunk. finish moves the task to the completed map and may install an APK.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qc.sdk.sr.dl.domain.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes the task manager of the ad app downloader (com.qc.sdk.sr.dl.DownloadService).
 */
public final class DownloadTaskManagerFactory {

    /**
     * Only holds the static factory method.
     */
    private DownloadTaskManagerFactory() {
    }

    /**
     * A null executor gives a pool of two download threads.
     */
    public static DownloadTaskManager create(Context context, ExecutorService executor) {
        // The application context is kept rather than the caller's, so the manager does not hold
        // on to an Activity.
        return new HttpTaskManager(context.getApplicationContext(),
                executor != null ? executor : Executors.newFixedThreadPool(2));
    }

    /**
     * Downloads each task's uri over HTTP into the download folder, resuming a partial file with a
     * Range request. Progress and state go to DownloadUtil's store and out as a status broadcast;
     * a finished task is broadcast as done and, with autoInstall, handed to the installer.
     */
    static final class HttpTaskManager implements DownloadTaskManager {
        private static final int BUFFER_SIZE = 8192;
        private static final int TIMEOUT_MS = 15000;

        private final Context context;
        private final ExecutorService executor;
        /**
         * Tasks not yet finished, by id, in insertion order; finish moves a task from here to
         * completed.
         */
        private final Map<String, DownloadInfo> tasks = new LinkedHashMap<>();
        private final Map<String, DownloadInfo> completed = new LinkedHashMap<>();
        /**
         * Present while a worker may write for the id; removing the entry is how pause, update and
         * cancel tell the worker to stop.
         */
        private final Map<String, Boolean> running = new LinkedHashMap<>();
        /**
         * The token of the latest start per id; a worker whose token is no longer here is stale
         * and stops.
         */
        private final Map<String, Object> owners = new LinkedHashMap<>();
        /**
         * The token of the task the current pool thread is running, so isRunning can tell a stale
         * worker from the current one.
         */
        private final ThreadLocal<Object> current = new ThreadLocal<>();

        HttpTaskManager(Context context, ExecutorService executor) {
            this.context = context;
            this.executor = executor;
        }

        @Override
        public synchronized List<DownloadInfo> getAllTasks() {
            return new ArrayList<>(tasks.values());
        }

        @Override
        public synchronized List<DownloadInfo> getCompletedTasks() {
            return new ArrayList<>(completed.values());
        }

        /**
         * A finished id is not downloaded again; its done broadcast is repeated instead. For an id
         * already pending, the existing object is kept and restarted, and start does nothing if it
         * is already running.
         */
        @Override
        public synchronized void addTask(DownloadInfo info) {
            if (completed.containsKey(info.getId())) {
                broadcast(DownloadInfo.DOWNLOAD_CALLBACK_ACTION, completed.get(info.getId()));
                return;
            }
            if (!tasks.containsKey(info.getId())) {
                tasks.put(info.getId(), info);
            }
            start(tasks.get(info.getId()));
        }

        /**
         * Replacing the object makes an old worker fail isRunning, because tasks no longer holds
         * its instance; a running task is restarted with the new info.
         */
        @Override
        public synchronized void updateTask(DownloadInfo info) {
            if (tasks.containsKey(info.getId())) {
                tasks.put(info.getId(), info);
                DownloadUtil.saveState(context, info);
                if (running.remove(info.getId()) != null) {
                    start(info);
                }
            }
        }

        /**
         * The broadcast is sent before clearState, so its progress extra is still the last saved
         * percent.
         */
        @Override
        public synchronized void removeTask(String taskId) {
            DownloadInfo info = tasks.remove(taskId);
            if (info == null) {
                info = completed.remove(taskId);
            }
            running.remove(taskId);
            if (info != null) {
                info.setStatus(DownloadInfo.STATUS_REMOVED);
                if (!TextUtils.isEmpty(info.getPath())) {
                    new File(info.getPath()).delete();
                }
                broadcast(DownloadInfo.DOWNLOAD_STATUS_ACTION, info);
            }
            DownloadUtil.clearState(context, taskId);
        }

        @Override
        public synchronized void pauseTask(String taskId) {
            DownloadInfo info = tasks.get(taskId);
            if (info != null && info.getStatus() != DownloadInfo.STATUS_COMPLETED) {
                running.remove(taskId);
                info.setStatus(DownloadInfo.STATUS_PAUSED);
                DownloadUtil.saveState(context, info);
                broadcast(DownloadInfo.DOWNLOAD_STATUS_ACTION, info);
            }
        }

        @Override
        public synchronized void resumeAll() {
            for (DownloadInfo info : tasks.values()) {
                start(info);
            }
        }

        /**
         * Iterates over copies of the key sets because removeTask changes both maps.
         */
        @Override
        public synchronized void clearAll() {
            for (String id : new ArrayList<>(tasks.keySet())) {
                removeTask(id);
            }
            for (String id : new ArrayList<>(completed.keySet())) {
                removeTask(id);
            }
            DownloadUtil.clearAllStates(context);
        }

        /**
         * Workers stop at their next chunk; task statuses and stored state are left as they were.
         */
        @Override
        public synchronized void cancelAll() {
            running.clear();
        }

        /**
         * Returns at once for a task that is already running, so a second start never runs two
         * workers on one file.
         */
        private void start(final DownloadInfo info) {
            if (running.containsKey(info.getId())) {
                return;
            }
            if (TextUtils.isEmpty(info.getPath())) {
                // Example: id "abc" with suffix "apk" gives qcdl/abc.apk in the app's files
                // folder; with no suffix the file is just qcdl/abc.
                String suffix = TextUtils.isEmpty(info.getSuffix()) ? "" : "." + info.getSuffix();
                info.setPath(new File(DownloadUtil.getDownloadDir(context), info.getId() + suffix).getAbsolutePath());
            }
            running.put(info.getId(), Boolean.TRUE);
            // A fresh token per start, so a worker from an earlier start of the same id fails
            // isRunning after a restart.
            final Object token = new Object();
            owners.put(info.getId(), token);
            info.setStatus(DownloadInfo.STATUS_WAIT);
            DownloadUtil.saveState(context, info);
            // The status stays WAIT until a pool thread is free; two tasks fit the default pool at
            // once.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    current.set(token);
                    try {
                        download(info);
                    } finally {
                        current.remove();
                    }
                }
            });
        }

        /**
         * True only while the id is flagged running, tasks still holds this very object, and this
         * thread's token is the id's latest one.
         */
        private synchronized boolean isRunning(DownloadInfo info) {
            return running.containsKey(info.getId()) && tasks.get(info.getId()) == info
                    && owners.get(info.getId()) == current.get();
        }

        private void download(DownloadInfo info) {
            File file = new File(info.getPath());
            HttpURLConnection conn = null;
            try {
                // A partial file from an earlier run is continued with a Range request starting at
                // its length.
                long have = file.exists() ? file.length() : 0;
                conn = (HttpURLConnection) new URL(info.getUri()).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                if (have > 0) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int code = conn.getResponseCode();
                // Appending needs a 206 reply. A 200 reply to a Range request resends the whole
                // body, so the file is rewritten from byte zero.
                boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                if (code != HttpURLConnection.HTTP_OK && !append) {
                    throw new java.io.IOException("http " + code);
                }
                long length = conn.getContentLength();
                info.setSupportRanges(append);
                info.setProgress(append ? have : 0);
                // Example: 1000 bytes on disk and a 206 reply of 4000 bytes give progress 1000 and
                // size 5000. An unknown length (-1) gives size -1, so the saved percent stays 0
                // until the end.
                info.setSize(length < 0 ? -1 : (append ? have : 0) + length);
                info.setStatus(DownloadInfo.STATUS_DOWNLOADING);
                DownloadUtil.saveState(context, info);
                try (InputStream in = conn.getInputStream();
                     FileOutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // The check and the write share the lock, so a pause or removal never
                        // lands between them.
                        synchronized (this) {
                            if (!isRunning(info)) {
                                // A stopped or replaced worker quits without changing status; the
                                // streams close and the connection is dropped.
                                return;
                            }
                            out.write(buffer, 0, n);
                            info.setProgress(info.getProgress() + n);
                        }
                        DownloadUtil.saveState(context, info);
                        broadcast(DownloadInfo.DOWNLOAD_STATUS_ACTION, info);
                    }
                }
                // With no known length, the byte count read becomes the size, so the percent
                // reaches 100.
                if (info.getSize() < 0) {
                    info.setSize(info.getProgress());
                }
                finish(info);
            } catch (Exception e) {
                DownloadUtil.log("download failed " + info.getUri() + ": " + e);
                // Only the current owner marks the task failed; errors of stale workers are just
                // logged.
                synchronized (this) {
                    if (isRunning(info)) {
                        running.remove(info.getId());
                        info.setStatus(DownloadInfo.STATUS_ERROR);
                        DownloadUtil.saveState(context, info);
                        broadcast(DownloadInfo.DOWNLOAD_STATUS_ACTION, info);
                    }
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Rechecked under the lock so a task paused or removed after its last chunk is not marked
         * done.
         */
        private synchronized void finish(DownloadInfo info) {
            if (!isRunning(info)) {
                return;
            }
            running.remove(info.getId());
            tasks.remove(info.getId());
            completed.put(info.getId(), info);
            info.setStatus(DownloadInfo.STATUS_COMPLETED);
            DownloadUtil.saveState(context, info);
            broadcast(DownloadInfo.DOWNLOAD_CALLBACK_ACTION, info);
            // Only a suffix of exactly "apk" is installed, and only when autoInstall is set.
            if (info.isAutoInstall() && "apk".equals(info.getSuffix())) {
                PackageUtil.installApk(context, info.getPath());
            }
        }

        /**
         * The intent is limited to this app's package. Its progress extra is the stored percent,
         * not a byte count.
         */
        private void broadcast(String action, DownloadInfo info) {
            Intent intent = new Intent(action);
            intent.setPackage(context.getPackageName());
            intent.putExtra("id", info.getId());
            intent.putExtra("status", info.getStatus());
            intent.putExtra("progress", DownloadUtil.getProgress(context, info.getId()));
            intent.putExtra("path", info.getPath());
            context.sendBroadcast(intent);
        }
    }
}
