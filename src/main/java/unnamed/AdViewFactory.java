/*
 * Builds the controller or loader object for each ad format from an AdItem, and starts the
 * com.qq.e ad SDK. Interstitial and reward video both return an AdSession. Native express uses
 * ApiAdLoader and native unified uses NativeUnifiedLoader. Splash passes its bottom container,
 * skip view and load-and-show flag straight through. initSdk copies two privacy settings from the
 * SdkCore singleton into the SDK's GlobalSetting, then picks an init entry point by SDK version.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;

public class AdViewFactory {
    public static AdController createInterstitialController(Activity context,
                                                            com.qc.sdk.yy.AdItem adItem) {
        return new AdSession(context, adItem);
    }

    public static BannerController createBannerController(Activity context, ViewGroup container,
                                                          com.qc.sdk.yy.AdItem adItem) {
        return new BannerAdapter(context, container, adItem);
    }


    public static AdController createRewardVideoController(Activity context, com.qc.sdk.yy
            .AdItem adItem) {
        return new AdSession(context, adItem);
    }

    public static AdLoader2 createNativeExpressLoader(Activity context,
                                                      com.qc.sdk.yy.AdItem adItem,
                                                      AdEventListener2 eventListener) {
        return new ApiAdLoader(context, adItem, eventListener);
    }

    public static AdLoader2 createNativeUnifiedLoader(Context context,
                                                      com.qc.sdk.yy.AdItem adItem,
                                                      AdEventListener2 eventListener) {
        return new NativeUnifiedLoader(context, adItem, eventListener);
    }

    public static AdLifecycle createSplashController(Activity context, com.qc.sdk.yy.AdItem adItem, ViewGroup
            bottomContainer, View skipView, boolean loadAndShow, AdEventListener2 eventListener) {
        return new SplashAdController(context, adItem, bottomContainer, skipView, loadAndShow,
                eventListener);
    }

    public static void initSdk(Context context, String appId) {
        GlobalSetting.setPersonalizedState(SdkCore.getInstance().getPersonalizedState());
        // The setter is invoked by name through ReflectUtil rather than called directly, with a
        // null receiver because it is static.
        ReflectUtil.invokeStatic("com.qq.e.comm.managers.setting.GlobalSetting", null,
                "setEnableCollectAppInstallStatus", new Class[]{boolean.class},
                SdkCore.getInstance().isCollectAppInstallEnabled());
        // The version strings are compared lexicographically, character by character: "4.450"
        // takes the newer init entry, while "4.430" falls back to the manager singleton's
        // initWith.
        if (SDKStatus.getSDKVersion().compareTo("4.440") >= 0) {
            ReflectUtil.invokeStatic("com.qq.e.comm.managers.GDTAdSdk", null, "init", new Class[]{Context.class, String.class}, context, appId);
        } else {
            // Any Exception or Error from the older path is swallowed, so initSdk returns normally
            // even when this initialisation fails.
            try {
                Object adsManager = ReflectUtil.invokeStatic("com.qq.e.comm.managers.GDTADManager", null, "getInstance");
                ReflectUtil.invokeMethod(adsManager.getClass(), adsManager, "initWith", new Class[]{Context.class, String.class}, context, appId);
            } catch (Exception | Error ignored) {
            }
        }

    }
}
