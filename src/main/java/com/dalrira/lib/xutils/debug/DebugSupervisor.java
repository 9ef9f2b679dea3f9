/*
 * Lets a broadcast change the log level of this app's LogUtils config while it runs. register
 * creates one shared receiver on the application context for a single action, and unregister
 * removes it and clears the shared instance. onReceive needs the action, a LEVEL extra and a PKG
 * extra. It acts only when PKG equals this app's package name, ignoring case, and then maps the
 * level letter to an android.util.Log constant.
 */
package com.dalrira.lib.xutils.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import unnamed.LogUtils;

/**
 * 调试管理器
 */

public final class DebugSupervisor extends BroadcastReceiver {

    private static final String TAG = "DebugSupervisor";

    /**
     * Used both in the IntentFilter built by register and in the action check in onReceive.
     */
    private static final String ACTION_DEBUGGABLE = "com.dalrira.lib.xutils.ACTION_DEBUGGABLE";

    /**
     * Shared receiver; non-null means register has already run, which stops a second registration
     * and tells unregister whether there is anything to remove.
     */
    private static DebugSupervisor instance;

    /**
     * 创建对象
     * @param context 上下文对象。
     */
    public static void register(Context context) {

        if (null != instance) {
            return;
        }

        // The instance is set before registration is tried, so it stays set even when
        // registerReceiver throws, until unregister clears it.
        instance = new DebugSupervisor();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_DEBUGGABLE);

        // The application context is used so the registration lasts as long as the application
        // rather than the caller's component.
        Context applicationContext = context.getApplicationContext();

        try {
            applicationContext.registerReceiver(instance, filter);
        } catch (Exception e) {
            LogUtils.error(TAG, "register", e);
        }
    }

    /**
     * 销毁对象
     * @param context 上下文对象。
     */
    public static void unregister(Context context) {

        if (null == instance) {
            return;
        }

        // The receiver must be removed from the same application context that register used.
        Context applicationContext = context.getApplicationContext();

        try {
            applicationContext.unregisterReceiver(instance);
        } catch (Exception e) {
            LogUtils.error(TAG, "unregister", e);
        }

        // Cleared even when unregisterReceiver threw, so a later register builds and registers a
        // fresh receiver.
        instance = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (null == intent) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (!TextUtils.equals(ACTION_DEBUGGABLE, action)) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return;
        }

        // Both extras are required; for example LEVEL "d" with PKG set to this app's package name
        // lowers the level to DEBUG.
        String level = bundle.getString("LEVEL");
        if (TextUtils.isEmpty(level)) {
            return;
        }

        String pkg = bundle.getString("PKG");
        if (TextUtils.isEmpty(pkg)) {
            return;
        }

        // Upper-casing lets "w" and "W" both reach case "W", which gives index 3 and then
        // Log.WARN.
        String upperLevel = level.toUpperCase();
        String currentPkg = context.getPackageName();

        String msg = String.format("LEVEL:%1$s,TARGET PKG:%2$s",upperLevel,pkg);
        // Logged before the package check, so a well-formed broadcast aimed at any package is
        // still logged here.
        Log.v(TAG,msg);

        if (!currentPkg.equalsIgnoreCase(pkg)) {
            return;
        }

        LogUtils.Config config = LogUtils.getConfig(context);
        // Stays -1 for an unknown letter such as "X", which falls to the default branch and leaves
        // the config unchanged.
        int index = -1;

        switch (upperLevel) {
            case "V":
                index = 0;
                break;
            case "D":
                index = 1;
                break;
            case "I":
                index = 2;
                break;
            case "W":
                index = 3;
                break;
            case "E":
                index = 4;
                break;
            case "A":
                index = 5;
                break;
        }

        switch (index) {
            case 0: {
                config.setLevel(android.util.Log.VERBOSE);
                break;
            }
            case 1: {
                config.setLevel(android.util.Log.DEBUG);

                break;
            }
            case 2: {
                config.setLevel(android.util.Log.INFO);
                break;
            }
            case 3: {
                config.setLevel(android.util.Log.WARN);
                break;
            }
            case 4: {
                config.setLevel(android.util.Log.ERROR);
                break;
            }
            case 5: {
                config.setLevel(android.util.Log.ASSERT);
                break;
            }
            default: {
                break;
            }
        }

    }
}
