/*
 * Shows one locally stored live wallpaper, picked by index from the LiveWallpaperStore scene list,
 * fills the detail views from its SceneInfo and loads its preview thumbnails on background tasks.
 * Applying runs from the apply button through showApplyMenu and onMenuItemClick, then either
 * prepareAndApply or installPluginAndApply, both of which verify the apk md5 before applyWallpaper
 * runs. Deleting runs from the delete button through showDeleteConfirm and deleteWallpaper, and
 * reloadAfterDelete then moves to a neighbouring entry or closes the screen. A failed md5 check
 * opens showVerifyFailedDialog, which can delete the entry and open its online preview. The fields
 * wallpaperInfo, localIndex, previewBitmaps and dialogTask are shared by all of these paths.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.common.utils.ApkMountHelper;
import com.dalrira.android.thememall.common.view.AsyncDialogTask;
import com.dalrira.android.thememall.wallpaper.vlife.MenuClickListener;
import com.dalrira.os.show.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppInitializer;
import unnamed.SingletonRegistry;
import unnamed.VerifyConfig;
import unnamed.HttpBitmapLoader;
import unnamed.StaticsUploader;
import unnamed.QikuLogger;
import unnamed.LogFileHelper;
import unnamed.ActivityLayoutUtil;
import unnamed.BitmapUtils;
import unnamed.BusinessUtil;
import unnamed.CryptoUtil;
import unnamed.Md5Util;
import unnamed.Md5CacheHelper;
import unnamed.PathUtil;
import unnamed.StringFormatUtil;
import unnamed.ToastUtil;
import unnamed.ZipHelper;
import unnamed.VLifePlugInManager;
import unnamed.ThemeUtil;
import unnamed.SceneInfo;
import unnamed.LiveWallpaperStore;
import unnamed.ExecutorUtil;
import unnamed.MainThreadPoster;

/**
 * 本地动态壁纸预览Activity
 *
 */
