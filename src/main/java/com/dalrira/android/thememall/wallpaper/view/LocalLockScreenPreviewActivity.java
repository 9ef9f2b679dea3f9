/*
 * Shows the details and preview images of one installed lock screen and lets the user apply or
 * delete it. The entry is picked by its index in the presenter's lock screen list. onCreate reads
 * the index and fills the views, and previews are decoded off the main thread into previewBitmaps,
 * which onDestroy recycles. Applying branches by kind: default entries and online "magazine"
 * entries apply at once, and the rest pass a plugin check and an md5 check (from cache, computed
 * hash, md5 file or a background lookup) before applyByType. Deleting runs in the background,
 * posts a bus event, then shows the neighbouring entry or finishes. isSettingLockscreen blocks
 * overlapping apply attempts, and the failing branches clear it so another tap can retry.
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
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.common.utils.ApkMountHelper;
import com.dalrira.android.thememall.common.view.AsyncDialogTask;
import com.dalrira.android.thememall.common.view.QikuShowWindowDialog;
import com.dalrira.os.show.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.PreferenceStore2;
import unnamed.SingletonRegistry;
import unnamed.VerifyConfig;
import unnamed.HttpBitmapLoader;
import unnamed.StaticsUploader;
import unnamed.QikuLogger;
import unnamed.LogFileHelper;
import unnamed.BitmapUtils;
import unnamed.BusinessUtil;
import unnamed.CryptoUtil;
import unnamed.Md5Util;
import unnamed.Md5CacheHelper;
import unnamed.PathUtil;
import unnamed.StringFormatUtil;
import unnamed.ToastUtil;
import unnamed.ZipHelper;
import unnamed.TiantianPlugInManager;
import unnamed.VLifePlugInManager;
import unnamed.DownloadRecords;
import unnamed.ThemeConstants;
import unnamed.ThemeUtil;
import unnamed.SceneInfo;
import unnamed.LockScreenUtil;
import unnamed.ExecutorUtil;
import unnamed.MainThreadPoster;

/**
 * 本地锁屏预览界面
 */
public class LocalLockScreenPreviewActivity extends BaseLockScreenPreviewActivity {
    public static final String TAG = "LocalLockScreenPreviewActivity";
    /**
     * Index into mLockScreen of the entry on screen; reloadAfterDelete keeps it, or moves it back
     * one when it falls off the end of the shorter list.
     */
    private int mCurrentPosition = 0;
    /**
     * Snapshot of the presenter's lock screen list, taken again after each delete so the index
     * points into the current list.
     */
    private ArrayList<SceneInfo> mLockScreen;
    /**
     * Decoded previews indexed like previewViews; loadPreview returns a slot's bitmap as long as
     * it is not recycled, instead of decoding again.
     */
    private Bitmap[] previewBitmaps;
    private SceneInfo mLockScreenInfo;
    /**
     * Latest dialog-backed task (md5 lookup or plugin install), kept so onDestroy and the install
     * timeout can dismiss it.
     */
    private AsyncDialogTask<Void, Void, String> loadTask;

    class DeleteLockscreenClick implements View.OnClickListener {

        private DeleteLockscreenClick() {
        }

