/*
 * Restores the default theme in the background: the whole theme when themeType is 0, otherwise
 * only the part that themeType selects. The task is its own callback. On success it reports a
 * statistic, shows a toast naming the restored part, broadcasts a success intent, posts bus event
 * 16 and clears PersistManager data. In old-man mode it also sends a back key. Failure and timeout
 * each show their own message.
 */
package com.dalrira.android.thememall.theme.task;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.os.show.R;

import de.greenrobot.event.EventBus;

import unnamed.DeviceUtil;
import unnamed.PersistManager;
import unnamed.SingletonRegistry;
import unnamed.SkipUtil;
import unnamed.StatReporter2;
import unnamed.ToastUtil;
import unnamed.DeviceConfig;

public class Restore2DefaultTask extends BaseThemeTask implements BaseThemeTask.ThemeTaskCallback {
    private Context context;
    private int themeType;

    /**
     * super(context) calls initCallback, which returns this, so the callback is wired before
     * themeType is set. themeType is only read later, in doInBackground and onSuccess.
     */
    public Restore2DefaultTask(Context context, int themeType) {
        super(context);
        this.context = context;
        this.themeType = themeType;
    }

    @Override
    public Object doInBackground(Object[] params) {
        return applyTheme();
    }

    protected Boolean applyTheme(Void... params) {
        // 0 means the whole theme; any other value goes to restoreDefaultThemeType as it is.
        if (0 == themeType) {
            return SingletonRegistry.getThemeFacade().restoreDefaultTheme(context);
        } else {
            return SingletonRegistry.getThemeFacade().restoreDefaultThemeType(context, themeType);
        }
    }

    @Override
    public void onSuccess() {
        StatReporter2.reportLongEvent(context, "apply_success", 0L, false);
        String set2defaultType = "";
        // The label goes between two string resources: type 15 gives set_to_default_theme +
        // contact_mms + theme_set_success. Type 0 and unlisted types leave it empty.
        switch (themeType) {
            case 0:
                set2defaultType = "";
                break;
            case 15:
                set2defaultType = context.getString(R.string.contact_mms);
                break;
            case 17:
                set2defaultType = context.getString(R.string.tabicon_title);
                break;
            default:
                break;
        }
        String setThemeSuccStr =
                context.getString(R.string.set_to_default_theme) + set2defaultType + context.getString(R.string.theme_set_success);
        ToastUtil.showToastIfNotEmpty(context, setThemeSuccStr);
        context.sendBroadcast(new Intent("com.dalrira.android.show.setThemeSuccess"));
        EventBus.getDefault().post(new BusEvent(16));
        if (!DeviceConfig.isMeDevice()) {
            SkipUtil.hasPreferredLauncher(context);
        }
        if (DeviceUtil.isOldManMode()) {
            // Instrumentation.sendKeyDownUpSync throws when called on the main thread, and
            // onSuccess runs there, so the simulated back press needs its own thread.
            new Thread() {

                @Override
                public void run() {
                    try {
                        Instrumentation inst = new Instrumentation();
                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        // The data is only cleared when the manager reports it available. It is marked unavailable
        // before deletion.
        if (PersistManager.getInstance().isAvailable()) {
            PersistManager persistManager = PersistManager.getInstance();
            persistManager.setAvailable(false);
            persistManager.deleteWithReason("Clear anything after set2DefaultTheme" + " " + "succeed");
        }
    }

    @Override
    public void onFailure() {
        StatReporter2.reportLongEvent(context, "apply_fail", 0L, false);
        ToastUtil.showToastIfResourceValid(context, R.string.resume_default_theme_failed);
    }

    @Override
    public void onTimeout() {
        // The dialog is dismissed here because the background work may still be running. If it
        // finishes later, onSuccess or onFailure still runs.
        this.dismiss();
        ToastUtil.showToast(context, R.string.resume_default_theme_overtime);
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
