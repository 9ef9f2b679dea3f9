/*
 * Owns process-wide app state through a singleton whose construction marks the app inited,
 * refreshes feature switches, launches background start-up work on a new thread and starts a
 * wallpaper directory watcher. The background thread registers the network, account and package
 * receivers and runs the remaining start-up steps. shutdown later reverses this by stopping the
 * watcher, unregistering receivers and releasing resources. The download manager is created lazily
 * on first access, and the background thread itself triggers that first access.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;

import androidx.collection.LongSparseArray;

import com.dalrira.android.common.utils.NetworkHelper;
import com.dalrira.android.thememall.download.DownloadManagerImpl;
import com.dalrira.android.thememall.external.plugin.PlugPkgReceiver;

import java.util.HashSet;

public final class AppState {
    private static final String TAG = "QikuShowAppState";

    private static volatile AppState INSTANCE;

    private final LongSparseArray<Long> taskIdMap = new LongSparseArray<>();
    private final PlugPkgReceiver packageReceiver = new PlugPkgReceiver();

    private WallpaperDirWatcher syncManager;
    private DownloadInfoManager downloadManager;

    private boolean inited = false;
    private boolean appVisible = false;
    private final HashSet<Long> pendingIds = new HashSet<>();

    private AppState() {
        initialize();
    }

    /**
     * Double-checked locking; the volatile field makes a fully constructed instance visible to
     * threads that skip the lock.
     */
    public static AppState getInstance() {
        if (INSTANCE == null) {
            synchronized (AppState.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppState();
                }
            }
        }
        return INSTANCE;
    }

    public LongSparseArray<Long> getTaskIdMap() {
        return taskIdMap;
    }

    private void initialize() {
        // Set before the async work starts, so isInited is already true while background
        // initialization may still be running.
        setInited(true);
        FeatureSwitch.refreshSwitches();
        // Started before initSyncManager, so the watcher can begin watching while the background
        // steps are still in progress.
        startAsyncInit();
        initSyncManager();
    }

    private void initSyncManager() {
        syncManager = new WallpaperDirWatcher();
        syncManager.startWatching();
    }

    public void shutdown() {
        syncManager.stopWatching();
        unregisterReceivers();
        releaseResources();
    }

    private void unregisterReceivers() {
        AccountHelper.getInstance().unregisterReceivers(AppInitializer.getAppContext());
        try {
            // The package receiver is registered on the background thread; unregisterReceiver
            // throws IllegalArgumentException for a receiver that was never registered, and this
            // catch absorbs it.
            AppInitializer.getAppContext().unregisterReceiver(packageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseResources() {
        try {
            ThemeManager.getInstance().release();
            HttpUtil.resetSslContext();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally so that activities are finished and a collection is requested even when
            // releasing the theme manager or resetting the SSL context throws.
            AppActivityManager.getInstance().finishAllActivities();
            System.gc();
        }
    }

    private void registerReceivers(Context context) {
        NetworkHelper.getInstance().register(context);
        AccountHelper.getInstance().registerReceivers(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        // Package-added broadcasts carry a package: data URI, so the filter needs this scheme to
        // match them.
        intentFilter.addDataScheme("package");
        context.registerReceiver(packageReceiver, intentFilter);
    }

    private void startAsyncInit() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                QikuLogger.debug(TAG, "Open the asynchronous initialization task");
                PathUtil.migrateOldDataDir();
                AppState.this.getDownloadManager().getStore().persist();
                LockScreenUtil.initLockscreenService(AppInitializer.getAppContext());
                AppState.this.registerReceivers(AppInitializer.getAppContext());
                PackageUtil.checkSystemReleaseVersionChanged();
                CrashHandler.getInstance().install();
                // While the first-launch terms prompt is still pending, cloud account setup and
                // order resubmission are skipped; the other steps run either way.
                if (FeatureSwitch.isFirstLaunchCheck()) {
                    QikuLogger.debug(TAG, "Need to prompt terms dialog firstly, do nothing");
                } else {
                    AccountHelper.getInstance().initCloudAccount(new boolean[0]);
                    ChargeManager.resubmitOrders();
                }
                PlugInDownloader.initPackageNames();
                IniConfig.getInstance();
                LauncherManager.getInstance().reload();
                SingletonRegistry.getWallpaperPresenter().loadWallpapers();
                VerifyConfig.updateVerifyPolicy();
                EtcConfigController.getInstance();
            }
        }).start();
    }

    public DownloadInfoManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = new DownloadManagerImpl(AppInitializer.getAppContext());
        }
        return downloadManager;
    }

    public HashSet<Long> getPendingIds() {
        return pendingIds;
    }

    public boolean isInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public boolean isAppVisible() {
        return appVisible;
    }

    public void setAppVisible(boolean appVisible) {
        this.appVisible = appVisible;
    }
}
