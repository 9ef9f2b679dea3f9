/*
 * Drives an external lockscreen engine app installed as a plugin, reusing PlugInDownloader's
 * fields, which the private constructor fills from fixed names and integer resources.
 * startLockscreen decodes the unlock source file and then, if the plugin is supported, starts its
 * service with a start action, the source path and a type. stopLockscreen sends the stop action
 * the same way. Both also uninstall the historical engine package when the current plugin package
 * name differs from it. isLockscreenRunning is true only when the decoded file exists and the
 * system service list contains the engine's service.
 */
package unnamed;

import android.content.Intent;

import com.change.unlock.manufacturer_sd.utils.decodeux.TpLockerDecodeUtils;
import com.dalrira.android.thememall.common.utils.ApkMountHelper;
import com.dalrira.os.show.R;

import java.io.File;

/**
 * 天天壁纸第三方解锁引擎管理器
 */
public class TiantianPlugInManager extends PlugInDownloader {
    public static final String MANUFACTURER_TYPE = "manufacturer";
    private static TiantianPlugInManager instance = null;
    private final String contentDir = "/TiantianLocker/content/";
    private final String startAction = "ki.tpad.action.broadcast.START_LOCKSCREEN";
    private final String stopAction = "ki.tpad.action.broadcast.STOP_LOCKSCREEN";

    private TiantianPlugInManager() {
        TAG = "TTPlugInManager";
        pluginName = "tpadsz_plug_in_checktime";
        apkFileName = "tpadsz.apk";
        prefKey = MANUFACTURER_TYPE;
        historyPackageName = "com.change.unlock.manufacturer_sd";
        // The codes come from integer resources through the application context, so that context
        // must be ready before getInstance is first called.
        engineCode = AppInitializer.getAppContext().getResources().getInteger(R.integer.tiantian_lockscreen_engine_code);
        channel = AppInitializer.getAppContext().getResources().getInteger(R.integer.channel);
        engineCodeType = AppInitializer.getAppContext().getResources().getInteger(R.integer.enginecode_tiantian);
    }


    /**
     * Synchronized lazy creation gives one instance across threads.
     */
    public static synchronized TiantianPlugInManager getInstance() {
        if (instance == null) {
            instance = new TiantianPlugInManager();
        }
        return instance;
    }


    /**
     * 启动解锁引擎第三方apk天天壁纸
     *
     * @param srcFile 解锁源文件路径
     * @param type    传给引擎的mf_type
     */
    public void startLockscreen(String srcFile, String type) {
        // Decoding runs before the support check, so the file is decoded even when isSupported
        // returns false.
        decodeUnlockFile(srcFile);
        if (getInstance().isSupported(AppInitializer.getAppContext())) {
            QikuLogger.debug(TAG, "Tpadsz :::: startLockscreen is called, and is installed, and its srcfile := " + srcFile);
            Intent intent = createLockscreenIntent(startAction);
            intent.putExtra("curr_srcfile", srcFile);
            intent.putExtra("mf_type", type);

            AppInitializer.getAppContext().startService(intent);
        }
        // 插件包名与历史包名不一致时，卸载历史包名的引擎
        if (!historyPackageName.equals(pluginPackageName)) {
            ApkMountHelper ApkManageHelper = new ApkMountHelper();
            ApkManageHelper.uninstallApk(AppInitializer.getAppContext(), historyPackageName);
        }
    }


    /**
     * 关闭解锁引擎第三方apk 天天壁纸
     */
    public void stopLockscreen() {
        if (getInstance().isSupported(AppInitializer.getAppContext())) {
            Intent intent = createLockscreenIntent(stopAction);
            AppInitializer.getAppContext().startService(intent);
        }
        // 插件包名与历史包名不一致时，卸载历史包名的引擎
        if (!historyPackageName.equals(pluginPackageName)) {
            ApkMountHelper ApkManageHelper = new ApkMountHelper();
            ApkManageHelper.uninstallApk(AppInitializer.getAppContext(), historyPackageName);
        }
    }


    /**
     * Setting the plugin package makes the service intent explicit to that package; the action and
     * default category select the service inside it.
     */
    private Intent createLockscreenIntent(String action) {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(pluginPackageName);
        intent.setAction(action);
        return intent;
    }


    /**
     * 解锁引擎天天壁纸解锁文件解密
     *
     * @param srcFile 解锁源文件路径
     */
    private void decodeUnlockFile(String srcFile) {
        TpLockerDecodeUtils.getInstance().isDebug(false);
        // Takes the part after the last separator, so "/sdcard/locks/theme.ux" gives "theme.ux";
        // with no separator, lastIndexOf is -1 and the whole path is used.
        String fileName = srcFile.substring(srcFile.lastIndexOf(File.separator) + 1, srcFile.length());
        TpLockerDecodeUtils.getInstance().decodeUxFile(AppInitializer.getAppContext(), srcFile, fileName);
    }


    public boolean isLockscreenRunning(String srcFile) {
        // Stays false when the plugin is not supported.
        boolean result = false;
        if (getInstance().isSupported(AppInitializer.getAppContext())) {
            String fileName = srcFile.substring(srcFile.lastIndexOf(File.separator) + 1, srcFile.length());
            String lockPath = TpLockerDecodeUtils.getInstance().getUnlockFilePath(srcFile, fileName);
            File file = new File(lockPath);
            QikuLogger.debug(TAG, "srcfile := " + srcFile + ", and lockpath := " + lockPath + ", and file.exists := " + file.exists());
            QikuLogger.debug(TAG, "service exists() := " + SystemUtil.execCommandContains("dumpsys activity services",
                    "com.tpad.lock.funlocker.system.FunLockerService"));
            // Both conditions must hold; the dumpsys output is searched for the engine service's
            // class name.
            result = file.exists() && SystemUtil.execCommandContains("dumpsys activity services",
                    "com.tpad.lock.funlocker.system.FunLockerService");
        }

        return result;
    }
}
