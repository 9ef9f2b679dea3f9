/*
 * Applies a downloaded theme in the background, in three steps. If themePath is set, an APK is
 * installed silently, and the worker thread waits up to 15 seconds for the result. If install
 * succeeded, verification has not already passed and theme_type is 2, the theme file's MD5 is
 * checked against a value looked up in an in-memory cache, then a stored file, then the theme
 * entry. The theme is then applied through the facade method chosen by themeType and, for type 0,
 * by themeInfo.type. The flags md5Found and md5Valid record why the task failed, and onFailure
 * reads them to pick its message.
 */
package com.dalrira.android.thememall.theme.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.common.utils.ApkMountHelper;
import com.dalrira.os.show.R;

import de.greenrobot.event.EventBus;

import unnamed.BusinessUtil;
import unnamed.DeviceUtil;
import unnamed.QikuLogger;
import unnamed.Md5CacheHelper;
import unnamed.ResultCallback2;
import unnamed.SingletonRegistry;
import unnamed.SkipUtil;
import unnamed.StatReporter2;
import unnamed.ThemeUtil;
import unnamed.ToastUtil;
import unnamed.VerifyConfig;
import unnamed.DeviceConfig;

public class SetNonDefaultThemeTask extends BaseThemeTask implements BaseThemeTask.ThemeTaskCallback {

    private static final String TAG = "SetNonDefaultThemeTask";
    /**
     * Starts true, so with an empty path the install step is skipped and the apply step still
     * runs. The mount listener and each apply call overwrite it, and its final value is the task's
     * result.
     */
    private boolean applied = true;
    /**
     * Both stay true unless the MD5 step fails; onFailure reads them to tell a missing MD5 from a
     * mismatch.
     */
    private boolean md5Found = true;
    private boolean md5Valid = true;
    private ThemeInfo themeInfo;
    private int themeType;
    private String themePath;
    private ResultCallback2 listener;
    /**
     * Kept between runs and only fetched while still null.
     */
    private ThemeEntry themeEntry;
    private Context context;

    /**
     * themeInfo is dereferenced once install succeeds, and listener is called in some success and
     * failure paths, so both must be non-null when those paths run.
     */
    public SetNonDefaultThemeTask(Context context, String path, int type, ThemeInfo info, ResultCallback2 listener) {
        super(context);
        this.context = context;
        this.themePath = path;
        this.themeType = type;
        this.themeInfo = info;
        this.listener = listener;
    }

    @Override
    public Object doInBackground(Object[] params) {
        return applyTheme((Void[]) params);
    }

