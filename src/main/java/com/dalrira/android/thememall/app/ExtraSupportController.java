/*
 * Acts as a pass-through activity. It reads an int "flag" extra, picks a target activity by its
 * fully qualified class name and builds that target's extras, either from fixed values or copied
 * from the incoming intent. It then reports the network state, starts the target and finishes
 * itself. setTargetClass checks by reflection that the class exists before the intent is sent.
 * Banner-style targets receive a BannerInfo built by copyBannerExtras. The home target receives a
 * flag translated by mapTargetToFlag.
 */
package com.dalrira.android.thememall.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalrira.android.thememall.external.banner.BannerInfo;
import com.dalrira.os.show.R;

import unnamed.FeatureSwitch;
import unnamed.QikuLogger;
import unnamed.StatReporter2;
import unnamed.UserHelper;

public class ExtraSupportController extends Activity {

    /**
     * Values of the int "flag" extra that onCreate switches on. 14 has no case of its own and,
     * like any other unlisted value, goes to the default branch. The values 0 to 4 are also reused
     * as the "flag" handed on to the home activity.
     */
    public static final int FLAG_LOCAL_THEMES = 0;
    public static final int FLAG_LOCAL_WALLPAPERS = 1;
    public static final int FLAG_LOCAL_LOCKSCREENS = 2;
    public static final int FLAG_LOCAL_FONTS = 3;
    public static final int FLAG_LOCAL_RINGS = 4;
    public static final int FLAG_LOCAL_DYNAMIC_WALLPAPERS = 5;
    public static final int FLAG_HOME = 6;
    public static final int FLAG_HOT_THEME_BANNER = 7;
    public static final int FLAG_CATEGORY_TOPIC = 8;
    public static final int FLAG_HOT_WALLPAPER_BANNER = 9;
    public static final int FLAG_ONLINE_WALLPAPERS = 10;
    public static final int FLAG_LOCAL_THEMES_KIND_17 = 11;
    public static final int FLAG_LOCAL_THEMES_KIND_15 = 12;
    public static final int FLAG_ONLINE_THEME_DETAIL = 13;
    public static final int FLAG_UNUSED_14 = 14;
    public static final int FLAG_ONLINE_FONT_PREVIEW = 15;
    public static final int FLAG_ONLINE_LOCKSCREEN_PREVIEW = 16;
    public static final int FLAG_ONLINE_DYNAMIC_WALLPAPER_PREVIEW = 17;
    public static final int FLAG_BANNER_DETAIL = 18;
    public static final int FLAG_H5_WEB = 19;
    public static final int FLAG_SPECIAL_COMMEND = 20;
    public static final int FLAG_COLUMN_DETAIL = 21;