        @Override
        public void onClick(View v) {
            // Passes false, so deleting from this button does not open the online page afterwards.
            LocalLockScreenPreviewActivity.this.deleteLockscreen(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLockScreenInfo();
        initView();
    }

    @Override
    public void onDestroy() {
        recycleBitmaps();
        if(loadTask != null){
            loadTask.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Reads the "local_index" extra (default 0). A null list or an out-of-range index leaves
     * mLockScreenInfo null, and initView then finishes the screen.
     */
    private void loadLockScreenInfo() {
        try {
            mCurrentPosition = getIntent().getIntExtra("local_index", 0);
        } catch (Exception e) {
            QikuLogger.errorWithThrowable(TAG, "intent_get_exception", e);
            finish();
            return;
        }
        this.mLockScreen = SingletonRegistry.getLockScreenPresenter().getLockScreenInfos();
        if (this.mLockScreen != null && this.mCurrentPosition >= 0 && this.mCurrentPosition < this.mLockScreen.size()) {
            this.mLockScreenInfo = this.mLockScreen.get(this.mCurrentPosition);
        }
    }

    /**
     * Also called by reloadAfterDelete for the entry that takes the deleted one's place, so it
     * rebinds the title, labels, buttons and previews each time.
     */
    private void initView() {
        if (this.mLockScreenInfo == null) {
            QikuLogger.error(TAG, "initView failed, mLockscreenInfo is empty");
            finish();
            return;
        }
        View deleteView = findViewById(R.id.show_delete);
        // An empty name from chooseUrl falls back to the generic lock screen detail title.
        mLockscreenName = BusinessUtil
                .chooseUrl(this.mLockScreenInfo.sceneZName, this.mLockScreenInfo.sceneEName);
        setActionBarTitle(TextUtils.isEmpty(mLockscreenName) ? getString(R.string.lockscreen_detail) : mLockscreenName);
        // previewCount comes from the entry's preNum and is the length initPreviewBitmaps gives
        // previewBitmaps, which bounds the indexes loadPreviewImage may use.
        this.previewCount = this.mLockScreenInfo.preNum;
        // Default and online entries hide the delete button, so only other local entries can be
        // deleted from here.
        if (SingletonRegistry.getLockScreenPresenter()
                .isDefaultEntry(this.mLockScreenInfo.cpid)
                || SingletonRegistry.getLockScreenPresenter()
                .isOnlineTheme(this.mLockScreenInfo.cpid)) {
            deleteView.setVisibility(View.GONE);
        } else {
            deleteView.setVisibility(View.VISIBLE);
        }
        // The formatted size is shown only for downloaded entries; otherwise the label is hidden.
        if (SingletonRegistry.getLockScreenPresenter()
                .isDownloaded(this.mLockScreenInfo.cpid)) {
            String strSize = StringFormatUtil
                    .formatFileSize(this.mLockScreenInfo.sceneTotalSize);
            scoreText.setText(strSize);
        } else {
            scoreText.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(this.mLockScreenInfo.authorName)) {
            authorText.setText(getString(R.string.official_design));
        } else {
            authorText.setText(this.mLockScreenInfo.authorName);
        }
        if (TextUtils.isEmpty(this.mLockScreenInfo.intro)) {
            mIntroView.setText(getString(R.string.no_introduction));
        } else {
            mIntroView.setText(this.mLockScreenInfo.intro);
        }
        initPreviews();
        mDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLockscreen();
            }
        });
        deleteView.setOnClickListener(new DeleteLockscreenClick());
        // Swaps the loading view for the content and draws the apply button full (progress 100) in
        // white.
        this.mContentLayout.setVisibility(View.VISIBLE);
        this.mLoadingView.setVisibility(View.GONE);
        this.mDownloadButton.setProgress(100);
        this.mDownloadButton.setTextColor(getResources().getColor(R.color.color_white));
        this.tipView.setVisibility(View.GONE);
        this.updateBottomViews();
        this.updatePreviewViews();
    }

    @Override
    protected void initPreviewBitmaps() {
        // One slot per preview, so every index given to loadPreviewImage must stay below
        // previewCount. onDestroy recycles the slots.
        this.previewBitmaps = new Bitmap[this.previewCount];
    }

    @Override
    protected void loadPreviewImage(final int index) {
    	AsyncTask<Void, Void, Bitmap> previewAsyncTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
            	return loadPreview();
			}

            @Override
            protected void onPostExecute(Bitmap result) {
            	showPreview(result);
			}
            
