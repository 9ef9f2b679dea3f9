/*
 * Controls an external wallpaper and video-lockscreen plugin app through explicit service intents,
 * reusing PlugInDownloader's fields, which the private constructor fills from fixed names and
 * integer resources. startVLifeLock sends the resource path with setType lockscreen and then asks
 * the plugin to start its lockscreen, while stopVLifeLock sends the stop action. setWallpaper
 * sends the same resource intent with setType wallpaper. applyLiveWallpaper selects the plugin's
 * live wallpaper component through hidden WallpaperManager methods. Each request does nothing when
 * isSupported returns false, and the set and stop paths also uninstall the historical package when
 * the current plugin package name differs from it.
 */
package unnamed;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.service.wallpaper.WallpaperService;

import com.dalrira.android.thememall.common.utils.ApkMountHelper;
import com.dalrira.os.show.R;

import java.lang.reflect.Method;

public class VLifePlugInManager extends PlugInDownloader {
    public static final String VLIFE_TYPE = "vlife";
    private static final String TAG4 = "VLifePlugInManager";
    private static VLifePlugInManager instance = null;

    private VLifePlugInManager() {
        pluginName = "vlife_plug_in_checktime";
        apkFileName = "vlife.apk";
        prefKey = VLIFE_TYPE;
        historyPackageName = "com.vlife.wallpaper";
        // Resources come from the application context, so it must be available before the first
        // getInstance call.
        Resources resources = AppInitializer.getAppContext().getResources();
        engineCode = resources.getInteger(R.integer.vlife_engine_code);
        channel = resources.getInteger(R.integer.channel);
        engineCodeType = resources.getInteger(R.integer.enginecode_vlife);
    }

    public static synchronized VLifePlugInManager getInstance() {
        if (instance == null) {
            instance = new VLifePlugInManager();
        }
        return instance;
    }


    public static void startVLifeLock(String url) {
        QikuLogger.info(TAG4,"startVLifLock " + url);
        // The resource path is sent before the start request, whose mf_type comes from
        // PathUtil.getDisplayMark.
        getInstance().setLockscreen(url);
        getInstance().startLockscreenBroadcast(PathUtil.getDisplayMark());
    }

    public static void stopVLifeLock() {
        QikuLogger.info(TAG4,"stopVLifLock " );

        getInstance().stopLockscreen();
    }

    public void applyLiveWallpaper() throws Exception {
        if (isSupported(AppInitializer.getAppContext())) {
            Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE);
            // The component is the plugin package plus the fixed class name HandpetLiveWallpaper.
            intent.setClassName(pluginPackageName, pluginPackageName + ".HandpetLiveWallpaper");
            WallpaperManager manager = WallpaperManager.getInstance(AppInitializer.getAppContext());
            try {
                // 通过隐藏接口设置动态壁纸组件
                Class<?> cls = manager.getClass();
                // getIWallpaperManager and setWallpaperComponent are looked up by reflection; if
                // either is missing or the call is refused, the exception reaches the caller
                // unchanged.
                Method serviceMtd = cls.getMethod("getIWallpaperManager");
                Object serviceObj = serviceMtd.invoke(manager);
                cls = serviceObj.getClass();
                Method setFun = cls.getMethod("setWallpaperComponent", ComponentName.class);
                setFun.invoke(serviceObj, intent.getComponent());
                // An x step of 0.5 tells the wallpaper there are three horizontal pages, at
                // offsets 0, 0.5 and 1, and a y step of 0 means no vertical paging.
                manager.setWallpaperOffsetSteps(0.5F, 0.0F);
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * 设置视频桌面
     *
     * @param path 资源路径
     */
    public void setWallpaper(String path) {
        // The wallpaperId extra is null on this path.
        sendWallpaperBroadcast(path, null, "wallpaper");
    }


    /**
     * 设置视频锁屏
     *
     * @param path 资源路径
     */
    private void setLockscreen(String path) {
        sendWallpaperBroadcast(path, null, "lockscreen");
    }


    /**
     * The request is delivered with startService to an explicit package, and the uninstall check
     * below runs whether or not isSupported returned true.
     */
    private void sendWallpaperBroadcast(String path, String wallpaperId, String setType) {
        if (isSupported(AppInitializer.getAppContext())) {
            Intent intent = new Intent();
            intent.setPackage(pluginPackageName);
            intent.setAction("action.com.vlife.wallpaper.SET_WALLPAPER_FROM_OTHER");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("zip_path", path);
            intent.putExtra("setType", setType);
            intent.putExtra("partner", "360OS");
            intent.putExtra("partnerPackageName", AppInitializer.getAppContext().getPackageName());
            intent.putExtra("wallpaperId", wallpaperId);
            intent.putExtra("setWallpaper", true);
            AppInitializer.getAppContext().startService(intent);
        }
        // 插件包名与历史包名不一致时，卸载历史包名的引擎
        if (!historyPackageName.equals(pluginPackageName)) {
            ApkMountHelper ApkManageHelper = new ApkMountHelper();
            ApkManageHelper.uninstallApk(AppInitializer.getAppContext(), historyPackageName);
        }
    }

    /**
     * 启动视频锁屏
     */
    private void startLockscreenBroadcast(String type) {
        // Unlike the set and stop paths, starting does not run the historical-package uninstall
        // check.
        if (isSupported(AppInitializer.getAppContext())) {
            Intent intent = new Intent();
            intent.setAction("action.com.vlife.lockscreen.START_LOCKSCREEN_FROM_OTHER");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(pluginPackageName);
            intent.putExtra("mf_type", type);
            AppInitializer.getAppContext().startService(intent);
        }
    }

    /**
     * 关闭视频锁屏
     */
    public void stopLockscreen() {
        // Called by stopVLifeLock; the stop action goes only to the plugin package.
        if (isSupported(AppInitializer.getAppContext())) {
            Intent intent = new Intent();
            intent.setAction("action.com.vlife.lockscreen.STOP_LOCKSCREEN_FROM_OTHER");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(pluginPackageName);
            AppInitializer.getAppContext().startService(intent);
        }

        // 插件包名与历史包名不一致时，卸载历史包名的引擎
        if (!historyPackageName.equals(pluginPackageName)) {
            ApkMountHelper ApkManageHelper = new ApkMountHelper();
            ApkManageHelper.uninstallApk(AppInitializer.getAppContext(), historyPackageName);
        }

    }

}
