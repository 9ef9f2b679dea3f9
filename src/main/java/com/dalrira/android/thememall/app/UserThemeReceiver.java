/*
 * Handles the app's broadcasts: notification click, delete and full-screen events, boot, and debug
 * switches for the server environment, logging, strict mode and the server host. onReceive turns a
 * notification click into a launch of QikuShowActivity carrying the original extras, and passes
 * every other action to handleAction. handleAction checks actions in order and returns after the
 * first match. Its click branch reads the pushed "entity" JSON, reports statistics, and either
 * opens a list screen directly or routes a detail screen through ThememallHomeActivity with
 * openRedirectActivity; ring pushes start a download instead. Failures in the click branch fall
 * back to opening ThememallHomeActivity.
 */
package com.dalrira.android.thememall.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalrira.android.thememall.bean.entry.FontEntryEx;
import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.android.thememall.bean.ring.RingFileInfo;
import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.android.thememall.font.OnlineFontPreview;
import com.dalrira.android.thememall.main.QikuShowActivity;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.dalrira.android.thememall.theme.ui.OnlineThemeDetailActivity;
import com.dalrira.android.thememall.wallpaper.view.LocalDynamicWallpaperActivity;
import com.dalrira.android.thememall.wallpaper.view.LocalLockscreenActivity;
import com.dalrira.android.thememall.wallpaper.view.OnlineDynamicWallpaperPreview;
import com.dalrira.android.thememall.wallpaper.view.OnlineLargeWallpaperPreview;
import com.dalrira.android.thememall.wallpaper.view.OnlineLockScreenPreviewActivity;

import org.json.JSONObject;

import unnamed.AppInitializer;
import unnamed.AppState;
import unnamed.BubbleTipNotifier;
import unnamed.BusinessUtil;
import unnamed.DomainUrls;
import unnamed.FeatureSwitch;
import unnamed.PushDataParser;
import unnamed.QikuLogger;
import unnamed.SingletonRegistry;
import unnamed.SkipUtil;
import unnamed.StatReporter2;
import unnamed.StaticsUploader;
import unnamed.SystemUtil;
import unnamed.ToastUtil;
import unnamed.VerifyConfig;

public class UserThemeReceiver extends BroadcastReceiver {

    public static final String bootCompletedAction = "uitechno.android.intent.action.BOOT_COMPLETED";

    // “切换测试环境”广播action
    public static final String testServiceAction = "com.dalrira.android.show.intent.testservice";
    // “切换正式环境”广播action
    public static final String formServiceAction = "com.dalrira.android.show.intent.formservice";
    public static final String openLogAction = "com.dalrira.android.show.intent.openlog";
    // strict mode广播，日志位置：/data/system/dropbox
    public static final String strictModeAction = "com.dalrira.android.show.intent.strict_mode";
    // “切换服务器域名”广播
    public static final String switchHostAction = "com.dalrira.android.show.intent.switch_host";

    //当用户点击推送消息额时候发生的广播
    public static final String notificationClickAction = "com.dalrira.android.NOTIFICATION_CLICK_INTENT";
    //当删除某一条推送消息，或者清理了所有推送消息，都会发送该action，并且带上一些extra数据
    public static final String notificationDeleteAction = "com.dalrira.android.NOTIFICATION_DELETE_INTENT";
    /**
     * Full-screen notifications only report statistics; no screen is opened.
     */
    public static final String notificationFullScreenAction = "com.dalrira.android.NOTIFICATION_FULL_SCREEN_INTENT";
    //在点击推送消息的时候额外带上这个参数，可以告知打开的activity知道是那个界面。
    public static final String pushActivityExtra = "push_activity";