			protected Bitmap loadPreview() {
            	Bitmap overlayBitmap;
            	Bitmap bitmap = null;
				// A slot holding a recycled bitmap is cleared and decoded again instead of being
				// returned.
				if (previewBitmaps[index] != null && !previewBitmaps[index].isRecycled()) {
					return previewBitmaps[index];
				}
				if (previewBitmaps[index] != null) {
					previewBitmaps[index] = null;
				}
				// Default entry: the wallpaper preview with the default theme's res/preview0 drawn
				// over it at the cover's size. If either input is missing there is no preview, and
				// both inputs are recycled after composing.
				if (SingletonRegistry.getLockScreenPresenter()
						.isDefaultEntry(mLockScreenInfo.cpid)) {
					Bitmap coverBitmap = SingletonRegistry.getLockScreenPresenter()
							.loadLockScreenBitmap(ThemeConstants.DEFAULT_THEME_FILE, "res/preview0", 1);
					Bitmap bkgBitmap = SingletonRegistry.getWallpaperPresenter().getPreviewBitmap();
					if (bkgBitmap == null || coverBitmap == null) {
						overlayBitmap = null;
					} else {
						overlayBitmap = BitmapUtils
								.overlayBitmap(bkgBitmap, coverBitmap, coverBitmap.getWidth(), coverBitmap.getHeight());
					}
					if (coverBitmap != null) {
						coverBitmap.recycle();
					}
					if(bkgBitmap != null) {
						bkgBitmap.recycle();
					}
				} else if (SingletonRegistry.getLockScreenPresenter()
						.isOnlineTheme(mLockScreenInfo.cpid)) {
					// Preview names use a 1-based index, so index 0 reads livescene01.jpg from the
					// package.
					String itemName = "livescene0" + (index + 1) + ".jpg";
					overlayBitmap = ZipHelper
							.decodeZipBitmap(LocalLockScreenPreviewActivity.this.mLockScreenInfo.apkPath, itemName, false);
				} else {
					String prefix = "";
					String itemName;
					// Zip lock screens take the preview extension from the prev_postfix
					// description, defaulting to .png. For example, index 1 tries
					// lockres/livescene02.png and falls back to res/preview02.png when that entry
					// is absent.
					if(SingletonRegistry.getLockScreenPresenter().isLockscreenZip(LocalLockScreenPreviewActivity.this.mLockScreenInfo.apkPath)){
						prefix = DownloadRecords.readZipDescription(LocalLockScreenPreviewActivity.this.mLockScreenInfo.apkPath, "prev_postfix");
						if (TextUtils.isEmpty(prefix)) {
							prefix = ".png";
						}
						itemName = "lockres/livescene0" + (index + 1) + prefix;
						if (!ZipHelper.hasZipEntry(LocalLockScreenPreviewActivity.this.mLockScreenInfo.apkPath, itemName)) {
							itemName = "res/preview0" + (index + 1) + prefix;
						}
					}else{
						// Other packages use livescene0N.jpg; without it, every index falls back
						// to the single livescene.jpg.
						itemName = "livescene0" + (index + 1) + ".jpg";
						if (!ZipHelper.hasZipEntry(LocalLockScreenPreviewActivity.this.mLockScreenInfo.apkPath, itemName)) {
							itemName = "livescene.jpg";
						}
					}
					overlayBitmap = ZipHelper
							.decodeZipBitmap(LocalLockScreenPreviewActivity.this.mLockScreenInfo.apkPath, itemName, false);
					// No preview in the package: falls back to the iconHd image. It tries a file
					// in the download dir named by the md5 of iconHd, then HttpBitmapLoader, then
					// the hashed cache path. A bitmap got from either of the last two is saved to
					// that file so later loads find it first.
					if (overlayBitmap == null) {
						String thumbnailPath = PathUtil.getDownloadDir(
								LocalLockScreenPreviewActivity.this.mLockScreenInfo.type)
								+ File.separator
								+ CryptoUtil.md5(LocalLockScreenPreviewActivity.this.mLockScreenInfo.iconHd);
						overlayBitmap = BitmapFactory.decodeFile(thumbnailPath);
						if (overlayBitmap == null) {
							overlayBitmap = HttpBitmapLoader.loadBitmap(LocalLockScreenPreviewActivity.this.mLockScreenInfo.iconHd);
							if (overlayBitmap != null) {
								BitmapUtils.saveBitmapAsJpeg(overlayBitmap, thumbnailPath);
							} else {
								if (new File(PathUtil
										.getHashedCachePath(LocalLockScreenPreviewActivity.this.mLockScreenInfo.iconHd))
										.exists()) {
									overlayBitmap = BitmapFactory
											.decodeFile(PathUtil
													.getHashedCachePath(LocalLockScreenPreviewActivity.this.mLockScreenInfo.iconHd));
									if (overlayBitmap != null) {
										BitmapUtils
												.saveBitmapAsJpeg(overlayBitmap, thumbnailPath);
									}
								}
							}
						}
					}
				}
				// The unscaled source is recycled right after resizing, so resizeBitmap must hand
				// back a separate bitmap for the returned preview to stay usable.
				if (overlayBitmap != null) {
					bitmap = BitmapUtils.resizeBitmap(overlayBitmap, LocalLockScreenPreviewActivity.this.previewWidth,
							LocalLockScreenPreviewActivity.this.previewHeight);
				}
				if (overlayBitmap != null) {
					overlayBitmap.recycle();
				}
				return bitmap;
			}
			
