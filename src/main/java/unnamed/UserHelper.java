/*
 * Builds the menu entries for the user page, keeps the four local counts in preferences, and runs
 * account steps. createLocalItems places the theme, wallpaper, ringtone and font entries at keys 0
 * to 3; saveNumbers and loadNumbers move a four-slot count array to and from PreferenceStore;
 * applyNumbers copies the loaded counts onto entries with the same keys, so that key layout must
 * stay in step across all three. createSettingItems builds the settings list, with some entries
 * depending on OS level and server config. The account methods test whether a login result names
 * another user, start a login, or load the default account in the background.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dalrira.android.thememall.main.CallshowGuideActivity;
import com.dalrira.android.thememall.main.LocalActivity;
import com.dalrira.android.thememall.theme.ui.CollectActivity;
import com.dalrira.android.thememall.user.AboutQikuShowActivity;
import com.dalrira.android.thememall.user.record.PurchasedRecordsActivity;
import com.dalrira.os.show.R;
import com.dalrira.uac.android.api.ErrInfo;
import com.dalrira.uac.android.api.OnResultListener;

/**
 * 用户相关帮助类
 */

public class UserHelper {

    private static final String TAG = "UserHelper";

    /**
     * Only static methods; no instances are made.
     */
    private UserHelper() {
    }
    /**
     * 创建本地条目
     */
    public static SparseArray<ItemInfo> createLocalItems(Context c) {
        // Keys come from the BundleKeys indexes 0 to 3, the layout that applyNumbers and the count
        // arrays rely on.
        SparseArray<ItemInfo> localItems = new SparseArray<>(4);
        //主题
        Intent themeIntent = new Intent(c, LocalActivity.class);
        // Each local entry opens LocalActivity and picks its module through the numeric "module"
        // extra; the three that follow also pass display_local true and custom_local_title false.
        themeIntent.putExtra("module", 0);
        localItems.put(
                BundleKeys.themeIndex,
                new ItemInfo(
                        R.drawable.menuitem_theme_icon,
                        c.getString(com.qq.e.R.string.app_name),
                        themeIntent,
                        BundleKeys.themeIndex
                )
        );
        //壁纸
        Intent wallpaperIntent = new Intent(c, LocalActivity.class);
        wallpaperIntent.putExtra("module", 25);
        wallpaperIntent.putExtra("display_local", true);
        wallpaperIntent.putExtra("custom_local_title", false);
        // The moduleType stored for this entry is BundleKeys.fontType, which is 3, while the
        // ringtone and font entries pass 4 and 5 as literals.
        localItems.put(
                BundleKeys.wallpaperIndex,
                new ItemInfo(
                        R.drawable.menuitem_wallpaper_icon,
                        c.getString(R.string.wallpaper),
                        wallpaperIntent,
                        BundleKeys.fontType
                )
        );
        //铃声
        Intent ringtoneIntent = new Intent(c, LocalActivity.class);
        ringtoneIntent.putExtra("module", 4);
        ringtoneIntent.putExtra("display_local", true);
        ringtoneIntent.putExtra("custom_local_title", false);
        localItems.put(
                BundleKeys.ringtoneIndex,
                new ItemInfo(
                        R.drawable.menuitem_ringtone_icon,
                        c.getString(R.string.tabringtone_title),
                        ringtoneIntent,
                        4
                )
        );
        //字库
        Intent fontIntent = new Intent(c, LocalActivity.class);
        fontIntent.putExtra("module", 5);
        fontIntent.putExtra("display_local", true);
        fontIntent.putExtra("custom_local_title", false);
        localItems.put(
                BundleKeys.fontIndex,
                new ItemInfo(
                        R.drawable.menuitem_font_icon,
                        c.getString(R.string.font_title),
                        fontIntent,
                        5
                )
        );

        return localItems;
    }

