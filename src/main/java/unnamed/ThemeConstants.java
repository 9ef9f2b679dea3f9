/*
 * Gathers time units, broadcast actions, setting keys, theme type codes and theme file paths, plus
 * grid and large-item layout sizes. Many values are computed at class load from device checks, the
 * launcher package, the storage root and the app context. The first read of any such field
 * therefore needs AppInitializer's context to be ready, and the values stay fixed afterwards.
 */
package unnamed;

import android.widget.FrameLayout;

import com.dalrira.os.show.R;

import java.io.File;

public class ThemeConstants {

    public static final long ONE_SECOND_MILLIS = 1000L;
    //以下时间单位为毫秒
    public static final long ONE_MINUTE_MILLIS = 60 * ONE_SECOND_MILLIS;
    /**
     * Built up in steps: 3,600,000 ms per hour, 43,200,000 per half day and 86,400,000 per day.
     */
    public static final long ONE_HOUR_MILLIS = 60 * ONE_MINUTE_MILLIS;
    public static final long HALF_DAY_MILLIS = 12 * ONE_HOUR_MILLIS;
    public static final long ONE_DAY_MILLIS = 24 * ONE_HOUR_MILLIS;

    public static final String STYLE_KEY = "style";

    public final static int DEFAULT_VERSION = 1;

    /* 设置主题成功广播常量*/
    public static final String ACTION_SET_THEME_SUCCESS = "com.dalrira.android.show.setThemeSuccess";

    /* 已升级主题广播常量*/
    public static final String ACTION_HAS_UPDATE_THEME = "com.dalrira.android.show.hasUpdateTheme";

    /* 升级主题广播常量*/
    public static final String ACTION_DOWNLOAD_UPDATE_THEME = "com.dalrira.android.show.downloadUpdateTheme";

    /*是否要设置主题为锁屏主题的常量*/
    public static final String SET_THEME_LOCKSCREEN_KEY = "qikushow_set_theme_lockscreen";

    /*杂志锁屏设置为锁屏主题*/
    public static final String SET_MAGAZINE_LOCKSCREEN_KEY = "mgz_set_magazine_lockscreen";


    public static final int MAX_THEME_COUNT = 256;

    public static final String TEMP_THEME_SUFFIX = "/temp.theme";//临时主题包路径后缀

    public static final String THEME_CHANGED_KEY = "themeChanged";//主题是否已更换的属性设置名

    public static final String THEME_SOURCE_PATH_PROP = "persist.sys.ui.theme.sourcepath";//sys中设置的主题路径

    public static final String SYSTEM_THEME_ROOT = "/system/lib/uitechno";
    public static final String MMS_PACKAGE = "com.android.mms";

    /**
     * Relative asset path shared by the asset names below and by their copies under
     * SDCARD_THEME_ROOT.
     */
    private static final String DRAWABLE_NODPI_DIR = "android/res/drawable-nodpi/";
    //默认锁屏壁纸路径
    public static final String DEFAULT_KEYGUARD_WALLPAPER_ASSET = DRAWABLE_NODPI_DIR + "default_keyguard_wallpaper.jpg";
    //默认壁纸路径
    public static final String DEFAULT_WALLPAPER_ASSET = DRAWABLE_NODPI_DIR + "default_wallpaper.jpg";

    public static final String DATA_SYSTEM_THEME_DIR = "/data/system/theme";


    //系统主题路径
    public static final String SYSTEM_THEME_DIR = SYSTEM_THEME_ROOT + File.separator + "theme";
    /**
     * With '/' as separator this is "/system/lib/uitechno/theme/default.theme".
     */
    public static final String DEFAULT_THEME_FILE = SYSTEM_THEME_DIR + File.separator + "default.theme";
    public static final String SYSTEM_DEFAULT_THEME_ROOT = SYSTEM_THEME_ROOT + File.separator + "defaulttheme";
    public static final String DEFAULT_ICON_DIR = SYSTEM_DEFAULT_THEME_ROOT + File.separator + "icon";
    /**
     * The launcher package is resolved once, at class load.
     */
    public static final String DEFAULT_THEME_NAME_DIR = SYSTEM_DEFAULT_THEME_ROOT + File.separator + LauncherProviderResolver.getLauncherPackage();
    //data系统图标和隐藏文件夹
    public static final String THEME_DATA_DIR = (DeviceUtil.isAboveMarshmallow() && !DeviceUtil.isRAndLater()) ? "/data/theme" : DATA_SYSTEM_THEME_DIR;
    public static final String THEME_ICON_DIR = THEME_DATA_DIR + File.separator + "icon";
    public static final String THEME_NAME_DIR = THEME_DATA_DIR + File.separator + LauncherProviderResolver.getLauncherPackage();
    public static final String THEME_MMS_DIR = THEME_DATA_DIR + File.separator + MMS_PACKAGE;
    public static final String OFFICIAL_DESIGN_LABEL = AppInitializer.getAppContext()
            .getString(R.string.official_design);