			// Runs on the main thread. A null result leaves the slot empty, so the next request
			// for this index decodes again.
			protected void showPreview(Bitmap preview) {
				previewBitmaps[index] = preview;
				previewViews[index].setImageBitmap(preview);
				previewViews[index].setScaleType(ImageView.ScaleType.FIT_XY);
			}
		};
		previewAsyncTask.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    private void checkLockscreen() {
        // A second tap while an apply is running is ignored.
        if (this.mLockScreenInfo == null || isSettingLockscreen) {
            QikuLogger.warn(TAG, "checkLockscreen failed, mIsSettingLockscreen := " + isSettingLockscreen);
            return;
        }
        QikuLogger.info(TAG, "checkLockscreen lockscreenName := " + this.mLockscreenName + ", packageName := " + this.mLockScreenInfo.packageName + ", path := " + this.mLockScreenInfo.apkPath);
        isSettingLockscreen = true;
        // Default entries, and online entries whose info is "magazine", apply straight away and
        // clear the flag themselves. All others are reported and then verified.
        if (SingletonRegistry.getLockScreenPresenter()
                .isDefaultEntry(this.mLockScreenInfo.cpid)) {
            launchPreview(SingletonRegistry.getLockScreenPresenter()
                            .applyLockScreen(this.context, this.mLockScreenInfo),
                    this.mLockScreenInfo.sceneZName, this.mLockScreenInfo.sceneZName);
            isSettingLockscreen = false;
        } else if (SingletonRegistry.getLockScreenPresenter()
                .isOnlineTheme(this.mLockScreenInfo.cpid)
                && "magazine".equals(this.mLockScreenInfo.info)) {
            launchPreview(SingletonRegistry.getLockScreenPresenter()
                    .applyKeyguardLockScreen(this.context, this.mLockScreenInfo), this.mLockScreenInfo.sceneZName, this.mLockScreenInfo.sceneZName);
            isSettingLockscreen = false;
        } else {
            reportOpenEvent();
            verifyAndApply();
        }
    }

    /**
     * Without a plugin APK path, packages that need a plugin stop when that plugin's manager
     * reports it is not installed, clearing the flag. Otherwise resources are checked directly.
     * With a plugin path, the plugin is installed first and then verified.
     */
    private void verifyAndApply() {
        if (TextUtils.isEmpty(this.mLockScreenInfo.packageName)) {
            isSettingLockscreen = false;
            ToastUtil.showToast(this.context, "packageName is empty");
            return;
        }
        if (TextUtils.isEmpty(this.mPluginApkPath)) {
            if (LockScreenUtil
                    .isManufacturerSdThemePackage(this.mLockScreenInfo.packageName)
                    && !TiantianPlugInManager.getInstance().isInstalled(this)) {
                isSettingLockscreen = false;
                return;
            }
            if (LockScreenUtil
                    .isVlifeLockscreenOrThemePackage(this.mLockScreenInfo.packageName)
                    && !VLifePlugInManager.getInstance().isInstalled(this)) {
                isSettingLockscreen = false;
                return;
            }
        }
        if (TextUtils.isEmpty(this.mPluginApkPath)) {
            prepareResource();
        } else {
            installPluginAndVerify();
        }
    }

