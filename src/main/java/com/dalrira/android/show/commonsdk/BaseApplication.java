/*
 * Application subclass that installs MultiDex, creates one AppDelegate during attachBaseContext
 * and forwards onCreate and onTerminate to it. On Android P and newer it also gives WebView a
 * per-process data directory suffix in any process other than the main one, which it finds by
 * matching the current pid against the running app processes.
 */
package com.dalrira.android.show.commonsdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import unnamed.AppCallbacks;
import unnamed.ConfigModule;

public class BaseApplication extends Application {
    private AppCallbacks delegate;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 安装多dex
        MultiDex.install(base);
        // Throws if a delegate already exists, so the delegate is built only once and is in place
        // before onCreate forwards to it.
        if (delegate != null) {
            throw new IllegalStateException("Can't assign Delegate before attachBaseContext");
        }
        delegate = new AppDelegate(base);
        delegate.onAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Since Android P a WebView data directory cannot be shared between processes of one app.
        // The main process, whose name equals the package name, keeps the default directory, while
        // a process named for example pkg:remote passes that full name as the suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            String packageName = getPackageName();
            if (processName != null && packageName != null && !packageName.equals(processName)) {
                //如果是其他进程。设置不同dir
                WebView.setDataDirectorySuffix(processName);
            }
        }

        if (delegate != null) {
            delegate.onCreate(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (delegate != null) {
            delegate.onTerminate(this);
        }
    }

    private ConfigModule instantiateModule(Class<? extends ConfigModule> moduleClass) {
        ConfigModule module = null;
        try {
            module = moduleClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (module == null) {
            throw new RuntimeException("Unable to instantiate ConfigModule Impl for " + moduleClass);
        }
        return module;
    }
    /**
     * 获取当前进程名字
     *
     * @return 当前进程名，context为空或未找到时返回null
     */
    private String getProcessName(Context context) {
        // Returns null for a null context or when no running process has this pid; onCreate then
        // skips the WebView suffix.
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }
}
