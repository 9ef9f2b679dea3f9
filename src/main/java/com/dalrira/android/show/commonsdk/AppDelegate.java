/*
 * Fans application lifecycle events out to callbacks that manifest-declared ConfigModule classes
 * register. The constructor parses and instantiates the modules and lets each one add callbacks to
 * a shared list. onAttachBaseContext, onCreate and onTerminate then forward to every callback in
 * list order, so the constructor must run before any of them.
 */
package com.dalrira.android.show.commonsdk;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppCallbacks;
import unnamed.ConfigModule;

public class AppDelegate implements AppCallbacks {
    private List<AppCallbacks> lifecycles = new ArrayList<>();
    private List<ConfigModule> modules;

    public AppDelegate(Context context) {
        this.modules = new ManifestParser(context).parseModules();
        for (ConfigModule module : modules) {
            //调用每个ConfigModule实现类的registerLifecycles()方法，向列表中注册生命周期回调
            module.registerLifecycles(context, lifecycles);
        }
    }

    @Override
    public void onAttachBaseContext(Context base) {
        // The modules are only needed while the constructor collects callbacks, so the list is
        // released here; the registered callbacks stay.
        this.modules = null;
        for (AppCallbacks lifecycle : lifecycles) {
            lifecycle.onAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate(Application application) {
        for (AppCallbacks lifecycle : lifecycles) {
            lifecycle.onCreate(application);
        }
    }

    @Override
    public void onTerminate(Application application) {
        for (AppCallbacks lifecycle : lifecycles) {
            lifecycle.onTerminate(application);
        }
        this.modules = null;
        this.lifecycles = null;
    }
}
