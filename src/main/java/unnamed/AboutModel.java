/*
 * Builds the ordered list of PreferenceBean rows for the about settings screen, choosing rows from
 * DeviceUtil and AdPreferences flags and wiring each row's behaviour before returning it. Confirm
 * rows start an AsyncDialogTask on ExecutorUtil.cachedExecutor when the positive button is
 * pressed. Their doInBackground does the slow work, and the post-execute step reports the outcome
 * with a toast. Toggle rows read their initial state from a stored value and write the new state
 * back on every change, so the next call to getAboutItems shows it. Link rows carry a URL resolved
 * from their title string.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.CompoundButton;

import com.dalrira.android.thememall.common.view.AsyncDialogTask;
import com.dalrira.android.thememall.download.DownloadService;
import com.dalrira.android.thememall.main.ForegroundSpanHelper;
import com.dalrira.android.thememall.user.PreferenceBean;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.List;

/**
 * describe : 设置页面一些列表item的item，统一在这里创建和初始化
 */
public final class AboutModel {
    private static final String TAG = "AboutModel";

    public static List<PreferenceBean> getAboutItems(Context context) {
        List<PreferenceBean> items = new ArrayList<>();

        items.add(createClearCacheItem(context));

        // The restore rows and the user experience row depend on the same flag in opposite ways,
        // so only one of this branch and the one below adds rows.
        if (!DeviceUtil.isCustomFlagEnabled()) {
            items.add(createRestoreAllItem(context));

            items.add(createRestoreResourcesItem(context));
        }

        // Ad promotion needs both that ads can be shown and that the always flag is off; ad
        // recommendation below needs only the second condition.
        if (AdPreferences.canShowAds() && !DeviceUtil.isAlwaysEnabled()) {
            items.add(createAdPromotionItem(context));
        }

        if (DeviceUtil.isCustomFlagEnabled()) {
            items.add(createUserExperienceItem(context));
        }

        items.add(createUserPolicyItem(context));

        items.add(createPrivacyPolicyItem(context));

        items.add(createCopyrightItem(context));

        if (!DeviceUtil.isAlwaysEnabled()) {
            items.add(createAdRecommendationItem(context));
        }

        return items;
    }