    private static final String TAG = "UserThemeReceiver";
    //壁纸类型
    @Deprecated
    private static final int wallpaperTypeKey = 48;
    private final int limit = 8;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // Clicks received here never reach handleAction. The intent is copied with its action and
        // extras, retargeted to QikuShowActivity and started in a new task, so the click branch in
        // handleAction runs only when handleAction is called directly with a click intent.
        if (action.equals(notificationClickAction)) {
            Intent realIntent = new Intent(intent);
            realIntent.setClass(context, QikuShowActivity.class);
            // 设置新的activity进行推送的redirect
            realIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            realIntent.putExtra(pushActivityExtra, true);
            SkipUtil.startIntentSafely(context, realIntent);
            return;
        }
        handleAction(context, intent);
    }

    /**
     * Compares the action with each known value in turn and returns after the first handled one;
     * unknown actions fall through with no effect.
     */
    public static void handleAction(Context context, Intent intent) {

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        QikuLogger.debug(TAG, "Action = " + action);

        // Boot completion is recognised and ignored.
        if (action.equals(bootCompletedAction)) {
            return;
        }

        if (action.equals(testServiceAction)) {
            // Only flips the in-memory flag; nothing is persisted, unlike the online switch below.
            VerifyConfig.isTestEnvironment = true;
            ToastUtil.showToastIfNotEmpty(context, "成功切换至测试服务器");
            return;
        }

        if (action.equals(formServiceAction) || action.equals(openLogAction)) {
            // The "isOnline" flag is written to the "push_msg" preferences only when the feature
            // switch was off. Either action also switches back to the production environment.
            if (!FeatureSwitch.isEnabled()) {
                context.getSharedPreferences("push_msg", Context.MODE_PRIVATE).edit().putBoolean("isOnline", true).apply();
                FeatureSwitch.setEnabled(true);
            }
            VerifyConfig.isTestEnvironment = false;
            ToastUtil.showToastIfNotEmpty(context, "打开在线功能开关 Action -> " + action);
            return;
        }

        if (action.equals(strictModeAction)) {
            // Sets the legacy policy flag before enabling strict mode.
            VerifyConfig.isLegacyPolicy = true;
            SystemUtil.enableStrictMode();
            ToastUtil.showToastIfNotEmpty(context, "打开严格模式，日志位置：/data/system/dropbox");
            return;
        }

        if (action.equals(switchHostAction)) {
            if (!TextUtils.isEmpty(intent.getStringExtra("host"))) {
                String host = intent.getStringExtra("host").trim();
                intent.getStringExtra("virtual");
                if (host.contains("http://")) {
                    host = host.replace("http://","");
                }
                DomainUrls.onDomainResolved(host);
                ToastUtil.showToastIfNotEmpty(context, "switch to " + host);
            }
            return;
        }

        if (action.equals(notificationDeleteAction)) {
            // 清理未读推送数量
            BubbleTipNotifier.resetUnreadBadge(context);
            int pushType;
            int messageId;
            int taskId;
            String title;
            try {
                // Each numeric extra defaults to -1 when absent; the values are only logged.
                pushType = intent.getIntExtra("pushtype", -1);
                messageId = intent.getIntExtra("messageid", -1);
                taskId = intent.getIntExtra("taskid", -1);
                title = intent.getStringExtra("title");
            } catch (Exception e) {
                QikuLogger.errorWithException(TAG, e);
                return;
            }
            //接收到推送消息被清除的广播，首先上传统计信息
            StaticsUploader.reportTitleBatch(3103, title);
            QikuLogger.debug(TAG, "pushType = "+pushType +",taskId = "+taskId +",messageId = "+messageId);
            return;
        }

        if (action.equals(notificationClickAction)) {

            // 跳转到对应的bean，可能是锁屏，主题，壁纸，铃声，字体这5个中的一个
            String pushInfo = null;
            String pushInfoJson = null;
            String title = null;
            // If reading the extras throws, the home screen opens and nothing is reported.
            try {
                pushInfo = intent.getStringExtra("entity");
                pushInfoJson = intent.getStringExtra("entityJson");
                title = intent.getStringExtra("title");
            } catch (Exception e) {
                QikuLogger.errorWithException(TAG, e);
                e.printStackTrace();
                Intent targetIntent = new Intent(context, ThememallHomeActivity.class);
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                SkipUtil.startIntentSafely(context, targetIntent);
                return;
            }
            //接收到推送消息，首先上传统计信息
            StaticsUploader.reportTitleBatch(3102, title);
            try {
                // "entity" must be JSON with an int "pushtype" and a boolean "isorder". A missing
                // key throws and lands in the catch below, which opens the home screen.
                JSONObject jo =  new JSONObject(pushInfo);
                int pushType = jo.getInt("pushtype");
                boolean isorder = jo.getBoolean("isorder");
                QikuLogger.debug(TAG, "pushType = " + pushType +", isOrder = "+ isorder);
                //pushType:3 wallpaper 4 ring 5 font 13 dynamic wallpaper 6 lockscreen 0 theme 33 banner
                Context ctx = AppInitializer.getAppContext();
                StatReporter2.reportExtendedEvent(ctx, "click", pushInfo, "", "",
                        "", "", "com.xmpp.action.NOTIFICATION.1013181", "");
                // For most types, isorder true opens a list screen directly through SkipUtil. When
                // false, the full item is parsed from "entityJson", its id is removed from
                // AppState's pending ids, and its detail screen opens through
                // openRedirectActivity. An unknown pushType does nothing.
                switch (pushType) {
                    case 0:
                        //主题推送
                        if (isorder) {
                            Intent targetIntent = new Intent(context, ThememallHomeActivity.class);
                            // The "flag" extra given to the home screen differs by type: 0 for
                            // theme and banner, 1 for wallpaper, 4 for ring, 3 for font.
                            targetIntent.putExtra("flag", 0);
                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            SkipUtil.startIntentSafely(context, targetIntent);
                        } else {
                            ThemeEntry theme = PushDataParser.parseThemeEntry(pushInfoJson);
                            AppState.getInstance().getPendingIds().remove(theme.getId());
                            Intent targetIntent = new Intent();
                            targetIntent.setClass(context, OnlineThemeDetailActivity.class);
                            targetIntent.putExtra("rid", theme.getRid());
                            String rName = BusinessUtil.chooseUrl(theme.getName(), theme.getEnname());
                            targetIntent.putExtra("rname", rName);
                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            openRedirectActivity(context, targetIntent);
                        }
                        break;
                    case 3:
                        //壁纸推送
                        if (isorder) {
                            Intent targetIntent = new Intent(context, ThememallHomeActivity.class);
                            targetIntent.putExtra("flag", 1);
                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            SkipUtil.startIntentSafely(context, targetIntent);
                        } else {
                            WallpaperEntry wallpaperEntry =
                                    PushDataParser.parseWallpaperEntry(pushInfoJson);
                            AppState.getInstance().getPendingIds().remove(wallpaperEntry.id);
                            // The large preview shows the shared preview list; the pushed wallpaper is its only item.
                            SingletonRegistry.getWallpaperPresenter().getWallpaperEntries().clear();
                            SingletonRegistry.getWallpaperPresenter().getWallpaperEntries().add(wallpaperEntry);
                            Intent targetIntent = new Intent(context, OnlineLargeWallpaperPreview.class);
                            // Position 0 points at the single entry placed in the shared list just
                            // above.
                            targetIntent.putExtra("wallpaper_position", 0);
                            targetIntent.putExtra("wallpaper_type_key", wallpaperTypeKey);
                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            openRedirectActivity(context, targetIntent);
                        }
                        break;
                    case 4:
                        //铃声推送
                        if (isorder) {
                            Intent targetIntent = new Intent(context, ThememallHomeActivity.class);
                            targetIntent.putExtra("flag", 4);
                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            SkipUtil.startIntentSafely(context, targetIntent);
                        } else {
                            RingFileInfo ringFileInfo = PushDataParser.parseRingFileInfo(pushInfoJson);
                            AppState.getInstance().getPendingIds().remove(ringFileInfo.id);
                            // Ring pushes open no screen. A download item built from the ring's
                            // cpid, path and file name is queued with the app's download manager.
                            DownloadItem downloadItem = new DownloadItem(6);
                            downloadItem.setCpid(ringFileInfo.cpid);
                            downloadItem.setURL(ringFileInfo.path);
                            downloadItem.setName(ringFileInfo.fname);
                            AppState.getInstance().getDownloadManager().requestDownload(downloadItem);
                        }
                        break;
                    case 5:
                        //字体推送
                        if (isorder) {
                            Intent targetIntent = new Intent(context, ThememallHomeActivity.class);
                            targetIntent.putExtra("flag", 3);
                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            SkipUtil.startIntentSafely(context, targetIntent);
                        } else {
                            FontEntryEx fontEntryEx = PushDataParser.parseFontEntry(pushInfoJson);
                            AppState.getInstance().getPendingIds().remove(fontEntryEx.getId());
                            Intent targetIntent = new Intent();
                            targetIntent.setClass(context, OnlineFontPreview.class);
                            targetIntent.putExtra("rid", fontEntryEx.getId());
                            targetIntent.putExtra("rname", fontEntryEx.getName());
                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            openRedirectActivity(context, targetIntent);
                        }
                        break;
                    case 13:
                        //动态壁纸推送
                        if (isorder) {
                            // Dynamic wallpaper and lockscreen list pushes open their local
                            // activities directly, without a "flag", instead of the home screen.
                            Intent targetIntent = new Intent(context, LocalDynamicWallpaperActivity.class);
                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            SkipUtil.startIntentSafely(context, targetIntent);
                        } else {
                            LockScreenEntry dynEntry = PushDataParser.parseLockScreenDetails(pushInfoJson);
                            AppState.getInstance().getPendingIds().remove(dynEntry.getId());
                            Intent targetIntent = new Intent();
                            targetIntent.setClass(context, OnlineDynamicWallpaperPreview.class);
                            targetIntent.putExtra("rid", dynEntry.getId());
                            String rName = BusinessUtil.chooseUrl(dynEntry.getName(), dynEntry.getEnname());
                            targetIntent.putExtra("rname", rName);
                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            openRedirectActivity(context, targetIntent);
                        }
                        break;
                    case 6:
                        //锁屏推送
                        if (isorder) {
                            Intent targetIntent = new Intent(context, LocalLockscreenActivity.class);
                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            SkipUtil.startIntentSafely(context, targetIntent);
                        } else {
                            LockScreenEntry lockscreen = PushDataParser.parseLockScreenEntry(pushInfoJson);
                            AppState.getInstance().getPendingIds().remove(lockscreen.getId());
                            Intent targetIntent = new Intent();
                            targetIntent.setClass(context, OnlineLockScreenPreviewActivity.class);
                            targetIntent.putExtra("rid", lockscreen.getId());
                            String rName = BusinessUtil.chooseUrl(lockscreen.getName(), lockscreen.getEnname());
                            targetIntent.putExtra("rname", rName);
                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            openRedirectActivity(context, targetIntent);
                        }
                        break;
                    case 33:
                        //Banner推送
                        if (isorder) {
                            Intent targetIntent = new Intent(context, ThememallHomeActivity.class);
                            targetIntent.putExtra("flag", 0);
                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            SkipUtil.startIntentSafely(context, targetIntent);
                        } else {
                            // The banner target is built from the "extra" string in the entity
                            // itself, not from "entityJson". getString throws when the key is
                            // missing, which lands in the catch and opens the home screen; an
                            // empty value is only logged.
                            String extra = jo.getString("extra");
                            if (!TextUtils.isEmpty(extra)) {
                                QikuLogger.debugFormat(TAG, "onReceive:banner:extra = %s", extra);
                                Intent targetIntent = SkipUtil.buildIntentFromJson(context, extra, "qiku.intent.action.banner.activity", null);
                                openRedirectActivity(context, targetIntent);
                            } else {
                                QikuLogger.debug(TAG, "want to banner,but extra values is missing! ");
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                QikuLogger.errorWithException(TAG, e);
                e.printStackTrace();
                Intent targetIntent = new Intent(context, ThememallHomeActivity.class);
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                SkipUtil.startIntentSafely(context, targetIntent);
            }
        } else if (action.equals(notificationFullScreenAction)) {
            // The title is read and reported; failures are only printed.
            try {
                //接收到强推消息会发送这个广播,上传统计数据
                String title = intent.getStringExtra("title");
                StaticsUploader.reportTitleBatch(3101, title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Puts the target intent into the "targetIntent" extra of a home-screen intent with "redirect"
     * set to true. NEW_TASK is needed when the context is not an Activity, as with a receiver's
     * context.
     */
    private static void openRedirectActivity(Context context, Intent intent) {
        // 交由首页activity跳转到目标activity
        Intent redirectIntent = new Intent(context, ThememallHomeActivity.class);
        redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        redirectIntent.putExtra("redirect", true);
        redirectIntent.putExtra("targetIntent", intent);
        context.startActivity(redirectIntent);
    }
}
