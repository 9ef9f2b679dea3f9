/*
 * Static entry points for the SDK. Logging, debug level, appId and activity registration are
 * passed on to other singletons, and the configuration is checked before initialization is handed
 * off.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

public class AdSdk {
    /**
     * 获取版本号
     */
    public static int getVersion(){
        return 3224;
    }

    /**
     * 设置日志级别
     */
    public static void setLogLevel(int level){
        SdkCore.getInstance().setLogLevel(level);
    }

    /**
     * @param activity Activity
     */
    public static void registerActivity(Activity activity) {
        ActivityTracker.register(activity);
    }

    /**
     * A null application or config, or an appId that TextUtils.isEmpty treats as empty (null or
     * ""), throws a RuntimeException before SdkInitializer gets the config.
     */
    public static void init(Application application, AdConfig2 adConfig){
        if(application==null||adConfig==null){
            throw new RuntimeException("application or config is null !");
        }
        if(TextUtils.isEmpty(adConfig.getAppId())){
            throw new RuntimeException("appId is null !");
        }
        SdkInitializer.getInstance().init(application,adConfig.getInitConfig());
    }

    /**
     * 设置appId
     */
    public static void setAppId(Context context, String appId){
        // The appId is stored through QcPrefs.setMsa.
        QcPrefs.setMsa(context,appId);
    }

    public static void setDebugLevel(int level) {
        SdkCore.getInstance().setDebugLevel(level);
    }
}