    public static final int TYPE_SYSTEM = 0;
    public static final int TYPE_DOWNLOADED = 1;
    public static final int TYPE_CUSTOM = 2;
    public static final String DELETED_SYSTEM_THEME_KEY = "deleted_system_theme";

    public static final String THEME_FILE_EXTENSION = ".theme";

    public static final String THEME_TYPE_KEY = "themeType";
    public static final String THEME_TYPE_MULTIPLE_PACKAGE_KEY = "THEME_TYPE_MULTIPLE_PACKAGE";

    public static final String SUB_THEME_TYPE_KEY = "subThemeType";
    public static final String SUB_THEME_TYPE_COMMON_KEY = "THEME_SUBTYPE_MULTIPLE_COMMON";

    /**
     * Read from the external storage root at class load, so later storage changes are not seen.
     */
    public static final String SDCARD_THEME_ROOT = PathUtil.getExternalStorageRoot() + "/Android/data/theme";
    public static final String SDCARD_KEYGUARD_WALLPAPER = SDCARD_THEME_ROOT + File.separator + DEFAULT_KEYGUARD_WALLPAPER_ASSET;
    public static final String SDCARD_WALLPAPER = SDCARD_THEME_ROOT + File.separator + DEFAULT_WALLPAPER_ASSET;

    /**
     * The suffix is added to the directory name itself, e.g. "/data/theme_temp", not as a child
     * folder.
     */
    public static final String THEME_TEMP_DIR = THEME_DATA_DIR + "_temp";//主题临时目录路径

    public static class ItemSpacing {
        public static final int SPACING_DP = 8;
        /**
         * Two columns with 8dp spacing; SPACING_DP also drives the 6dp gap in GridItemLayout.
         */
        public static final int COLUMNS = 2;
    }

    public static class GridSpacing {
        public static final int SPACING_DP = 9;
        public static final int COLUMNS = 3;
    }

    public static class GridItemLayout {
        /**
         * Width of one of three columns: screen width minus 30dp, split in three, minus 6dp (8 ×
         * 0.75); at 1080 px and 3 px per dp, (1080 − 90) / 3 − 18 = 312.
         */
        public static int gridItemWidth = (DeviceUtil.getScreenWidth(AppInitializer.getAppContext())
                - DimensionUtils.dipToPx(AppInitializer.getAppContext(),
                30.0f))
                / 3 - DimensionUtils.dipToPx(AppInitializer.getAppContext(), ItemSpacing.SPACING_DP * 0.75f);

        /**
         * Keeps the screen's aspect ratio through float division; 312 on a 1080 × 2340 screen
         * gives 312 × 2.1667 = 676.
         */
        public static int gridItemHeight = (int) (gridItemWidth * ((float) DeviceUtil
                .getScreenHeight(AppInitializer.getAppContext())
                / DeviceUtil.getScreenWidth(AppInitializer.getAppContext()) ));

        public static FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(gridItemWidth, gridItemHeight);
        /**
         * The inner view is dimen_8dp smaller than the outer one in each dimension.
         */
        public static FrameLayout.LayoutParams innerLayoutParams = new FrameLayout.LayoutParams(
                (int) (gridItemWidth) - AppInitializer.getAppContext().getResources()
                        .getDimensionPixelSize(R.dimen.dimen_8dp),
                (int) (gridItemHeight) - AppInitializer.getAppContext().getResources()
                        .getDimensionPixelSize(R.dimen.dimen_8dp));
    }

    public static class LargeItemLayout {
        /**
         * Half the reported screen width minus 21dp; at 1080 px and 3 px per dp, 540 − 63 = 477,
         * and the height 477 × 0.618 truncates to 294.
         */
        public static int itemWidth = DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext())
                .getWidth() / 2
                - DimensionUtils.dipToPx(AppInitializer.getAppContext(),
                21.0f);
        public static int itemHeight = (int) (itemWidth * 0.618f);
        public static FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(itemWidth, itemHeight);
        public static FrameLayout.LayoutParams innerLayoutParams = new FrameLayout.LayoutParams(
                (int) (itemWidth) - AppInitializer.getAppContext().getResources()
                        .getDimensionPixelSize(R.dimen.dimen_8dp),
                (int) (itemHeight) - AppInitializer.getAppContext().getResources()
                        .getDimensionPixelSize(R.dimen.dimen_8dp));
    }
}
