/*
 * A trampoline activity with no layout: it reads an integer "flag" extra, builds a new intent for
 * the matching screen, starts it and finishes at once. Flags 1–4 copy resource and banner fields
 * to the theme, font, dynamic wallpaper or lock screen previews. Flags 5–9 and 17 wrap banner
 * fields in a BannerInfo, and 10–11 build a BannerInfo holding only a module type. Flags 12–15
 * open topic lists and 16 opens a web page. Each helper fills the same intent passed in and
 * returns it.
 */
package com.dalrira.android.thememall.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrira.android.thememall.app.H5SupportWebActivity;
import com.dalrira.android.thememall.external.banner.BannerDetailActivity;
import com.dalrira.android.thememall.external.banner.BannerInfo;
import com.dalrira.android.thememall.external.push.SpecialCommendActivity;
import com.dalrira.android.thememall.font.OnlineFontPreview;
import com.dalrira.android.thememall.theme.ui.OnlineThemeDetailActivity;
import com.dalrira.android.thememall.wallpaper.view.OnlineDynamicWallpaperPreview;
import com.dalrira.android.thememall.wallpaper.view.OnlineLockScreenPreviewActivity;
import com.dalrira.android.thememall.wallpaper.view.OnlineWallpaperListActivity;
import com.dalrira.os.show.R;

import unnamed.QikuLogger;

/**
 * Translates a banner click into the proper detail Activity start intent.
 */
public class BannerActivity extends Activity {

    private static final String TAG = "BannerActivity";