    /**
     * 创建设置条目
     */
    public static SparseArray<ItemInfo> createSettingItems(Context c) {
        // Keys are 1 to 5. The more-settings entry exists only above Marshmallow and the call show
        // entry only while the config allows it, so callers must expect keys 3 and 4 to be missing.
        // The favourites' news marks the second entry, the favourites (key 2).
        SparseArray<ItemInfo> settingItems = new SparseArray<>();

        //已购
        Intent boughtIntent = new Intent(c, PurchasedRecordsActivity.class);
        settingItems.put(1, new ItemInfo(R.drawable.res_update_pay,
                c.getString(R.string.bought_themes), boughtIntent, 2700));

        //收藏
        Intent collectIntent = new Intent(c, CollectActivity.class);
        settingItems.put(2, new ItemInfo(R.drawable.already_collect,
                c.getString(R.string.best_collect), collectIntent, 2701));

        //更多设置
        if (DeviceUtil.isAboveMarshmallow()) {
            Intent mashupIntent = new Intent();
            // The target is named by a class name string, so a wrong name shows up only when the
            // intent is started, not at compile time.
            mashupIntent.setClassName(c, "com.dalrira.android.thememall.user.mashup.MashupActivity");
            settingItems.put(3, new ItemInfo(R.drawable.ic_moresetting,
                    c.getString(R.string.more_setting), mashupIntent, 16658));
        }

        //来电秀
        if (ServerConfigResolver.getInstance().getNeedCallshowMenu()) {
            Intent callshowIntent = new Intent(c, CallshowGuideActivity.class);
            settingItems.put(4, new ItemInfo(R.drawable.menuitem_ringtone_icon,
                    c.getString(R.string.callshow), callshowIntent, 16657));
        }

        //关于
        Intent aboutIntent = new Intent(c, AboutQikuShowActivity.class);
        settingItems.put(5, new ItemInfo(R.drawable.ic_aboutus,
                c.getString(R.string.about_us), aboutIntent, 2702));

        return settingItems;
    }

    public static void setLocalCount(int localType, int count) {
        // Only forwards to StaticsUploader.reportAppEntry; nothing is kept here.
        StaticsUploader.reportAppEntry(localType, count);
    }

    public static void saveNumbers(Context context, int[] numbers) {
        // On a null context or a null or empty array it only logs, and earlier stored counts stay
        // as they were.
        if (context == null || numbers == null || numbers.length == 0) {
            QikuLogger.debug(TAG, "cache local numbers ,but context or local number array is error! ");
            return;
        }
        // Exactly four counts are needed, slot i going under the key for index i; for example {3,
        // 7, 0, 2} stores theme 3, wallpaper 7, ring 0, font 2.
        if (numbers.length != 4) {
            QikuLogger.debug(TAG, "cache numbers,but numbers is not match! ");
            return;
        }
        PreferenceStore.putInt(context, BundleKeys.themeNumberKey, numbers[0]);
        PreferenceStore.putInt(context, BundleKeys.wallpaperNumberKey, numbers[1]);
        PreferenceStore.putInt(context, BundleKeys.ringNumberKey, numbers[2]);
        PreferenceStore.putInt(context, BundleKeys.fontNumberKey, numbers[3]);
    }

    /**
     * 加载主题四个个数，
     *
     * @param context 上下文
     * @return 只会返回一个长度为4的数组，且数组下标和index相对应
     */
    public static int[] loadNumbers(Context context) {
        // Starts at zeros, so a null context, or a key never saved, gives 0 in that slot; the read
        // order doesn't matter because each slot is set by its index.
        int[] numbers = {0, 0, 0, 0};
        if (context == null) {
            return numbers;
        }
        numbers[0] = PreferenceStore.getInt(context, BundleKeys.themeNumberKey, 0);
        numbers[3] = PreferenceStore.getInt(context, BundleKeys.fontNumberKey, 0);
        numbers[1] = PreferenceStore.getInt(context, BundleKeys.wallpaperNumberKey, 0);
        numbers[2] = PreferenceStore.getInt(context, BundleKeys.ringNumberKey, 0);
        return numbers;
    }