    /**
     * Confirm row that, once accepted, removes idle download notifications and temporary files
     * behind a progress dialog, with a time limit on how long the dialog stays up.
     */
    private static PreferenceBean createClearCacheItem(Context context) {
        ConfirmDialogPreference preferenceBean = new ConfirmDialogPreference(context.getString(R.string.clear_cache),
                context.getString(R.string.clear_cache_detail), context.getString(R.string.makesure_clean_cache));
        preferenceBean.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new AsyncDialogTask<Void, Void, Void>(context, R.string.cleaning_cache) {
                    // Set by whichever of the timeout runnable or the post-execute step runs
                    // first, so only the first of the two shows the success toast.
                    private boolean cleanDone = false;
                    // Milliseconds after onPreExecute at which the dialog is dismissed, even if
                    // cleaning is still running.
                    private final long timeoutMs = 12000;

                    @Override
                    public Void doInBackground(Void... params) {
                        return doCleanCache(params);
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        onCleanFinished(aVoid);
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        StaticsUploader.reportAppEntry(27, 2703);
                        // 超时后强制关闭对话框
                        MainThreadPoster.postDelayed((new Runnable() {
                            @Override
                            public void run() {
                                // Dismisses the dialog whether or not cleaning has finished; the
                                // toast follows only if the post-execute step has not already
                                // shown it.
                                dismissDialog(true);
                                if (!cleanDone) {
                                    cleanDone = true;
                                    ToastUtil.showToast(context, R.string.clean_cache_success);
                                }
                            }
                        }), timeoutMs);
                    }

                    protected Void doCleanCache(Void... params) {
                        //尝试清除掉没有取消掉的Notification
                        if (DownloadService.getInstance() != null) {
                            // Reached only when a DownloadService instance exists; the instance is
                            // fetched again for this call.
                            DownloadService.getInstance().clearIdleNotification(false);
                        }
                        //删除缓存
                        CacheCleaner.clearTempFiles();

                        return null;
                    }

                    protected void onCleanFinished(Void aVoid) {
                        // Keeps the base AsyncDialogTask post-execute handling, which the
                        // onPostExecute override would otherwise bypass.
                        super.onPostExecute(aVoid);
                        if (!cleanDone) {
                            ToastUtil.showToast(context, R.string.clean_cache_success);
                        }
                        cleanDone = true;
                    }
                }.executeOnExecutor(ExecutorUtil.cachedExecutor);
            }
        });
        return preferenceBean;
    }

    /**
     * Confirm row that asks the theme facade to restore the default theme. On success it runs a
     * fixed sequence of follow-up calls and exits the app.
     */
    private static PreferenceBean createRestoreAllItem(Context context) {
        ConfirmDialogPreference preferenceBean = new ConfirmDialogPreference(context.getString(R.string.restore_all),
                context.getString(R.string.restore_all_detail), context.getString(R.string.ensure_restore_to_default));
        preferenceBean.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String message = context.getResources().getString(R.string.restore_all_ing);
                new AsyncDialogTask<Void, Void, Void>(context, message) {
                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        StaticsUploader.reportAppEntry(27, 2704);
                    }

                    // Written by doRestore and read by onRestoreFinished; stays false when
                    // restoreDefaultTheme returns false.
                    private boolean restored = false;

                    @Override
                    public Void doInBackground(Void... params) {
                        return doRestore(params);
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        onRestoreFinished(aVoid);
                    }

                    protected Void doRestore(Void... params) {
                        restored = SingletonRegistry.getThemeFacade().restoreDefaultTheme(context);
                        return null;
                    }

                    protected void onRestoreFinished(Void aVoid) {
                        // The dialog is dismissed before choosing the success or failure branch,
                        // here instead of through super.onPostExecute.
                        dismissDialog(false);
                        if (restored) {
                            PersistManager.getInstance().deleteWithReason(context.getString(R.string.restore_all_detail));

                            // Announces the theme change by broadcast, after the persisted record
                            // has been deleted.
                            context.sendBroadcast(new Intent("com.dalrira.android.show.setThemeSuccess"));
                            RingtoneUtil.syncRingtones();
                            SystemUtil.resetFontScaleGlobally(context);
                            SkipUtil.hasPreferredLauncher(context);

                            SystemUtil.rebootDevice(context);
                            ToastUtil.showToast(context, R.string.resume_default_settings_succecss);

                            // The app exits 600 ms after the success toast is requested, not at
                            // once.
                            MainThreadPoster.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    BusinessUtil.exitApp();
                                }
                            }, 600);
                        } else {
                            // On failure nothing is deleted or broadcast; only the failure toast
                            // is shown and the app keeps running.
                            ToastUtil.showToast(context, R.string.resume_default_theme_failed);
                        }
                    }
                }.executeOnExecutor(ExecutorUtil.cachedExecutor);
            }
        });
        return preferenceBean;
    }

    /**
     * Confirm row that clears temporary files and recovers deleted system themes, then toasts and
     * exits the app after 600 ms. The finish step shows the success toast unconditionally.
     */
    private static PreferenceBean createRestoreResourcesItem(Context context) {
        ConfirmDialogPreference preferenceBean = new ConfirmDialogPreference(context.getString(R.string.restore_resources),
                context.getString(R.string.restore_resource_detail), context.getString(R.string.restore_resource_desc));
        preferenceBean.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new AsyncDialogTask<Void, Void, Void>(context, R.string.restore_all_ing) {
                    @Override
                    public Void doInBackground(Void... params) {
                        return doRestoreResources(params);
                    }

                    @Override
                    public void onPostExecute(Void aVoid) {
                        onRestoreResourcesFinished(aVoid);
                    }

                    protected Void doRestoreResources(Void... params) {
                        CacheCleaner.clearTempFiles();
                        SingletonRegistry.getThemeFacade().recoverDeletedSystemThemes();
                        return null;
                    }

                    protected void onRestoreResourcesFinished(Void aVoid) {
                        SkipUtil.hasPreferredLauncher(context);
                        ToastUtil.showToast(context, R.string.restore_resource_succecss);
                        MainThreadPoster.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BusinessUtil.exitApp();
                            }
                        }, 600);

                        // Here the base post-execute handling runs last, after the exit has been
                        // scheduled, whereas the clear-cache row runs it first.
                        super.onPostExecute(aVoid);
                    }
                }.executeOnExecutor(ExecutorUtil.cachedExecutor);
            }
        });
        // The row icon shows only when the stored "isdot" boolean is true; with no stored value it
        // stays hidden.
        preferenceBean.setIconVisible(PreferenceStore2.getBoolean("isdot", false));
        return preferenceBean;
    }

    /**
     * 用户体验改进计划
     */
    private static PreferenceBean createUserExperienceItem(Context context) {
        // Checked state starts from the "usr_experience" flag, the same key the listener writes,
        // so the toggle's value carries over when the list is rebuilt.
        CheckablePreferenceBean preferenceBean = new CheckablePreferenceBean(context.getString(R.string.user_experience),
                "", AdPreferences.getFlag("usr_experience"));
        preferenceBean.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                QikuLogger.debugFormat("AdPromotion", "Experience onCheckedChanged()  isChecked = %b", isChecked);
                AdPreferences.setFlag("usr_experience", isChecked);
                // StatManager is switched only when its current state differs from the toggle, so
                // a repeated event with the same value makes no call.
                if (StatManager.isEnabled() != isChecked) {
                    StatManager.setEnabled(isChecked);
                }
            }
        });
        return preferenceBean;
    }

    /**
     * 广告推荐
     */
    private static PreferenceBean createAdRecommendationItem(Context context) {

        // Initial state comes from "ad_privacy_info", which the listener below updates together
        // with the advertising privacy setting.
        CheckablePreferenceBean preferenceBean = new CheckablePreferenceBean(
                context.getString(R.string.advertising_recommendation),
                context.getString(R.string.ad_re_msg),
                AdPreferences.getFlag("ad_privacy_info"));
        preferenceBean.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e(TAG, "getAd_reCheckBox isChecked = " + isChecked);
                // Both stores change on each toggle: setAdvertisingPrivacy for the setting itself,
                // and the flag for this row's initial state next time.
                AdPreferences.setAdvertisingPrivacy(isChecked);
                AdPreferences.setFlag("ad_privacy_info", isChecked);
            }
        });
        return preferenceBean;
    }

    private static PreferenceBean createAdPromotionItem(Context context) {
        // Unlike the other toggles, this state goes through isAdPromotionEnabled and
        // setAdPromotionEnabled rather than a named flag.
        CheckablePreferenceBean preferenceBean = new CheckablePreferenceBean(context.getString(R.string.ad_promotion),
                "", AdPreferences.isAdPromotionEnabled());
        preferenceBean.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                QikuLogger.debugFormat("AdPromotion", "onCheckedChanged()  isChecked = %b", isChecked);
                AdPreferences.setAdPromotionEnabled(isChecked);
            }
        });
        return preferenceBean;
    }

    private static PreferenceBean createPrivacyPolicyItem(Context context) {
        // Title and summary use the same string, and resolveUrl also uses that string as the key
        // for finding the page URL.
        return new BrowserPreferenceBean(context.getString(R.string.privacy_policy), context.getString(R.string.privacy_policy),
                ForegroundSpanHelper.resolveUrl(context, context.getString(R.string.privacy_policy)));
    }

    private static PreferenceBean createUserPolicyItem(Context context) {
        return new BrowserPreferenceBean(context.getString(R.string.user_policy), context.getString(R.string.user_policy),
                ForegroundSpanHelper.resolveUrl(context, context.getString(R.string.user_policy)));
    }

    /**
     * Toggle backed by MindMeHelper's float permission, read when the row is built and written on
     * every change.
     */
    private static PreferenceBean createFloatTipItem(final Context context) {

        CheckablePreferenceBean preferenceBean = new CheckablePreferenceBean(context.getString(R.string.ai_float_tip),
                "", MindMeHelper.getFloatPermission(context));
        preferenceBean.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MindMeHelper.setFloatPermission(context, isChecked);
            }
        });
        return preferenceBean;
    }

    private static PreferenceBean createAccountCancellationItem(Context context) {

        // The intent names the target activity by class-name string and also sets an action;
        // IntentPreferenceBean gets it with the title string as its summary too.
        Intent i = new Intent();
        i.setComponent(new ComponentName(context, "com.dalrira.android.thememall.user.AccountCancellationActivity"));

        i.setAction("com.dalrira.android.show.setting.about.account_cancellation");

        return new IntentPreferenceBean(
                context.getString(R.string.account_cancellation),
                context.getString(R.string.account_cancellation),
                i);
    }

    private static PreferenceBean createCopyrightItem(Context context) {
        // Same pattern as the policy rows: one string serves as title, summary and URL lookup key.
        return new BrowserPreferenceBean(context.getString(R.string.copyright_announcement),
                context.getString(R.string.copyright_announcement),
                ForegroundSpanHelper.resolveUrl(context, context.getString(R.string.copyright_announcement)));
    }
}