    /**
     * Application context captured in onCreate before any helper runs; every setClass call uses
     * it.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();

        Intent intent = new Intent();
        Intent src = getIntent();
        // The value is -1 when the extra is missing; that value, and any flag outside 1–17,
        // matches no branch, so the intent is started with no target class set.
        int flag = src.getIntExtra("flag", -1);
        QikuLogger.debug(TAG, "flag := " + flag);
        if(flag == 1) {
            intent = putBannerExtras(intent, src, OnlineThemeDetailActivity.class);
        } else if (flag == 2) {
            intent = putBannerExtras(intent, src, OnlineFontPreview.class);
        } else if (flag == 3) {
            intent = putBannerExtras(intent, src, OnlineDynamicWallpaperPreview.class);
        } else if (flag == 4) {
            intent = putBannerExtras(intent, src, OnlineLockScreenPreviewActivity.class);
        } else if (flag == 5 ||
                    flag == 6 ||
                    flag == 7 ||
                    flag == 8 ||
                    flag == 9) {
            // For flags 5–9 the banner fields and module type are filled first, and only the
            // target differs: flag 6 goes to the wallpaper list, the rest to the banner detail
            // screen.
            intent = putBannerInfo(intent, src, flag);
            if (flag == 6) {
                intent.setClass(context, OnlineWallpaperListActivity.class);
            } else {
                intent.setClass(context, BannerDetailActivity.class);
            }
        } else if (flag == 10 ||
                    flag == 11) {
            intent = putModuleInfo(intent, flag);
        } else if (flag == 12 ||
                    flag == 13 ||
                    flag == 14 ||
                    flag == 15) {
            intent = putTopicExtras(intent, src, flag);
        } else if (flag == 16) {
            intent = putH5Extras(intent, src);
        }else if(flag ==17){
            // No branch in putBannerInfo matches 17, so this BannerInfo keeps its default module
            // type; the special recommendation screen is opened.
            intent=putBannerInfo(intent, src, flag);
            intent.setClass(context, SpecialCommendActivity.class);
        }

        // Start failures are caught and printed so that finish() below still runs and this
        // activity does not stay open.
        try {
            startActivity(intent);
        }catch(Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Copies the resource id, resource name, from_banner flag and banner id as they are, with
     * defaults of 0 for the numbers and true for from_banner, then targets cls. If an exception
     * occurs it is printed and the intent is returned as filled up to that point.
     */
    private Intent putBannerExtras(Intent intent, Intent src, Class<?> cls) {
        try {
            intent.putExtra("rid", src.getLongExtra("rid", 0));
            intent.putExtra("rname", src.getStringExtra("rname"));
            intent.putExtra("from_banner", src.getBooleanExtra("from_banner", true));
            intent.putExtra("banner_id", src.getLongExtra("banner_id", 0));
            intent.setClass(context, cls);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Builds a BannerInfo from the banner extras and stores it under "banner_info". The flag only
     * picks the module type, for example 5 gives 0, 7 gives 5 and 9 gives 13. The caller sets the
     * target class.
     */
    private Intent putBannerInfo(Intent intent, Intent src, int flag) {
        BannerInfo info = new BannerInfo();
        try {
            info.setBannerId(src.getLongExtra("banner_id", 0));
            info.setBannerName(src.getStringExtra("banner_name"));
            info.setBannerUrl(src.getStringExtra("banner_url"));
            info.setRecommendText(src.getStringExtra("recText"));
            info.setH5PageUrl(src.getStringExtra("url"));
            if (flag == 5) {
                info.setModuleType(0);
            } else if (flag == 6) {
                info.setModuleType(25);
            } else if (flag == 7) {
                info.setModuleType(5);
            } else if (flag == 8) {
                info.setModuleType(6);
            } else if (flag == 9) {
                info.setModuleType(13);
            }
            intent.putExtra("banner_info", info);
        }catch(Exception e){
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Used for flags 10 and 11. No extras are read from the source intent, so the BannerInfo
     * carries only module type 61440 or 61488, and the target is always the banner detail screen.
     */
    private Intent putModuleInfo(Intent intent, int flag) {
        BannerInfo info = new BannerInfo();
        if (flag == 10) {
            info.setModuleType(61440);
        } else if (flag == 11) {
            info.setModuleType(61488);
        }
        intent.putExtra("banner_info", info);
        intent.setClass(context, BannerDetailActivity.class);
        return intent;
    }

    /**
     * Flags 12 and 13 open a theme or wallpaper topic list titled from resources. Flags 14 and 15
     * open the same lists but take the title and subtype from the caller, with subtype defaulting
     * to 0. Theme topics go to CategoryTopicActivity and wallpaper topics to
     * OnlineWallpaperListActivity, and an exception falls back to CategoryTopicActivity.
     */
    private Intent putTopicExtras(Intent intent, Intent src, int flag) {
        try {
            if (flag == 12) {
                intent.putExtra("type", 61441);
                intent.putExtra("title", getResources().getString(R.string.theme_topic));
                intent.setClass(context, CategoryTopicActivity.class);
            } else if (flag == 13) {
                intent.putExtra("type", 61489);
                intent.putExtra("title", getResources().getString(R.string.wallpaper_topic));
                intent.setClass(context, OnlineWallpaperListActivity.class);
            } else if (flag == 14) {
                intent.putExtra("type", 61440);
                intent.putExtra("title", src.getStringExtra("title"));
                intent.putExtra("subtype", src.getIntExtra("subtype", 0));
                intent.setClass(context, CategoryTopicActivity.class);
            } else if (flag == 15) {
                intent.putExtra("type", 61488);
                intent.putExtra("title", src.getStringExtra("title"));
                intent.putExtra("subtype", src.getIntExtra("subtype", 0));
                intent.setClass(context, OnlineWallpaperListActivity.class);
            } else {
                intent.setClass(context, CategoryTopicActivity.class);
            }
        } catch (Exception e) {
            intent.setClass(context, CategoryTopicActivity.class);
        }
        return intent;
    }

    /**
     * Passes the page title, url, isDirect (default false) and banner id on to the web activity.
     */
    private Intent putH5Extras(Intent intent, Intent src) {
        try {
            intent.putExtra("title", src.getStringExtra("title"));
            intent.putExtra("url", src.getStringExtra("url"));
            intent.putExtra("isDirect", src.getBooleanExtra("isDirect", false));
            intent.putExtra("banner_id", src.getLongExtra("banner_id", 0));
            intent.setClass(context, H5SupportWebActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }
}