    protected Boolean applyTheme(Void... params) {
        if (!TextUtils.isEmpty(themePath)) {
            // The lock and the one-element array are final so the anonymous listener can share
            // them with this thread. mountDone covers a listener that fires before the wait
            // starts, even inside installApk itself: the wait is then skipped instead of blocking
            // for the full 15 seconds.
            final Object lock = new Object();
            final boolean[] mountDone = {false};
            ApkMountHelper helper = new ApkMountHelper();
            helper.setListener(new ApkMountHelper.OnApkMountListener() {
                @Override
                public void onSilentMount(int result) {
                    // Only result 1 counts as installed. Any other value makes applied false,
                    // which skips the MD5 and apply steps.
                    applied = (result == 1);
                    synchronized (lock) {
                        mountDone[0] = true;
                        lock.notifyAll();
                    }
                }
            });
            helper.installApk(context, themePath);
            // 等待静默安装结果，最多15秒
            try {
                synchronized (lock) {
                    if (!mountDone[0]) {
                        // The timeout is 15000 ms. If no result arrives in time, or the thread is
                        // interrupted, execution continues with applied unchanged.
                        lock.wait(15000);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (applied) {
            // 校验主题文件MD5
            if (!VerifyConfig.verifyPassed && themeInfo.theme_type == 2) {
                // Lookup order is memory cache, then MD5 file, then theme entry. A value found in
                // a slower store is written back to the faster ones: one from the file goes into
                // the cache, and one from the entry goes into both.
                String md5 = Md5CacheHelper.getCachedMd5(themeInfo.cpid);
                if (TextUtils.isEmpty(md5)) {
                    md5 = Md5CacheHelper.loadMd5File(themeInfo.cpid);
                    if (TextUtils.isEmpty(md5)) {
                        if (null == themeEntry) {
                            themeEntry = SingletonRegistry.getThemeFacade().getThemeEntry(0, themeInfo.cpid);
                        }
                        if (null != themeEntry) {
                            md5 = themeEntry.getMd5();
                            if (!TextUtils.isEmpty(md5)) {
                                Md5CacheHelper.saveCachedMd5(themeInfo.cpid, md5);
                                Md5CacheHelper.saveMd5File(themeInfo.cpid, md5);
                            }
                        } else {
                            // No theme entry means no reference MD5, so the task fails with
                            // md5Found false, and onFailure shows should_get_md5.
                            md5Found = false;
                            applied = false;
                            return applied;
                        }
                    } else {
                        Md5CacheHelper.saveCachedMd5(themeInfo.cpid, md5);
                    }
                }
                // On mismatch, md5Valid becomes false, and onFailure calls listener.onResult(true)
                // instead of showing a toast.
                if (!ThemeUtil.isMd5Match(this.themeInfo.themefile_path, md5)) {
                    md5Valid = false;
                    applied = false;
                    return applied;
                }
            }
            QikuLogger.debug(TAG, "mThemeInfo.type := " + this.themeInfo.type);
            QikuLogger.debug(TAG, "mThemeType := " + this.themeType);
            // A themeType other than 0, 15 or 17, or a type-0 theme whose type string matches none
            // of the three cases, leaves applied as it was after the earlier steps.
            switch (themeType) {
                case 0:
                    switch (themeInfo.type) {
                        case "common":
                            applied = SingletonRegistry.getThemeFacade().applyTheme(this.context, this.themeInfo);
                            break;
                        case "tiantianlocker":
                            applied = SingletonRegistry.getThemeFacade().applyTiantianTheme(this.context, this.themeInfo);
                            break;
                        case "dynamic":
                            applied = SingletonRegistry.getThemeFacade().applyDynamicTheme(context, themeInfo);
                            break;
                    }
                    break;
                case 15:
                    applied = SingletonRegistry.getThemeFacade().applyMmsTheme(this.context, this.themeInfo);
                    break;
                case 17:
                    applied = SingletonRegistry.getThemeFacade().applyIconTheme(this.context, this.themeInfo);
                    break;
                default:
                    break;
            }
        }
        return applied;
    }

    @Override
    public void onTimeout() {
        QikuLogger.debug(TAG, "change_theme_overtime");
        this.dismiss();
        ToastUtil.showToast(context, R.string.change_theme_overtime);
    }

    @Override
    public void onSuccess() {
        // Unlike the failure report, this one passes the theme's cpid as the event value.
        StatReporter2.reportLongEvent(context, "apply_success", themeInfo.cpid, false);
        String chooseUrl = BusinessUtil.chooseUrl(themeInfo.name, themeInfo.name_english);
        context.sendBroadcast(new Intent("com.dalrira.android.show.setThemeSuccess"));
        EventBus.getDefault().post(new BusEvent(16));
        // The text returned by chooseUrl for the two names goes between the theme_set and
        // theme_set_success strings.
        String setThemeSuccStr = context.getString(R.string.theme_set) + chooseUrl + context.getString(R.string.theme_set_success);
        ToastUtil.showToastIfNotEmpty(context, setThemeSuccStr);
        if (!DeviceConfig.isMeDevice()) {
            SkipUtil.hasPreferredLauncher(context);
            // listener.onComplete is only called in old-man mode on devices where isMeDevice is
            // false.
            if (DeviceUtil.isOldManMode()) {
                listener.onComplete();
            }
        }
    }

    @Override
    public void onFailure() {
        StatReporter2.reportLongEvent(context, "apply_fail", 0L, false);
        // Checks run in this order: a missing MD5 first, then a mismatch. Install failures and
        // facade calls that return false both fall through to the generic change_theme_failed
        // toast.
        if (!md5Found) {
            ToastUtil.showToast(context, R.string.should_get_md5);
        } else if (!md5Valid) {
            listener.onResult(true);
        } else {
            ToastUtil.showToast(context, R.string.change_theme_failed);
        }
    }

    @Override
    protected long getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    @Override
    protected ThemeTaskCallback initCallback() {
        return this;
    }
}
