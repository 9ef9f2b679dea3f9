/*
 * Runs wallpaper downloads through a process-wide singleton. enqueueTask records a DownloadTask,
 * and a three-thread pool then copies the image from a local cache file keyed by the URL if one
 * exists, or fetches it over HTTP otherwise. Bytes go to a ".tmp" file next to the final name in
 * the wallpaper cache directory, and that file is renamed once the size check passes. Listeners
 * hear each state and progress change through notifyListeners, which is called from the enqueuing
 * thread and from pool threads. queuedTasks and runningTasks change only under the instance's
 * monitor, while getDownloadState and findTask search allTasks; success is also announced with an
 * EventBus event and a local-wallpaper broadcast.
 */
package unnamed;

import android.content.Intent;
import android.os.Process;

import com.dalrira.android.thememall.common.event.BusEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WallpaperDownloader {
    public final static String TAG = "WallpaperDownloader";

    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_WAITING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_FAILED = 3;

    /**
     * Sets the size of the fixed pool, so at most three task bodies run at once and later tasks
     * wait in the executor's queue.
     */
    public static final int MAX_CONCURRENT_DOWNLOADS = 3;

    /**
     * 下载线程池
     */
    public static final ExecutorService downloadExecutor = Executors.newFixedThreadPool(WallpaperDownloader.MAX_CONCURRENT_DOWNLOADS, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable) {
                @Override
                public void run() {
                    // Priority and name are set inside run, on the worker thread itself, because
                    // setThreadPriority acts on the calling thread.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
                    setName("QikuShowThreadPool" + TAG + "#" + this.getId());
                    super.run();
                }
            };
        }
    });

    /**
     * Called on whichever thread reports the change, which is often a pool thread.
     */
    public static interface DownloadListener2 {
        void onTaskChanged(final DownloadTask task);
    }

    public static class DownloadTask {
        public long wallpaperId; // 壁纸id
        public String remoteUrl; // 远程壁纸链接
        public String name; // 缓存文件名称
        public int downloadState; // 下载状态
        public int progress; // 下载的进度
        public String savePath; // 下载的路径
        /**
         * Expected byte count. It is replaced by the cached file's size for local copies, or by a
         * positive Content-Length for downloads, and drives both the progress percentage and the
         * final size check.
         */
        public long fileLength;
        /**
         * Bytes written so far; each read adds to it, and this class never resets it.
         */
        public long downloadedLength;
        public int position;
        public boolean consumed = false;

        @Override
        public String toString() {
            return "wallpaperId = " + wallpaperId + "," + "\n" +
                    "remoteUrl = " + remoteUrl + "," + "\n" +
                    "name = " + name + "," + "\n" +
                    "downloadState = " + downloadState + "," + "\n" +
                    "progress = " + progress + "," + "\n" +
                    "savePath = " + savePath + "," + "\n" +
                    "fileLength = " + fileLength + "," + "\n" +
                    "downloadedLength = " + downloadedLength + "," + "\n" +
                    "position = " + position + "," + "\n" +
                    "consumed = " + consumed + "\n";
        }
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static WallpaperDownloader instance = new WallpaperDownloader();
    private ArrayList<DownloadListener2> listeners = new ArrayList<>();
    private ArrayList<DownloadTask> allTasks = new ArrayList<>();
    private ArrayList<DownloadTask> runningTasks = new ArrayList<>();
    /**
     * Tasks handed to the pool that are not yet writing; they move to runningTasks once the temp
     * file is open.
     */
    private ArrayList<DownloadTask> queuedTasks = new ArrayList<>();

    private WallpaperDownloader() {
    }

    public static WallpaperDownloader getInstance() {
        return instance;
    }

    public void addListener(final DownloadListener2 listener) {
        if (null != listener) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(final DownloadListener2 listener) {
        if (null != listener) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    public int getDownloadState(long id) {

        int state = STATE_UNKNOWN;
        // There is no break, so when several entries share an id the last one's state wins;
        // findTask, by contrast, returns the first.
        for (DownloadTask item : allTasks) {
            if (item.wallpaperId == id) {
                state = item.downloadState;
            }
        }

        // FINISHED is confirmed only if "<id>.jpg" exists in the cache directory, whatever name
        // the task saved under; a recorded FINISHED with no such file reads as UNKNOWN.
        if ((state == STATE_UNKNOWN || state == STATE_FINISHED)) {
            // 任务列表中不存在该任务或已完成,检查文件是否存在
            File file = new File(PathUtil.getWallpaperCacheDir(), id + ".jpg");
            if (file.exists()) {
                // 说明已下载
                state = STATE_FINISHED;
            } else {
                state = STATE_UNKNOWN;
            }
        }

        return state;
    }

    public DownloadTask findTask(long id) {
        DownloadTask task = null;
        for (DownloadTask item : allTasks) {
            if (item.wallpaperId == id) {
                task = item;
                break;
            }
        }

        return task;
    }

    public void enqueueTask(final DownloadTask task) {

        // The state is read once, before the loop. For a matching entry, FAILED removes the old
        // entry, UNKNOWN lets the new task be added beside it, and WAITING, DOWNLOADING or
        // FINISHED return without enqueuing. With no matching entry the loop does nothing, so even
        // a FINISHED derived from a file on disk does not stop a new download.
        int state = getDownloadState(task.wallpaperId);
        // 如果tasks里没有保存这个任务，重新下载
        for (int i = 0; i < allTasks.size(); i++) {
            if (allTasks.get(i).wallpaperId == task.wallpaperId) {
                if (state == STATE_FAILED) { // 任务已经创建，但是下载失败了，把task从allTasks中移除
                    allTasks.remove(i);
                } else if (state == STATE_UNKNOWN) {
                    QikuLogger.debug(TAG, "add new wallpaper task, task = " + task);
                } else {
                    QikuLogger.debug(TAG, "task queue has exist this task , task = " + task);
                    return;
                }
            }
        }

        synchronized (this) {
            queuedTasks.add(task);
        }

        allTasks.add(task);

        notifyListeners(task);

        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                OutputStream out = null;

                // Set again on the worker, because the notification sent at enqueue time carries
                // whatever state the caller put in the task.
                task.downloadState = STATE_WAITING;
                notifyListeners(task);

                // The local cache path is derived from the remote URL alone, so every task for the
                // same URL reads the same cached copy.
                String cachefilePath = PathUtil.getHashedCachePath(task.remoteUrl);
                File cacheFile = new File(cachefilePath);

                boolean innerSourceExist = cacheFile.exists();

                if (innerSourceExist) {
                    try {
                        task.fileLength = cacheFile.length(); //此值在本地查找的情况是图片大小。
                        is = new FileInputStream(cacheFile);
                    } catch (Exception e) {
                        task.downloadState = STATE_FAILED;
                        notifyListeners(task);
                        QikuLogger.errorWithException(TAG, e);
                    }
                } else {
                    try {
                        QikuLogger.error(TAG, "task.remoteUrl = " + task.remoteUrl);
                        // Spaces are encoded first because the URI constructor rejects them.
                        URI uri = new URI(StringFormatUtil.encodeSpaces(task.remoteUrl));
                        HttpGet httpGet = new HttpGet(uri);
                        HttpClient client = new DefaultHttpClient();
                        HttpParams httpParams = client.getParams();

                        // 设置连接超时
                        HttpConnectionParams.setConnectionTimeout(httpParams, 15000); // 网络连接最长时间
                        HttpConnectionParams.setSoTimeout(httpParams, 30000); // 网络传输时最长的超时时间
                        HttpClientParams.setCookiePolicy(httpParams, CookiePolicy.BROWSER_COMPATIBILITY);
                        HttpResponse response = client.execute(httpGet);
                        // 若状态码为200 ok
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            // 获取相应的实体
                            HttpEntity entity = response.getEntity();
                            if (entity != null) {
                                is = entity.getContent();

                                long fileLength = entity.getContentLength(); //此处获得的是网络请求的时候的内容长度.
                                if (fileLength > 0) {
                                    task.fileLength = fileLength; //此处是网络请求的时候拿到的文件长度。
                                }
                            }
                        }
                        // is is still null here when the status is not 200 or the entity is
                        // missing. The connection manager is shut down and the IOException, for
                        // example "http 404", falls into the catch below, which marks the task
                        // FAILED and ends the run.
                        if (is == null) {
                            client.getConnectionManager().shutdown();
                            throw new IOException("http " + response.getStatusLine().getStatusCode());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        task.downloadState = STATE_FAILED;
                        QikuLogger.error(TAG, "!!!download error!!!");

                        notifyListeners(task);
                        return;
                    }
                }

                // The final file uses task.name, and the temp file appends ".tmp" to the full
                // path, so "12.jpg" is first written as "12.jpg.tmp"; WallpaperFileFilter also
                // accepts that suffix.
                File file = new File(PathUtil.getWallpaperCacheDir(), task.name);
                task.savePath = file.getAbsolutePath();

                File tmpFile = new File(task.savePath + ".tmp");
                // A temp file left by an earlier attempt is reused, and the FileOutputStream below
                // truncates it.
                if (!tmpFile.exists()) {
                    try {
                        tmpFile.createNewFile();
                    } catch (IOException e) {
                        QikuLogger.errorWithException(TAG, e);
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException ignored) {
                            }
                        }
                        task.downloadState = STATE_FAILED;
                        notifyListeners(task);
                        return;
                    }
                }

                try {
                    out = new FileOutputStream(tmpFile);
                    // A task counts as running only once the output stream is open; until then it
                    // stays in queuedTasks.
                    synchronized (WallpaperDownloader.this) {
                        queuedTasks.remove(task);
                        runningTasks.add(task);
                    }

                    int length = -1;
                    byte[] buffer = new byte[4096];
                    while (is != null && (length = is.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                        task.downloadedLength += length; // 下载的长度
                        task.downloadState = STATE_DOWNLOADING;
                        // Integer percentage: 50,000 of 200,000 bytes gives 25. An unknown length
                        // of 0 keeps progress at 0 until the final 100.
                        task.progress = task.fileLength > 0 ? (int) (task.downloadedLength * 100 / task.fileLength) : 0; // 下载的进度
                        // 通知监听listener
                        notifyListeners(task); //此处会出现问题，即，当拿到的fileLength的值小于请求到的流的实际长度的话，进度可能就会大于100%

                        if(innerSourceExist) { //本地资源，减慢拷贝的过程
                            // Local copies pause 16 ms after each chunk whose percentage is even.
                            // A 40,960-byte cached file is read in ten 4,096-byte chunks at 10, 20
                            // and so on up to 100 percent, so every chunk pauses.
                            if (task.progress % 2 == 0) {
                                MainThreadPoster.sleep(16);
                            }
                        }
                    }

                    QikuLogger.debug(TAG, "task.fileLength = " + task.fileLength);

                    // A result under half the expected size is rejected: with fileLength
                    // 1,000,000, a 400,000-byte temp file fails and a 600,000-byte one passes. The
                    // check is skipped when fileLength is 0 or less.
                    if (task.fileLength > 0 && tmpFile.length() < task.fileLength/2) {
                        tmpFile.delete();
                        task.downloadState = STATE_FAILED;
                        notifyListeners(task);
                        // Returning here still runs the finally block, which closes both streams
                        // and drops the task from both lists; the last notifyListeners below is
                        // skipped, because FAILED was already sent.
                        return;
                    }

                    task.progress = 100;

                    task.downloadState = STATE_FINISHED;

                    synchronized (WallpaperDownloader.this) {
                        runningTasks.remove(task);
                    }

                    tmpFile.renameTo(new File(task.savePath));

                    // Both announcements go out before the final listener call below, which then
                    // reports FINISHED with progress 100.
                    EventBus.getDefault().post(new BusEvent(BusEvent.EVENT_ADD_OR_DELETE_WALLPAPER));
                    AppInitializer.getAppContext().sendBroadcast(new Intent("com.dalrira.android.show.update.localwallpaper"));

                } catch (Exception e) {
                    QikuLogger.errorWithException(TAG, e);
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    task.downloadState = STATE_FAILED;
                    notifyListeners(task);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Repeated here so that any exit, including an exception thrown before the
                    // task moved lists, leaves the task in neither list.
                    synchronized (WallpaperDownloader.this) {
                        queuedTasks.remove(task);
                        runningTasks.remove(task);
                    }
                }

                // 通知监听listener
                notifyListeners(task);
            }
        });
    }

    public void notifyListeners(final DownloadTask task) {
        // Nothing is sent when there are no listeners or the task is null.
        if (listeners.size() <= 0 || null == task) {
            return;
        }

        ArrayList<DownloadListener2> snapshot;
        synchronized (listeners) {
            // Listeners run on a copy taken under the lock, so a callback can add or remove
            // listeners without causing a ConcurrentModificationException and without holding the
            // lock.
            snapshot = new ArrayList<>(listeners);
        }
        for (DownloadListener2 listener : snapshot) {
            listener.onTaskChanged(task);
        }
    }
}
