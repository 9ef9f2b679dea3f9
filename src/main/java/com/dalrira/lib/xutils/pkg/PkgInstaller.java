/*
 * Installs and removes packages through PackageManager. Android P and later go to
 * PkgInstallClient. Older versions call the hidden installPackage and deletePackage methods by
 * reflection, with an observer type chosen by API level. Each observer passes results to the
 * optional PkgInstallCallback set through setCallback. The callback should be set before install
 * or deletePackage, because the observers read the field when the result arrives.
 */
package com.dalrira.lib.xutils.pkg;

import android.app.PackageInstallObserver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.PkgInstallCallback;
import unnamed.PkgInstallClient;

public class PkgInstaller {

    private PackageManager packageManager;
    private Context context;
    private PkgInstallCallback callback;
    /**
     * Passed unchanged as the flags argument of the reflected installPackage call.
     */
    private static final int INSTALL_FLAGS = 0x2;

    public PkgInstaller(Context context) {
        // A null context fails at once, because both the PackageManager and the application
        // context come from it.
        if (context == null) {
            throw new RuntimeException("Context can't be null");
        }
        this.packageManager = context.getPackageManager();
        this.context = context.getApplicationContext();
    }

    /**
     * May stay null; every observer checks for null before reporting, so results are then dropped.
     */
    public void setCallback(PkgInstallCallback callback) {
        this.callback = callback;
    }


    /**
     * @param packageName 包名
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws ClassNotFoundException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public void deletePackage(String packageName)
            throws
            SecurityException, NoSuchMethodException,
            ClassNotFoundException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException
    {

        // The method is looked up by name and exact parameter types, so a system without this
        // signature fails with NoSuchMethodException, and errors raised inside the call arrive
        // wrapped in InvocationTargetException.
        Class<?> observerCls = Class.forName("android.content.pm.IPackageDeleteObserver");
        Class<?> params[] = {String.class, observerCls, int.class};
        Method method = packageManager.getClass().getMethod("deletePackage", params);
        PackageDeleteCallback deleteCallback = new PackageDeleteCallback();
        // Deletion runs asynchronously; the outcome comes back through
        // PackageDeleteCallback.packageDeleted.
        method.invoke(packageManager,
                packageName,
                deleteCallback,
                0);

    }


    /**
     * @param path apk完整路径
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws ClassNotFoundException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     *
     * @see #install(File)
     */
    public void installPackage(String path)
            throws
            SecurityException, NoSuchMethodException, ClassNotFoundException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException,
            FileNotExistsException
    {
        File file = new File(path);
        install(file);
    }

    /**
     * @param file apk文件
     * @throws SecurityException
     * @throws NoSuchMethodException
     * @throws ClassNotFoundException
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public void install(File file)
            throws
            SecurityException, NoSuchMethodException, ClassNotFoundException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException,
            FileNotExistsException
    {
        // A missing file is reported through the checked exception before any version-specific
        // path runs.
        if (!file.exists()) {
           throw new FileNotExistsException();
        }
        // P and later pass the absolute path and the callback to PkgInstallClient; older versions
        // install through a file Uri and the reflected installPackage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PkgInstallClient.install(context, file.getAbsolutePath(), callback);
        } else {
            Uri uri = Uri.fromFile(file);
            installWithUri(uri);
        }
    }

    private void installWithUri(Uri uri)
            throws
            SecurityException, NoSuchMethodException, ClassNotFoundException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException
    {

        // Below Lollipop the reflected signature takes an IPackageInstallObserver binder; from
        // Lollipop up to P it takes a PackageInstallObserver, and both end in
        // callback.onInstalled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LegacyInstallCallback observer = new LegacyInstallCallback();
            Class<?> observerCls = Class.forName("android.content.pm.IPackageInstallObserver");
            Class<?> params[] = {Uri.class, observerCls, int.class, String.class};
            Method method = packageManager.getClass().getMethod("installPackage", params);
            method.invoke(packageManager,
                    uri,
                    observer,
                    INSTALL_FLAGS,
                    null);

        } else {
            Class<?> observerCls = Class.forName("android.app.PackageInstallObserver");
            PackageInstallCallback observer = new PackageInstallCallback();
            Class<?> params[] = {Uri.class, observerCls, int.class, String.class};
            Method method = packageManager.getClass().getMethod("installPackage", params);
            method.invoke(packageManager,
                    uri,
                    observer,
                    INSTALL_FLAGS,
                    null);

        }
    }


    /**
     * An inner non-static class, so it can only be created through a PkgInstaller instance, as
     * install does.
     */
    public class FileNotExistsException extends Exception{
        public FileNotExistsException() {
            super("The file doesn't exists");
        }
    }

    /**
     * Lollipop-to-P observer; the super calls run first, then the base package name and return
     * code go to onInstalled.
     */
    class PackageInstallCallback extends PackageInstallObserver {
        private PackageInstallCallback() {}

        @Override
        public void onUserActionRequired(Intent intent) {
            super.onUserActionRequired(intent);
        }

        @Override
        public void onPackageInstalled(String basePackageName, int returnCode, String msg, Bundle extras) {
            super.onPackageInstalled(basePackageName, returnCode, msg, extras);
            if (null != callback) {
                callback.onInstalled(basePackageName, returnCode);
            }
        }
    }

    /**
     * Pre-Lollipop binder observer; the result code is passed to onInstalled without change.
     */
    class LegacyInstallCallback extends IPackageInstallObserver.Stub {
        private LegacyInstallCallback() {}

        @Override
        public void packageInstalled(String basePackageName, int result) throws RemoteException {
            if (null != callback) {
                callback.onInstalled(basePackageName, result);
            }
        }
    }

    /**
     * Receives the outcome of deletePackage and passes it to onDeleted.
     */
    class PackageDeleteCallback extends IPackageDeleteObserver.Stub {
        private PackageDeleteCallback() {}

        @Override
        public void packageDeleted(String basePackageName, int returnCode) throws RemoteException {
            if (null != callback) {
                callback.onDeleted(basePackageName, returnCode);
            }
        }
    }
}