    private void prepareResource() {
        // Works out the expected md5 in order: the cached value for cpid; then, when
        // VerifyConfig.verifyPassed, a hash computed from the package (theme md5 for zip lock
        // screens, file md5 otherwise); then the md5 file, which is copied into the cache. Only
        // when all are empty does the background lookup run.
        String md5 = Md5CacheHelper
                .getCachedMd5(this.mLockScreenInfo.cpid);
        boolean resourceReady = false;
        if (VerifyConfig.verifyPassed) {
            if(SingletonRegistry.getLockScreenPresenter().isLockscreenZip(this.mLockScreenInfo.apkPath)){
                md5 = ThemeUtil.computeThemeMd5(this.mLockScreenInfo.apkPath);
            }else {
                md5 = Md5Util.getFileMd5(this.mLockScreenInfo.apkPath);
            }
        }
        if (TextUtils.isEmpty(md5)) {
            md5 = Md5CacheHelper.loadMd5File(this.mLockScreenInfo.cpid);
            if (TextUtils.isEmpty(md5)) {
                resourceReady = false;
            } else {
                Md5CacheHelper.saveCachedMd5(this.mLockScreenInfo.cpid, md5);
                resourceReady = true;
            }
        } else {
            resourceReady = true;
        }
        // A mismatch clears the flag and shows a dialog whose OK deletes the entry and then opens
        // its online page, because retry is true.
        if (resourceReady) {
            if (SingletonRegistry.getLockScreenPresenter()
                    .checkMd5(this.mLockScreenInfo.apkPath, md5)) {
                launchPreview(SingletonRegistry.getLockScreenPresenter()
                                .applyByType(this.context, this.mLockScreenInfo),
                        this.mLockScreenInfo.sceneZName, this.mLockScreenInfo.sceneZName);
            } else {
                isSettingLockscreen = false;
                showVerifyFailedDialog(true);
            }
        } else {
        	loadTask = new AsyncDialogTask<Void, Void, String>(this.context) {
                @Override
                public String doInBackground(Void... params) {
                	return queryMd5();
                }

                @Override
                public void onPostExecute(String result) {
                	onMd5Result(result);
				}
                
				protected String queryMd5() {
					// Asks the presenter for the entry. Zip lock screens without one fall back to
					// the theme record with the same cpid, wrapped in a temporary LockScreenEntry.
					// A non-empty md5 is saved to both cache and file so the next apply skips this
					// lookup.
					LockScreenEntry lockScreenEntry = SingletonRegistry.getLockScreenPresenter().getEntryById(mLockScreenInfo.cpid);
                	if (lockScreenEntry == null && SingletonRegistry.getLockScreenPresenter()
                            .isLockscreenZip(LocalLockScreenPreviewActivity.this.mLockScreenInfo.apkPath)) {
                        ThemeEntry themeEntry = SingletonRegistry.getThemeFacade()
                                .getThemeEntry(0, mLockScreenInfo.cpid);
                        if (themeEntry != null && !TextUtils.isEmpty(themeEntry.getMd5())) {
                            lockScreenEntry = new LockScreenEntry();
                            lockScreenEntry.setId(mLockScreenInfo.cpid);
                            lockScreenEntry.setMd5(themeEntry.getMd5());
                        }
                    }
					if (lockScreenEntry != null) {
						if (!TextUtils .isEmpty(lockScreenEntry .getMd5())) {
							Md5CacheHelper.saveCachedMd5(mLockScreenInfo.cpid, lockScreenEntry .getMd5());
							Md5CacheHelper.saveMd5File(mLockScreenInfo.cpid, lockScreenEntry .getMd5());
						}
						return lockScreenEntry .getMd5();
					} else {
						return null;
					}
				}
				
				// Main thread: without an md5 a toast explains that it must be fetched; otherwise
				// it does the same check-and-apply as the synchronous path.
				protected void onMd5Result(String result) {
					if (!TextUtils.isEmpty(result)) {
                        if (SingletonRegistry.getLockScreenPresenter()
                                .checkMd5(LocalLockScreenPreviewActivity.this.mLockScreenInfo.apkPath,
                                        result)) {
                            launchPreview(SingletonRegistry.getLockScreenPresenter()
                                            .applyByType(LocalLockScreenPreviewActivity.this.context,
                                                    LocalLockScreenPreviewActivity.this.mLockScreenInfo),
                                    LocalLockScreenPreviewActivity.this.mLockScreenInfo.sceneZName,
                                    LocalLockScreenPreviewActivity.this.mLockScreenInfo.sceneZName);
                        } else {
                            isSettingLockscreen = false;
                            showVerifyFailedDialog(true);
                        }
                    } else {
                        isSettingLockscreen = false;
                        ToastUtil.showToast(LocalLockScreenPreviewActivity.this.context,
                                R.string.should_get_md5);
                    }
                    super.onPostExecute(result);
				}
			};
			loadTask.executeOnExecutor(ExecutorUtil.cachedExecutor);
        }
    }