    /**
     * 应用主题、字库等显示数目
     */
    public static void applyNumbers(Context context, SparseArray<ItemInfo> localItems) {
        if (context == null || localItems == null || localItems.size() == 0) {
            return;
        }

        int[] numbers = UserHelper.loadNumbers(context);
        // Looks up the item whose key equals the slot index, so localItems must hold keys 0 to 3
        // as createLocalItems builds them; with any of those missing, get returns null and the
        // call throws.
        for (int i = 0; i < numbers.length; i++) {
            localItems.get(i).setLocalNumber(numbers[i]);
        }
    }

    //判断当前登录用户是否有变化
    public static boolean isAccountChanged(Bundle result) {
        // Returns false when the bundle lacks uid or tkt, when no user is stored, or when either
        // new value is empty, and true when the stored pair is incomplete.
        if (result == null) {
            return false;
        }

        if (!result.containsKey("uid") || !result.containsKey("tkt")) {
            return false;
        }

        UserInfo2 userInfo = AccountHelper.getInstance().getUserInfo2();
        if (userInfo == null) {
            return false;
        }

        String newUid = result.getString("uid");
        String newTkt = result.getString("tkt");
        if (TextUtils.isEmpty(newTkt) || TextUtils.isEmpty(newUid)) {
            return false;
        }

        String oldUid = userInfo.getUid();
        String oldTkt = userInfo.getTkt();
        if (TextUtils.isEmpty(oldTkt) || TextUtils.isEmpty(oldUid)) {
            return true;
        }

        // With stored uid u1 and tkt t1, a result of u1 and t2 gives true, u2 and t1 gives true,
        // and u1 and t1 gives false.
        return !oldTkt.equals(newTkt) || !oldUid.equals(newUid);
    }

    public static void forwardCloudLogin() {
        QikuLogger.debug(TAG, "forwardCloudLogin");
        // When the switch is off or a user is already signed in, no login starts; a signed-in user
        // only gets score rules loaded if no score is held yet.
        if (!FeatureSwitch.isEnabled() || AccountHelper.getInstance().isLoggedIn()) {
            if (AccountHelper.getInstance().isLoggedIn()) {
                if (ScoreManager.getInstance().getUserScore() == null) {
                    ScoreManager.getInstance().initUserScoreRules();
                }
            }
            return;
        }

        try {
            // On success the score rules are loaded; on error a non-empty message is shown as a
            // toast via MainThreadPoster, since the callback's thread isn't assumed to be the main
            // one; cancel only logs.
            AccountHelper.getInstance().login2(new OnResultListener() {
                @Override
                public void onResult(Bundle bundle) {
                    ScoreManager.getInstance().initUserScoreRules();
                }

                @Override
                public void onError(ErrInfo errInfo) {
                    QikuLogger.debug(TAG, "login error:" + errInfo.getMessage() + ", detail:" + errInfo.getDetail());
                    final String errorMsg = errInfo.getMessage();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        MainThreadPoster.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(AppInitializer.getAppContext(), errorMsg);
                            }
                        });
                    }
                }

                @Override
                public void onCancel() {
                    QikuLogger.debug(TAG, "login cancel");
                }
            });
        } catch (Exception e) {
            // An exception while starting the login is logged and dropped, with no retry.
            QikuLogger.debug(TAG, "forwardCloudLogin e := " + e);
        }
    }

    public static void setupAccount() {
        // Returns at once when a user is signed in or either of the two switches is on.
        if (AccountHelper.getInstance().isLoggedIn()
                || FeatureSwitch.shouldShowLockscreenGuide()
                || EtcConfigController.getInstance().isSprdSwitch()) {
            QikuLogger.debug(TAG, "Account is logged already OR network limited");
            return;
        }

        // The default account is fetched on ExecutorUtil.jsonExecutor, off the caller's thread;
        // initTkt2 runs only on a non-null result, and an exception or null result leaves the
        // account state unchanged.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                Bundle result = null;
                try {
                    result = (Bundle) AccountHelper.getInstance().getDefaultAccount2(false, null).getResult();
                } catch (Exception e) {
                    QikuLogger.error(TAG, "setupAccount e := " + e);
                    e.printStackTrace();
                }

                if (result != null) {
                    AccountHelper.getInstance().initTkt2();
                    return true;
                }
                return false;
            }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

}
