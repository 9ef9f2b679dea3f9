package com.dalrira.android.common.utils;

import android.content.Context;

import unnamed.AppInitializer;
import unnamed.NetworkUtil;

/**
 * Process-wide network state helper. register keeps the application context that later checks
 * use; before it runs, the context of the application is taken.
 */
public class NetworkHelper {

    private static final NetworkHelper INSTANCE = new NetworkHelper();

    private Context context;

    private NetworkHelper() {
    }

    public static NetworkHelper getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isNetworkConnected() {
        return NetworkUtil.isNetworkConnected(context != null ? context : AppInitializer.getAppContext());
    }
}