    private void installPluginAndVerify() {
        // Installs mPluginApkPath and waits in the background for the result, then resolves the
        // md5 like prepareResource and checks it in onResult. A 15 s main-thread timeout posted in
        // onPreExecute cancels and dismisses the task and clears the flag if it fires first.
        loadTask = new AsyncDialogTask<Void, Void, String>(this.context) {
            private Runnable timeoutTask = null;
            // Starts true, so a wait that ends without any callback treats the install as
            // succeeded.
            private boolean installSucceeded = true;
            // Goes false only when no md5 source and no presenter entry exist; onResult then shows
            // the missing-md5 toast.
            private boolean md5Found = true;

            @Override
            public String doInBackground(Void... params) {
            	return resolveMd5AfterInstall();
			}

            @Override
            public void onPostExecute(String result) {
            	onResult(result);
			}
            
            @Override
            public void onPreExecute() {
            	super.onPreExecute();
            	timeoutTask = new Runnable() {

                    @Override
                    public void run() {
                        QikuLogger.debug(LocalLockScreenPreviewActivity.TAG, "install plugin timeout := 15000");
                        LocalLockScreenPreviewActivity.this.isSettingLockscreen = false;
                        loadTask.cancel(true);
                        loadTask.dismiss();
                        loadTask = null;
                    }
                };
                MainThreadPoster.postDelayed(timeoutTask, 15000L);
            }
            
            protected String resolveMd5AfterInstall() {
				// waitLock and mountDone let the worker block until onSilentMount reports. The
				// flag is read under the lock, so a callback that arrives before wait starts is
				// not missed.
				final Object waitLock = new Object();
				final boolean[] mountDone = {false};
				ApkMountHelper apkMountHelper = new ApkMountHelper();
				apkMountHelper.setListener(new ApkMountHelper.OnApkMountListener() {

					@Override
					public void onSilentMount(int retCode) {
						// Only a return code of 1 counts as installed. Any other code makes
						// resolveMd5AfterInstall return null, and onResult then only clears the
						// busy flag and closes the dialog.
						if (retCode == 1) {
							installSucceeded = true;
						} else {
							installSucceeded = false;
						}
						synchronized (waitLock) {
							mountDone[0] = true;
							waitLock.notifyAll();
						}
					}
				});
				apkMountHelper.installApk(LocalLockScreenPreviewActivity.this, LocalLockScreenPreviewActivity.this.mPluginApkPath);
				try {
					synchronized (waitLock) {
						if (!mountDone[0]) {
							// Waits at most 15 s. An interrupt, such as cancel(true) from the
							// timeout, lands in the catch and execution continues.
							waitLock.wait(15000L);
						}
					}
				} catch (Exception e) {
					QikuLogger.errorWithException(TAG, e);
				}
				// The wait is over, so the pending main-thread timeout is dropped.
				MainThreadPoster.removeCallbacks(timeoutTask);
				if (installSucceeded) {
					// Same source order as prepareResource, done on this thread: cache, hash
					// computed when verifyPassed, md5 file, then the presenter entry. Found values
					// are written back to the cache, and an entry's md5 is also written to the md5
					// file.
					String md5 = Md5CacheHelper
							.getCachedMd5(LocalLockScreenPreviewActivity.this.mLockScreenInfo.cpid);
					if (VerifyConfig.verifyPassed) {
						if(SingletonRegistry.getLockScreenPresenter().isLockscreenZip(mLockScreenInfo.apkPath)){
							md5 = ThemeUtil.computeThemeMd5(mLockScreenInfo.apkPath);
						}else {
							md5 = Md5Util.getFileMd5(LocalLockScreenPreviewActivity.this.mLockScreenInfo.apkPath);
						}
					}
					if (TextUtils.isEmpty(md5)) {
						md5 = Md5CacheHelper.loadMd5File(mLockScreenInfo.cpid);
						if (TextUtils.isEmpty(md5)) {
							LockScreenEntry lockScreenEntry = SingletonRegistry.getLockScreenPresenter()
									.getEntryById(LocalLockScreenPreviewActivity.this.mLockScreenInfo.cpid);
							if (lockScreenEntry != null) {
								md5 = lockScreenEntry.getMd5();
								if (!TextUtils.isEmpty(md5)) {
									Md5CacheHelper.saveCachedMd5(mLockScreenInfo.cpid, md5);
									Md5CacheHelper
											.saveMd5File(LocalLockScreenPreviewActivity.this.mLockScreenInfo.cpid, md5);
								}
							} else {
								md5Found = false;
							}
						} else {
							Md5CacheHelper.saveCachedMd5(LocalLockScreenPreviewActivity.this.mLockScreenInfo.cpid, md5);
						}
					}
					return md5;
				} else {
					return null;
				}
			}
            
            // A failed install only clears the flag, with no message; a missing md5 shows a toast;
            // otherwise checkMd5 chooses between applying and the verify-failed dialog.
            protected void onResult(String result) {
            	if(!installSucceeded) {
            		isSettingLockscreen = false;
            	} else if (!md5Found) {
                    isSettingLockscreen = false;
                    ToastUtil.showToast(
                            LocalLockScreenPreviewActivity.this.context,
                            R.string.should_get_md5);
                } else {
                    if ( SingletonRegistry.getLockScreenPresenter()
                            .checkMd5(LocalLockScreenPreviewActivity.this.mLockScreenInfo.apkPath,
                                    result)) {
                        boolean resourceReady = SingletonRegistry.getLockScreenPresenter()
                                .applyByType(LocalLockScreenPreviewActivity.this.context,
                                        LocalLockScreenPreviewActivity.this.mLockScreenInfo);
                        launchPreview(resourceReady,
                                LocalLockScreenPreviewActivity.this.mLockScreenInfo.sceneZName,
                                LocalLockScreenPreviewActivity.this.mLockScreenInfo.sceneZName);
                    } else {
                        isSettingLockscreen = false;
                        showVerifyFailedDialog(true);
                    }
                }
                super.onPostExecute(result);
			}
		};
		loadTask.executeOnExecutor(ExecutorUtil.cachedExecutor);
    }