public class LocalDynamicWallpaperPreview extends BaseDynamicWallpaperPreview
        implements MenuClickListener.OnMenuItemClickListener {
    private static final String TAG = "LocalDynamicWallpaperPreview";

    /** 删除按钮 */
    private View deleteButton;

    /** 本地壁纸列表 */
    private ArrayList<SceneInfo> localWallpapers;

    /** 本地动态壁纸Info */
    private SceneInfo wallpaperInfo;

    /**
     * Holds the md5-fetch or plugin-install task that is running; onDestroy dismisses it, and the
     * install timeout cancels, dismisses and clears it.
     */
    private AsyncDialogTask<Void, Void, String> dialogTask;

    /**
     * One slot per preview thumbnail. A slot is filled on the main thread when its load finishes
     * and is recycled and nulled in onDestroy.
     */
    private Bitmap[] previewBitmaps;
    
    /**
     * Passed unchanged as the second-to-last argument of the stats report in reportStats.
     */
    protected boolean statsFlag;

    /**
     * Passed unchanged as the last argument of the stats report in reportStats.
     */
    protected long statsCount;

    /**
     * 本地动态壁纸列表中的位置
     */
    private int localIndex = 0;
    /**
     * Reset to true at the start of each applyWallpaper and cleared when applyLiveWallpaper
     * throws. It decides the toasts, whether setWallpaper runs and, for a desktop-only apply,
     * whether the screen closes.
     */
    private boolean deskSuccess = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // bindWallpaper uses deleteButton, which initViews assigns, so initViews must have run
        // before bindWallpaper is reached below.
        super.onCreate(savedInstanceState);
        try {
            // A missing extra gives index 0. If reading the intent throws, the method returns with
            // wallpaperInfo still null and nothing is bound.
            localIndex = getIntent().getIntExtra("local_index", 0);
        } catch (Exception e) {
            QikuLogger.error(TAG, "onCreate getIntent := " + e);
            e.printStackTrace();
            return;
        }

        localWallpapers = LiveWallpaperStore.getInstance().getSceneList();
        // An index outside the list leaves wallpaperInfo null and the screen unbound. For example,
        // with 3 stored scenes an index of 3 or -1 is skipped.
        if (localWallpapers != null && localIndex >= 0 && localIndex < localWallpapers.size()) {
            wallpaperInfo = localWallpapers.get(localIndex);
        }

        if (wallpaperInfo != null) {
            bindWallpaper(wallpaperInfo);
        }
    }
    
    @Override
    public void onDestroy() {
        // Recycles the cached thumbnails and closes any open progress dialog before the base class
        // tears down.
        recycleBitmaps();
        if (dialogTask != null) {
            dialogTask.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        // A local wallpaper is already on the device, so the apply layout replaces the download
        // layout and the button is shown at full progress.
        applyLayout.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.GONE);

        applyButton.setProgress(100);
        applyButton.setTextColor(getResources().getColor(R.color.color_white));

        //delete button
        deleteButton = findViewById(R.id.show_delete);
    }

    /**
     * Fills every detail view from one SceneInfo and installs click listeners that capture it.
     * reloadAfterDelete calls this again for the next entry, which replaces both listeners.
     */
    private void bindWallpaper(final SceneInfo lockScreenInfo) {
        //set the title
        resourceName = BusinessUtil.chooseUrl(lockScreenInfo.sceneZName, lockScreenInfo.sceneEName);
        // Falls back to the generic live wallpaper title when no name is chosen.
        ActivityLayoutUtil.setTitle(TextUtils.isEmpty(resourceName) ? getString(R.string.live_wallpaper_detail) : resourceName, this);

        // 缩略图数目
        previewCount = lockScreenInfo.preNum;

        // Preset scenes cannot be deleted, so the delete button is hidden for them.
        if (!LiveWallpaperStore.getInstance().isPreset(lockScreenInfo.cpid)) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        // The size line is filled only when the presenter reports the scene as downloaded.
        if (!SingletonRegistry.getLockScreenPresenter().isDownloaded(lockScreenInfo.cpid)) {
            sizeInfoView.setVisibility(View.GONE);
        } else {
            String sceneTotalSize = StringFormatUtil.formatFileSize(lockScreenInfo.sceneTotalSize);
            sizeInfoView.setText(sceneTotalSize);
        }

        String designerName = lockScreenInfo.authorName;
        if (TextUtils.isEmpty(designerName)) {
            designerName = getString(R.string.official_design);
        }
        authorView.setText(designerName);

        String introduction = lockScreenInfo.intro;
        if (TextUtils.isEmpty(introduction)) {
            introduction = getString(R.string.no_introduction);
        }
        introView.setText(introduction);

        // Runs after previewCount has been set from preNum above.
        setupPreviews();

        //set wallpaper button click listener
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no plugin path, the menu appears only if checkEnvironment passes. A plugin
                // path skips that check because onMenuItemClick installs the plugin first.
                if (TextUtils.isEmpty(pluginApkPath)) {
                    if (VLifePlugInManager.getInstance().isInstalled(LocalDynamicWallpaperPreview.this)) {
                        showApplyMenu();
                    }
                } else {
                    showApplyMenu();
                }
            }
        });

        //delete button click listener
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is refused with a toast when the presenter reports the scene as
                // applied, or when the store's contains check matches its apkPath.
                if (SingletonRegistry.getLockScreenPresenter()
                        .isSceneApplied(lockScreenInfo.cpid, lockScreenInfo.info,
                        lockScreenInfo.apkPath)) {
                    ToastUtil.showToast(context,
                            R.string.unallowed_delete);
                    return;
                }

                if (LiveWallpaperStore.getInstance().contains(lockScreenInfo.apkPath)) {
                    ToastUtil.showToast(context,
                            R.string.unallowed_delete);
                    return;
                }

                // false means no online preview is opened after this deletion.
                showDeleteConfirm(false);
            }
        });
    }

    @Override
    protected void initBitmaps() {
        // Sized from previewCount, which bindWallpaper sets from preNum. Every index passed to
        // loadPreviewImage must be below it.
        this.previewBitmaps = new Bitmap[previewCount];
    }

    @Override
    protected void loadPreviewImage(final int index) {
        // One task per thumbnail index. The result is written back on the main thread, so the
        // array slot and the ImageView change only there.
        AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // A cached bitmap that has not been recycled is reused without decoding again.
                if (previewBitmaps[index] != null && !previewBitmaps[index].isRecycled()) {
                    return previewBitmaps[index];
                }

                // A recycled bitmap is dropped so a fresh one is loaded below.
                if (previewBitmaps[index] != null) {
                    previewBitmaps[index] = null;
                }

                Bitmap res = null;
                Bitmap background = null;
                // For a preset scene none of the image sources below is tried, so the result is
                // null. Otherwise the sources are tried in order: a zip entry in the apk, the
                // download-dir copy, an HTTP fetch, then the hashed cache file.
                if (!LiveWallpaperStore.getInstance().isPreset(wallpaperInfo.cpid)) {
                    // The entry name uses the index plus one: index 0 gives livescene01.jpg, index
                    // 1 gives livescene02.jpg. If that entry is missing, the shared livescene.jpg
                    // is used.
                    String entry = "livescene0" + (index + 1) + ".jpg";
                    if (!ZipHelper.hasZipEntry(wallpaperInfo.apkPath, entry)) {
                        entry = "livescene.jpg";
                    }
                    //get the preview image from the local apk file
                    background = ZipHelper.decodeZipBitmap(wallpaperInfo.apkPath, entry, false);
                    if (background == null) {
                        // The fallback file is named by the md5 of the iconHd URL inside the
                        // download directory for this scene type. A successful HTTP or cache
                        // decode is saved there as JPEG for the next load.
                        String tmpName = PathUtil.getDownloadDir(wallpaperInfo.type) + File.separator
                                + CryptoUtil.md5(wallpaperInfo.iconHd);
                        background = BitmapFactory.decodeFile(tmpName);
                        if (background == null) {
                            background = HttpBitmapLoader.loadBitmap(wallpaperInfo.iconHd);
                            if (background != null) {
                                BitmapUtils.saveBitmapAsJpeg(background, tmpName);
                            } else {
                                File f = new File(PathUtil.getHashedCachePath(wallpaperInfo.iconHd));
                                if (f.exists()) {
                                    background = BitmapFactory.decodeFile(PathUtil.getHashedCachePath(wallpaperInfo.iconHd));
                                    if (background != null) {
                                        BitmapUtils.saveBitmapAsJpeg(background, tmpName);
                                    }
                                }
                            }
                        }
                    }
                }

                if (background != null) {
                    // Scaled to the preview size, then the source bitmap is recycled, because only
                    // res is stored and shown.
                    res = BitmapUtils.resizeBitmap(background, previewWidth, previewHeight);
                }

                if (background != null) {
                    background.recycle();
                }

                return res;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // A null result is stored as well, which leaves the slot empty so a later call
                // tries every source again.
                previewBitmaps[index] = result;
                previewImages[index].setImageBitmap(result);
                previewImages[index].setScaleType(ImageView.ScaleType.FIT_XY);
            }
        };

        // Runs on the shared jsonExecutor rather than the default AsyncTask executor.
        task.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    private void reportStats() {
        // Reports this scene's id and cpid with fixed operation codes plus the two stats fields.
        StaticsUploader.reportOperation(wallpaperInfo.id, wallpaperInfo.cpid, 13,
                -1,
                3,
                -1, -1, statsFlag, statsCount);
    }

    /**
     * Re-reads the list after a delete and keeps the same index when possible. Example: with 3
     * entries and index 2 deleted, the new size is 2, so index 2 becomes 1. If the list becomes
     * empty, index 0 equals size 0 and becomes -1, and the screen finishes.
     */
    private void reloadAfterDelete() {
        localWallpapers = LiveWallpaperStore.getInstance().getSceneList();
        if (localIndex == localWallpapers.size()) {
            localIndex = localWallpapers.size() - 1;
        }
        if (localIndex == -1) {
            finish();
            return;
        }
        wallpaperInfo = localWallpapers.get(localIndex);
        if (wallpaperInfo != null) {
            bindWallpaper(wallpaperInfo);
        }
    }

    /**
     * Asks for confirmation and passes isOnline through to deleteWallpaper on OK; Cancel does
     * nothing.
     */
    private void showDeleteConfirm(boolean isOnline) {
        new QKAlertDialog.Builder(this)
                .setMessage(getString(R.string.confirm_delete_dynamicwallpaper))
                .setPositiveButton(getResources().getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteWallpaper(isOnline);
                            }
                        })
                .setNegativeButton(getResources().getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                .show();
    }

    private void deleteWallpaper(final boolean isOnline) {
        // Shows the delete_wait progress dialog. The worker waits 300 ms, then deletes
        // wallpaperInfo from the store with the flag set to true.
        new AsyncDialogTask<Void, Void, Void>(context,
                getString(R.string.delete_wait)) {
            @Override
            public Void doInBackground(Void... params) {
                // sleep 300 milliseconds
                MainThreadPoster.sleep(300L);

                LiveWallpaperStore.getInstance().delete(wallpaperInfo, true);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // Posts a BusEvent with a fixed code to the default EventBus once the delete has
                // finished.
                EventBus.getDefault().post(new BusEvent(4865));
                if (isOnline) {
                    // The intent is built before reloadAfterDelete, because that call replaces
                    // wallpaperInfo with the next entry; rid and rname must come from the deleted
                    // scene.
                    Intent intent = new Intent(context, OnlineDynamicWallpaperPreview.class);
                    intent.putExtra("rid", wallpaperInfo.cpid);
                    intent.putExtra("rname", BusinessUtil.chooseUrl(wallpaperInfo.sceneZName, wallpaperInfo.sceneEName));
                    startActivity(intent);
                }
                reloadAfterDelete();
                super.onPostExecute(result);
            }
        }.executeOnExecutor(ExecutorUtil.cachedExecutor);
    }

    @Override
    public void onMenuItemClick(int which, String item) {
        // Only scenes whose packageName is com.vlife.wallpaper can be applied. With no plugin path
        // the md5 is checked directly; otherwise the plugin is installed first. Any other scene
        // logs and shows the failure toast.
        if (wallpaperInfo != null && wallpaperInfo.packageName.equals("com.vlife.wallpaper")) {
            if (TextUtils.isEmpty(pluginApkPath)) {
                prepareAndApply(which);
            } else {
                installPluginAndApply(which);
            }
        } else {
            QikuLogger.debug(TAG, "mLockscreenInfo := " + wallpaperInfo);
            ToastUtil.showToast(context, R.string.set_both_dynamic_wallpaper_failed);
        }
    }

    /**
     * The value which is the menu index: 0 applies the lock screen, 1 the desktop, 2 both. Stats
     * are reported before anything is applied.
     */
    private void applyWallpaper(final int which) {
        reportStats();
        deskSuccess = true;

        if (which == 0) {
            //set as lockscreen
            LiveWallpaperStore.getInstance().setAppliedIndex(-2);
            VLifePlugInManager.startVLifeLock(wallpaperInfo.apkPath);
            ToastUtil.showToast(context, R.string.set_lockscreen_success);
        } else if (which == 1) {
            //set as deskhome
            try {
                VLifePlugInManager.getInstance().applyLiveWallpaper();
                ToastUtil.showToast(context, R.string.deskhome_success);
            } catch (Exception e) {
                deskSuccess = false;
                QikuLogger.errorWithException(TAG, e);
            }
        } else if (which == 2) {
            //set as lockscreen and deskhome
            LiveWallpaperStore.getInstance().setAppliedIndex(-2);
            VLifePlugInManager.startVLifeLock(wallpaperInfo.apkPath);

            try {
                VLifePlugInManager.getInstance().applyLiveWallpaper();
            } catch (Exception e) {
                deskSuccess = false;
                QikuLogger.errorWithException(TAG, e);
            }
        }

        // The desktop wallpaper and current-wallpaper records are written only when
        // applyLiveWallpaper did not throw.
        if (which == 1 || which == 2) {
            QikuLogger.debug(TAG, "mDeskSuccess := " + deskSuccess);
            if (deskSuccess) {
                if (which == 2) {
                    ToastUtil.showToast(context, R.string.deskhome_lockscreen_success);
                }

                VLifePlugInManager.getInstance().setWallpaper(wallpaperInfo.apkPath);
                LiveWallpaperStore.getInstance().setCurrentWallpaper(wallpaperInfo.apkPath);
            }
        }

        //set lockscreen succeeded, record the applied lockscreen
        if (which == 0 || which == 2) {
            // The applied lock screen is persisted under this cpid for choices 0 and 2, whatever
            // the desktop result.
            SingletonRegistry.getLockScreenPresenter()
                    .persistLockscreen(wallpaperInfo.cpid, "", -2, wallpaperInfo.sceneZName, wallpaperInfo.sceneEName);
        }

        //notify lockscreen
        Intent lockscreenIntent = new Intent("com.dalrira.android.show.LOCKSCREEN_SET_SUCCESS");
        // The broadcast goes out for every choice, including a desktop apply that failed.
        sendBroadcast(lockscreenIntent);

        // A failed desktop-only apply returns here, so the screen stays open. A failed combined
        // apply reports lock-screen-only success and still closes.
        if (!deskSuccess) {
            if (which == 1) {
                ToastUtil.showToast(context, R.string.set_desktop_dynamic_wallpaper_failed);
                return;
            } else if (which == 2) {
                ToastUtil.showToast(context, R.string.only_lockscreen_success);
            }
        }

        // The screen closes 400 ms later, not at once.
        MainThreadPoster.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 400);
    }

    /**
     * 设置总缩略图
     *
     * @param total 设置
     */
    public void setIndicatorTotal(int total, int current) {
        // Forwards both the total and the current position to the indicator view.
        indicatorView.setTotalIndicatorNumber(total, current);
    }

    /**
     * When an md5 is found locally, the check and apply run at once on the calling thread.
     * Otherwise a dialog task asks the presenter for the entry's md5. Example: cached md5 empty,
     * verifyPassed false, md5 file present: the file value is cached and checked, and no network
     * task starts.
     */
    public void prepareAndApply(final int which) {
        // Lookup order: the cached md5 for cpid, replaced by a fresh hash of the apk when
        // verifyPassed is set. Theme apks use computeThemeMd5 and others use a plain file md5.
        String installedApkMd5 = Md5CacheHelper.getCachedMd5(wallpaperInfo.cpid);
        boolean useOldMd5;
        // When verifyPassed is set, the cached value is discarded and the apk is hashed on this
        // thread.
        if (VerifyConfig.verifyPassed) {
            if (SingletonRegistry.getLockScreenPresenter().isLockscreenZip(wallpaperInfo.apkPath)) {
                installedApkMd5 = ThemeUtil.computeThemeMd5(wallpaperInfo.apkPath);
            } else {
                installedApkMd5 = Md5Util.getFileMd5(wallpaperInfo.apkPath);
            }
        }
        if (!TextUtils.isEmpty(installedApkMd5)) {
            useOldMd5 = true;
        } else {
            //如果本地动态壁纸的md5为null，首先去本地动态壁纸缓存的ApkMd5中获取
            installedApkMd5 = Md5CacheHelper.loadMd5File(wallpaperInfo.cpid);
            if (!TextUtils.isEmpty(installedApkMd5)) {
                Md5CacheHelper.saveCachedMd5(wallpaperInfo.cpid, installedApkMd5);
                useOldMd5 = true;
            } else {
                useOldMd5 = false;
            }

        }

        // true means a local md5 was found, so no server lookup is needed.
        if (useOldMd5) {
            //校验本地安装包正确性
            if (SingletonRegistry.getLockScreenPresenter().checkMd5(wallpaperInfo.apkPath, installedApkMd5)) {
                //应用本地动态壁纸
                applyWallpaper(which);
            } else {
                //弹窗提示用户本地动态壁纸不可用, 并删除本地动态壁纸,转到在线预览界面重新获取apk
                showVerifyFailedDialog(true);
            }
        } else {
            //如果本地动态壁纸的md5为null，获取md5
            dialogTask = new AsyncDialogTask<Void, Void, String>(this, R.string.getting_resource) {
                @Override
                public String doInBackground(Void... params) {
                    // Starts empty, so a missing entry or a missing md5 returns an empty string,
                    // which onPostExecute treats as a failed verification.
                    String md5 = "";
                    LockScreenEntry responseEntry = SingletonRegistry
                            .getLockScreenPresenter().getEntryById(wallpaperInfo.cpid);
                    if (responseEntry != null) {
                        // 缓存md5
                        md5 = responseEntry.getMd5();
                        if (!TextUtils.isEmpty(md5)) {
                            Md5CacheHelper.saveCachedMd5(wallpaperInfo.cpid, md5);
                            // 缓存安装之后的md5和bpk中的md5一致
                            Md5CacheHelper.saveMd5File(wallpaperInfo.cpid, md5);
                        }
                    }

                    return md5;
                }

                @Override
                public void onPostExecute(String md5) {
                    super.onPostExecute(md5);
                    // An empty md5 stops the apply with a toast; nothing is deleted.
                    if (TextUtils.isEmpty(md5)) {
                        //资源合法性检验失败,提示用户
                        ToastUtil.showToast(context, R.string.should_get_md5);
                    } else {
                        if (SingletonRegistry.getLockScreenPresenter().checkMd5(wallpaperInfo.apkPath, md5)) {
                            applyWallpaper(which);
                        } else {
                            showVerifyFailedDialog(true);
                        }
                    }
                }
            };
            dialogTask.executeOnExecutor(ExecutorUtil.cachedExecutor);
        }
    }

    /**
     * The worker thread installs the plugin apk and blocks for up to 15000 ms until the mount
     * listener reports. Meanwhile a 15-second timeout posted in onPreExecute can cancel the task
     * from the main thread. After the install, the md5 is resolved and checked as in
     * prepareAndApply.
     */
    private void installPluginAndApply(final int which) {
        dialogTask = new AsyncDialogTask<Void, Void, String>(context) {
            // Created in onPreExecute and removed in doInBackground once the wait ends.
            private Runnable timeoutTask = null;
            // Written by the mount listener callback and read by both doInBackground and
            // onPostExecute.
            private boolean installSucceeded = true;

            @Override
            public String doInBackground(Void... params) {
                final Object lock = new Object();
                // A one-element array so the anonymous listener can set the flag. It is read and
                // written under lock so a callback that fires before the wait starts is not lost.
                final boolean[] mounted = new boolean[1];
                ApkMountHelper helper = new ApkMountHelper();
                helper.setListener(new ApkMountHelper.OnApkMountListener() {
                    @Override
                    public void onSilentMount(final int returnCode) {
                        QikuLogger.debug(TAG, "returnCode := " + returnCode);
                        // 1 means the install succeeded
                        if (returnCode == 1) {
                            installSucceeded = true;
                        } else {
                            installSucceeded = false;
                        }
                        synchronized (lock) {
                            mounted[0] = true;
                            lock.notifyAll();
                        }
                    }
                });
                helper.installApk(AppInitializer.getAppContext(), pluginApkPath);
                try {
                    synchronized (lock) {
                        // Skips the wait when the callback has already arrived, since that
                        // notifyAll would not wake a later wait.
                        if (!mounted[0]) {
                            lock.wait(15000);
                        }
                    }
                } catch (InterruptedException e) {
                    QikuLogger.errorWithException(TAG, e);
                }
                // Clears the pending timeout so it cannot cancel a task that has already passed
                // the wait.
                MainThreadPoster.removeCallbacks(timeoutTask);
                if (installSucceeded) {
                    // Same md5 lookup order as prepareAndApply: cached md5, a fresh local hash
                    // when verifyPassed is set, the cached apk md5, then the server entry. Here it
                    // all runs on the worker thread because the install already blocks it.
                    String md5 = Md5CacheHelper.getCachedMd5(wallpaperInfo.cpid);
                    if (VerifyConfig.verifyPassed) {
                        if (SingletonRegistry.getLockScreenPresenter().isLockscreenZip(wallpaperInfo.apkPath)) {
                            md5 = ThemeUtil.computeThemeMd5(wallpaperInfo.apkPath);
                        } else {
                            md5 = Md5Util.getFileMd5(wallpaperInfo.apkPath);
                        }
                    }
                    if (TextUtils.isEmpty(md5)) {
                        //如果本地动态壁纸的md5为null，首先去本地动态壁纸缓存的ApkMd5中获取
                        md5 = Md5CacheHelper.loadMd5File(wallpaperInfo.cpid);
                        if (TextUtils.isEmpty(md5)) {
                            LockScreenEntry responseEntry = SingletonRegistry
                                    .getLockScreenPresenter().getEntryById(wallpaperInfo.cpid);
                            if (responseEntry != null) {
                                // 缓存md5
                                md5 = responseEntry.getMd5();
                                if (!TextUtils.isEmpty(md5)) {
                                    Md5CacheHelper.saveCachedMd5(wallpaperInfo.cpid, md5);
                                    //缓存安装之后的md5，安装包检测
                                    Md5CacheHelper.saveMd5File(wallpaperInfo.cpid, md5);
                                }
                            }
                        } else {
                            Md5CacheHelper.saveCachedMd5(wallpaperInfo.cpid, md5);
                        }
                    }
                    return md5;
                } else {
                    // null on a failed install. onPostExecute checks installSucceeded first and
                    // shows the failure toast without reading md5.
                    return null;
                }
            }

            @Override
            public void onPostExecute(String md5) {
                if (installSucceeded) {
                    if (TextUtils.isEmpty(md5)) {
                        //资源合法性检验失败,提示用户
                        ToastUtil.showToast(context, R.string.should_get_md5);
                    } else {
                        if (SingletonRegistry.getLockScreenPresenter().checkMd5(wallpaperInfo.apkPath, md5)) {
                            applyWallpaper(which);
                        } else {
                            showVerifyFailedDialog(true);
                        }
                    }
                } else {
                    ToastUtil.showToast(context, R.string.set_both_dynamic_wallpaper_failed);
                }
                super.onPostExecute(md5);
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // On timeout the task is cancelled, its dialog dismissed and the field cleared,
                // and the failure toast is shown.
                timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        QikuLogger.debug(TAG, "install plugin timeout := " + 15 * 1000);
                        ToastUtil.showToast(context, R.string.set_both_dynamic_wallpaper_failed);
                        dialogTask.cancel(true);
                        dialogTask.dismiss();
                        dialogTask = null;
                    }
                };
                // 15 * 1000 gives 15000 ms, the same limit as the lock wait in doInBackground.
                MainThreadPoster.postDelayed(timeoutTask, 15 * 1000);
            }
        };
        dialogTask.executeOnExecutor(ExecutorUtil.cachedExecutor);
    }

    /**
     * 显示设置菜单
     */
    private void showApplyMenu() {
        // Lists the apply choices; the item index drives applyWallpaper.
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.wallpaper_apply));
        // The chosen item index reaches onMenuItemClick as which.
        builder.setItems(R.array.set_wallpaper_items, new MenuClickListener(this, null));
        builder.show();
    }

    /**
     * 从本地删除受影响的本地资源,并上传错误日志,并进入该本地资源的在线预览界面
     */
    private void showVerifyFailedDialog(final boolean openOnline) {
        // On OK, the same two refusal checks as the delete button run before deleteWallpaper, with
        // openOnline deciding whether the online preview opens afterwards.
        new QKAlertDialog.Builder(this)
                .setMessage(R.string.verify_resource_failed)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (SingletonRegistry.getLockScreenPresenter()
                                .isSceneApplied(wallpaperInfo.cpid, wallpaperInfo.info,
                                        wallpaperInfo.apkPath)) {
                            ToastUtil.showToast(context,
                                    R.string.unallowed_delete);
                            return;
                        }
                        if (LiveWallpaperStore.getInstance().contains(wallpaperInfo.apkPath)) {
                            ToastUtil.showToast(context,
                                    R.string.unallowed_delete);
                            return;
                        }
                        deleteWallpaper(openOnline);
                    }

                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //nothing todo here
                    }
                })
                .show();

        // The error log upload starts as soon as the dialog is shown, whichever button is chosen
        // later.
        if (wallpaperInfo != null) {
            LogFileHelper.uploadLogAsync(1004,
                    LogFileHelper.buildErrorMessage(TAG, wallpaperInfo.id, wallpaperInfo.cpid, wallpaperInfo.sceneZName, null,
                            wallpaperInfo.toString()));
        }
    }

    /**
     * Safe to call when initBitmaps never ran, because a null array is skipped.
     */
    private void recycleBitmaps() {
        if (previewBitmaps != null) {
            for (int i = 0; i < previewBitmaps.length; i++) {
                if (previewBitmaps[i] != null) {
                    // Entries are nulled after recycling so loadPreviewImage reloads them instead
                    // of reusing them.
                    previewBitmaps[i].recycle();
                    previewBitmaps[i] = null;
                }
            }
        }
    }
}
