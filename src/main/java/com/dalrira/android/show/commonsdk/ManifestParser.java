/*
 * Discovers ConfigModule implementations declared as <meta-data> entries whose name is the
 * implementing class and whose value is the string ConfigModule, then instantiates each one by
 * reflection. parseModules reads the application's meta-data bundle and calls instantiateModule
 * for each matching key, so every declared class needs a no-argument constructor that
 * Class.newInstance can reach.
 */
package com.dalrira.android.show.commonsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConfigModule;

/**
 * 功能描述:用于解析AndroidManifest中<meta-data>标签
 */

public final class ManifestParser {
    /**
     * <meta-data>标签下的键值对value
     */
    private static final String CONFIG_MODULE_VALUE = "ConfigModule";

    private final Context context;

    public ManifestParser(Context context) {
        this.context = context;

    }

    /**
     * 调用方法获取AndroidManifest文件中带有ConfigModule标签的<meta-data>
     * 并在instantiateModule方法中初始化对象
     *
     * @return 带有ConfigModule标签的<meta-data>的集合
     */
    public List<ConfigModule> parseModules() {
        List<ConfigModule> modules = new ArrayList<>();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // No meta-data, or an empty bundle, yields an empty list rather than an error.
            if (appInfo.metaData != null && appInfo.metaData.size() > 0) {
                for (String key : appInfo.metaData.keySet()) {
                    // Only an exact String value matches; keys with other values, or with
                    // non-string values, are ignored.
                    if (CONFIG_MODULE_VALUE.equals(appInfo.metaData.get(key))) {
                        ConfigModule module = instantiateModule(key);
                        // A class whose name contains .thememall.Main is inserted at index 0 so
                        // its callbacks run first. If two such classes exist, the one seen later
                        // ends up first.
                        if (module.getClass().getName().contains(".thememall.Main")) {
                            modules.add(0, module);
                        } else {
                            modules.add(module);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Failing to look up the app's own package is fatal. Exceptions thrown by
            // instantiateModule are not caught here and propagate as well.
            throw new RuntimeException("Unable to find <meta-data> tag to parse ConfigModule", e);
        }
        return modules;
    }

    /**
     * 通过反射构建对象
     *
     * @param className <mata-data>的name值
     * @return name值对应的类的实例
     */
    private ConfigModule instantiateModule(String className) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("Unable to locate ConfigModule implementation", e);
        }
        Object module = null;
        try {
            module = clazz.newInstance();
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Unable to instantiate ConfigModule implementation for " +
                    clazz, e);
        } catch (InstantiationException e) {
            throw new RuntimeException("Unable to instantiate ConfigModule implementation for " +
                    clazz, e);
        }
        if (!(module instanceof ConfigModule)) {
            throw new IllegalArgumentException("Expected instanceof ConfigModule, but found: " + module);
        }
        return (ConfigModule) module;
    }
}
