package com.dalrira.serversdk.custom;

import android.content.Context;

import unnamed.SdkManager;

/**
 * SDK入口
 */
public class ServerSdk {

    /**
     * @description 是否打开调试模式
     * @param isDebugMode 是否打开调试模式
     */
    public static void setDebug(boolean isDebugMode) {
        SdkManager.setDebug(isDebugMode);
    }

    /**
     * @description 设置调试标记
     * @param debugTag 调试标记
     */
    public static void setDebugTag(String debugTag) {
        SdkManager.setDebugTag(debugTag);
    }

    /**
     * @description 获取服务端接口类
     * @param context 上下文
     * @param apiName 实现接口类
     * @return 服务端接口类
     */
    public static <T> T getSdk(Context context, String apiName, String appKey) {
        // T is inferred from the caller's assignment, so a type that doesn't match what SdkManager
        // returns for apiName fails with ClassCastException there.
        return SdkManager.getSdk(context, apiName, appKey);
    }


}