    private static final String TAG = "ExtraSupportController";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int flag;
        try {
            // A missing extra yields -1, which reaches the default branch. Returning here happens
            // before the try/finally below, so account setup and finish() are not reached on this
            // path.
            flag = getIntent().getIntExtra("flag", -1);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            Intent targetIntent = new Intent();
            // display_local is true only when the feature switch is off. Only some local-list
            // cases forward it.
            boolean isDisplayLocal = !FeatureSwitch.isEnabled();
            QikuLogger.debug(TAG, "Flag from extra = " + flag);
            switch (flag) {
                case FLAG_LOCAL_THEMES:
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.theme.ui.LocalThemeListActivity");
                    targetIntent.putExtra("display_local", isDisplayLocal);
                    targetIntent.putExtra("theme_type", 0);
                    break;
                case FLAG_LOCAL_WALLPAPERS:
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.wallpaper.view.LocalWallpaperListActivity");
                    targetIntent.putExtra("display_local", isDisplayLocal);
                    break;
                case FLAG_LOCAL_LOCKSCREENS:
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.wallpaper.view.LocalLockscreenActivity");
                    break;
                case FLAG_LOCAL_FONTS:
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.font.LocalFontListActivity");
                    targetIntent.putExtra("display_local", isDisplayLocal);
                    break;
                case FLAG_LOCAL_RINGS:
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.ring.ui.LocalRingListActivity");
                    targetIntent.putExtra("display_local", isDisplayLocal);
                    targetIntent.putExtra("ring_key", 0);
                    break;
                case FLAG_LOCAL_DYNAMIC_WALLPAPERS:
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.wallpaper.view.LocalDynamicWallpaperActivity");
                    break;
                case FLAG_HOME:
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.main.ThememallHomeActivity");
                    // The target defaults to 0. For example, target 2 is sent on as flag 4
                    // (FLAG_LOCAL_RINGS) and target 3 as flag 3 (FLAG_LOCAL_FONTS).
                    int target = getIntent().getIntExtra("target", 0);
                    targetIntent.putExtra("flag", mapTargetToFlag(target));
                    break;
                case FLAG_HOT_THEME_BANNER: {
                    // Builds the banner here instead of copying extras. Only a localized name and
                    // a fixed module type are set, and the result goes to the same activity as
                    // FLAG_BANNER_DETAIL under the banner_info key.
                    BannerInfo bannerInfo = new BannerInfo();
                    bannerInfo.setBannerName(getString(R.string.hot_theme_sort));
                    bannerInfo.setModuleType(61440);

                    setTargetClass(targetIntent, "com.dalrira.android.thememall.external.banner.BannerDetailActivity");
                    targetIntent.putExtra("banner_info", bannerInfo);

                    break;
                }
                case FLAG_HOT_WALLPAPER_BANNER: {
                    // Same pattern as the hot theme banner, with its own name string and module
                    // type.
                    BannerInfo bannerInfo = new BannerInfo();
                    bannerInfo.setBannerName(getString(R.string.hot_wallpaper_sort));
                    bannerInfo.setModuleType(61488);

                    setTargetClass(targetIntent, "com.dalrira.android.thememall.external.banner.BannerDetailActivity");
                    targetIntent.putExtra("banner_info", bannerInfo);

                    break;
                }
                case FLAG_CATEGORY_TOPIC:
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.main.CategoryTopicActivity");
                    targetIntent.putExtra("type", 61441);
                    targetIntent.putExtra("title", getString(R.string.footer_banner_recommend));
                    break;
                case FLAG_ONLINE_WALLPAPERS:
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.wallpaper.view.OnlineWallpaperListActivity");
                    targetIntent.putExtra("type", 61489);
                    targetIntent.putExtra("title", getString(R.string.footer_banner_recommend));
                    break;
                case FLAG_LOCAL_THEMES_KIND_17:
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.theme.ui.LocalThemeListActivity");
                    targetIntent.putExtra("theme_type", 17);
                    break;
                case FLAG_LOCAL_THEMES_KIND_15:
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.theme.ui.LocalThemeListActivity");
                    targetIntent.putExtra("theme_type", 15);
                    break;
                case FLAG_SPECIAL_COMMEND:
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.external.push.SpecialCommendActivity");
                    copyBannerExtras(targetIntent);
                    break;
                case FLAG_ONLINE_THEME_DETAIL:
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.theme.ui.OnlineThemeDetailActivity");
                    // Absent extras pass on rid 0 and a null rname. The next three preview cases
                    // forward the same pair in the same way.
                    targetIntent.putExtra("rid", getIntent().getLongExtra("rid", 0));
                    targetIntent.putExtra("rname", getIntent().getStringExtra("rname"));
                    break;
                case FLAG_ONLINE_FONT_PREVIEW:
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.font.OnlineFontPreview");
                    targetIntent.putExtra("rid", getIntent().getLongExtra("rid", 0));
                    targetIntent.putExtra("rname", getIntent().getStringExtra("rname"));
                    break;
                case FLAG_ONLINE_LOCKSCREEN_PREVIEW:
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.wallpaper.view.OnlineLockScreenPreviewActivity");
                    targetIntent.putExtra("rid", getIntent().getLongExtra("rid", 0));
                    targetIntent.putExtra("rname", getIntent().getStringExtra("rname"));
                    break;
                case FLAG_ONLINE_DYNAMIC_WALLPAPER_PREVIEW:
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.wallpaper.view.OnlineDynamicWallpaperPreview");
                    targetIntent.putExtra("rid", getIntent().getLongExtra("rid", 0));
                    targetIntent.putExtra("rname", getIntent().getStringExtra("rname"));
                    break;
                case FLAG_BANNER_DETAIL:
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.external.banner.BannerDetailActivity");
                    copyBannerExtras(targetIntent);
                    break;
                case FLAG_H5_WEB:
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.app.H5SupportWebActivity");
                    targetIntent.putExtra("title", getIntent().getStringExtra("title"));
                    targetIntent.putExtra("url", getIntent().getStringExtra("url"));
                    // Forwarded with a default of false. A caller that omits isDirect therefore
                    // gets the server-lookup path in H5SupportWebActivity, even though that
                    // activity's own default is true.
                    targetIntent.putExtra("isDirect", getIntent().getBooleanExtra("isDirect", false));
                    targetIntent.putExtra("banner_id", getIntent().getLongExtra("banner_id", 0));
                    break;
                case FLAG_COLUMN_DETAIL:
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.external.column.QikuShowColumnDetailActivity");
                    copyBannerExtras(targetIntent);
                    break;
                default:
                    // Covers -1, 14 and every other unlisted flag. Unlike FLAG_LOCAL_THEMES,
                    // display_local is not set here.
                    setTargetClass(targetIntent, "com.dalrira.android.thememall.theme.ui.LocalThemeListActivity");
                    targetIntent.putExtra("theme_type", 0);
            }

            // Runs before startActivity, so an exception from the report also prevents the launch.
            StatReporter2.reportNetworkState(this, "setting", "");

            startActivity(targetIntent);
        } catch (Exception e) {
            // Any failure above, including the IllegalArgumentException from setTargetClass, is
            // only printed and no target activity is started.
            e.printStackTrace();
        } finally {
            // The finally block runs after both a successful launch and a caught failure, so this
            // activity closes in either case.
            UserHelper.setupAccount();
            finish();
        }
    }

    /**
     * Loads the named class by reflection before setting it as the explicit component. A
     * ClassNotFoundException is swallowed and turned into an IllegalArgumentException, which
     * onCreate catches. A wrong name therefore aborts here rather than when startActivity runs.
     */
    private void setTargetClass(Intent intent, String clazz) {
        Class<?> targetClazz = null;
        try {
            targetClazz = Class.forName(clazz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (targetClazz == null) {
            throw new IllegalArgumentException("Throw in advance, otherwise ActivityNotFoundException may occur latter, because class name not match -> " + clazz);
        }

        // The component is resolved within this app's own package, taken from this context.
        intent.setClassName(this, clazz);
    }

    /**
     * Repackages flat banner extras from the incoming intent into one BannerInfo stored under
     * banner_info, the same key the hot banner cases use.
     */
    private void copyBannerExtras(Intent target) {
        Intent source = getIntent();
        // With no intent, the target gets no banner_info but is still started by onCreate.
        if (source == null) {
            QikuLogger.error(TAG, "getIntent() return null");
            return;
        }

        // Defaults when an extra is absent: id, type and bannerType are 0, isH5 is true, and the
        // strings are null.
        final long id = source.getLongExtra("id", 0);
        final String bannerName = source.getStringExtra("bannerName");
        final String bannerUrl = source.getStringExtra("bannerUrl");
        final int type = source.getIntExtra("type", 0x00);
        final boolean isH5 = source.getBooleanExtra("isH5", true);
        final String h5Url = source.getStringExtra("H5Url");
        final String text = source.getStringExtra("recText");
        final int bannerType = source.getIntExtra("bannerType", 0x00);

        BannerInfo info = new BannerInfo();
        info.setBannerId(id);
        info.setBannerName(bannerName);
        info.setBannerUrl(bannerUrl);
        info.setModuleType(type);
        info.setIsSupportH5(isH5);
        info.setH5PageUrl(h5Url);
        info.setRecommendText(text);
        info.setBannerType(bannerType);
        target.putExtra("banner_info", info);
    }

    // Maps the "target" extra to the "flag" passed to the home activity; unknown targets fall back to 0.
    private int mapTargetToFlag(int target) {
        if (target == 0) {
            return FLAG_LOCAL_THEMES;
        } else if (target == 1) {
            return FLAG_LOCAL_WALLPAPERS;
        } else if (target == 2) {
            return FLAG_LOCAL_RINGS;
        } else if (target == 3) {
            return FLAG_LOCAL_FONTS;
        }
        return FLAG_LOCAL_THEMES;
    }
}