    /**
     * OK deletes the entry and passes retry on to deleteLockscreen; Cancel does nothing. The
     * failure is also logged asynchronously with the entry's type, cpid, name and full
     * description.
     */
    private void showVerifyFailedDialog(final boolean retry) {
        new QKAlertDialog.Builder(this).setMessage(R.string.verify_resource_failed).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LocalLockScreenPreviewActivity.this.deleteLockscreen(retry);
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
        if (this.mLockScreenInfo != null) {
            LogFileHelper.uploadLogAsync(1004,
                    LogFileHelper.buildErrorMessage(TAG, this.mLockScreenInfo.type,
                            this.mLockScreenInfo.cpid, this.mLockScreenInfo.sceneZName, null,
                            this.mLockScreenInfo.toString()));
        }
    }

    /**
     * Refused while the scene is applied. Zip lock screens come with a theme (doDelete also
     * removes the local theme with the same cpid), so they are refused while that theme is
     * current. Otherwise they ask for confirmation unless "never_tip_delete_theme_lockscreen" was
     * stored true, and OK stores the dialog's check box there. Other entries delete at once.
     */
    private void deleteLockscreen(final boolean openOnlineAfterDelete) {
        if (SingletonRegistry.getLockScreenPresenter().isSceneApplied(
                this.mLockScreenInfo.cpid, this.mLockScreenInfo.info, this.mLockScreenInfo.apkPath)) {
            ToastUtil.showToast(this.context, R.string.unallowed_delete);
        } else if (SingletonRegistry.getLockScreenPresenter()
                .isLockscreenZip(this.mLockScreenInfo.apkPath)) {
            if (ThemeUtil.isCurrentTheme(this.mLockScreenInfo.apkPath)) {
                ToastUtil.showToast(this.context, R.string.delete_using_theme);
            } else if (PreferenceStore2.getBoolean("never_tip_delete_theme_lockscreen", false)) {
                doDelete(openOnlineAfterDelete);
            } else {
                new QikuShowWindowDialog.Builder(this).setTitle(R.string.dlg_title_tip)
                        .setMessage(R.string.delete_lockscreen_theme_prompt).setCancelable(false)
                        .setPromptChecked(true).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PreferenceStore2.putBoolean("never_tip_delete_theme_lockscreen", ((QikuShowWindowDialog) dialog).isPromptChecked());
                                doDelete(openOnlineAfterDelete);
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).buildAndShow(true);
            }
        } else {
            doDelete(openOnlineAfterDelete);
        }
    }

    /**
     * Recycles and nulls every filled slot when the screen is destroyed.
     */
    private void recycleBitmaps() {
        if (this.previewBitmaps != null) {
            for (int i = 0; i < this.previewBitmaps.length; i++) {
                if (this.previewBitmaps[i] != null) {
                    this.previewBitmaps[i].recycle();
                    this.previewBitmaps[i] = null;
                }
            }
        }
    }

    private void reportOpenEvent() {
        // Called only for entries that go through verifyAndApply, and also sends the banner source
        // fields.
        StaticsUploader.reportOperation(this.mLockScreenInfo.type, this.mLockScreenInfo.cpid, 6, -1, 3, -1, -1, this.mFromBanner, this.mBannerId);
    }

    /**
     * After a delete the same index points at the next entry; if the deleted one was last, the
     * index moves back one. For example, deleting index 2 of 3 gives size 2, so the index becomes
     * 1; deleting the only entry gives index -1 and the screen finishes.
     */
    private void reloadAfterDelete() {
        this.mLockScreen = SingletonRegistry.getLockScreenPresenter().getLockScreenInfos();
        if (this.mCurrentPosition == this.mLockScreen.size()) {
            this.mCurrentPosition = this.mLockScreen.size() - 1;
        }
        if (this.mCurrentPosition == -1) {
            finish();
            return;
        }
        this.mLockScreenInfo = this.mLockScreen.get(this.mCurrentPosition);
        initView();
    }

    /**
     * Deletes in the background behind a wait dialog. On the main thread it then posts the bus
     * event, optionally opens the online preview, and moves on to the neighbouring entry.
     */
    private void doDelete(final boolean openOnlineAfterDelete) {
    	new AsyncDialogTask<Void, Void, Void>(this.context, getString(R.string.delete_wait)) {

            @Override
            public Void doInBackground(Void... params) {
            	return deleteInBackground();
			}

            @Override
            public void onPostExecute(Void result) {
            	onDeleteDone(result);
			}
            
            protected Void deleteInBackground() {
                boolean isLockscreenZip = SingletonRegistry.getLockScreenPresenter()
                        .isLockscreenZip(LocalLockScreenPreviewActivity.this.mLockScreenInfo.apkPath);
                SingletonRegistry.getLockScreenPresenter().deleteLockScreen(LocalLockScreenPreviewActivity.this.mLockScreenInfo, true);
                // For zip lock screens, the first local theme whose cpid matches is deleted too.
                if (isLockscreenZip) {
                    Iterator<ThemeInfo> localThemes = SingletonRegistry.getThemeFacade().getLocalThemes().iterator();
                    while (localThemes.hasNext()) {
                        ThemeInfo theme = localThemes.next();
                        if (theme.cpid == LocalLockScreenPreviewActivity.this.mLockScreenInfo.cpid) {
                            SingletonRegistry.getThemeFacade().deleteTheme(theme,true);
                            break;
                        }
                    }
                }
                return null;
            }
            
            protected void onDeleteDone(Void result) {
            	//after delete lockscreen and notify localList
            	EventBus.getDefault().post(new BusEvent(1537));
                // mLockScreenInfo still holds the deleted entry here, because reloadAfterDelete
                // runs afterwards, so the intent carries its cpid and chosen name.
                if (openOnlineAfterDelete) {
                    Intent intent = new Intent(LocalLockScreenPreviewActivity.this.context, OnlineLockScreenPreviewActivity.class);
                    intent.putExtra("rid", LocalLockScreenPreviewActivity.this.mLockScreenInfo.cpid);
                    intent.putExtra("rname", BusinessUtil.chooseUrl(LocalLockScreenPreviewActivity.this.mLockScreenInfo.sceneZName, LocalLockScreenPreviewActivity.this.mLockScreenInfo.sceneEName));
                    LocalLockScreenPreviewActivity.this.startActivity(intent);
                }
                LocalLockScreenPreviewActivity.this.reloadAfterDelete();
				super.onPostExecute(result);
			}
		}.executeOnExecutor(ExecutorUtil.cachedExecutor);
    }
}
