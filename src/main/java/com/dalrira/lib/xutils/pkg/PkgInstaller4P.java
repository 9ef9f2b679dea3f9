/*
 * Installs an APK through a PackageInstaller session on Android P and later. install starts an
 * InstallTask, which reads the archive's package name, creates and opens a session, copies the
 * file into it and commits it. Before committing, it registers the callback in
 * InstallCallbackRegistry and puts the returned id into a broadcast PendingIntent.
 * InstallEventReceiver takes that broadcast, looks up and removes the callback by id, and reports
 * the package name and status. Every failure before commit reports STATUS_FAILURE with a null
 * package name, and below P install fails at once.
 */
package com.dalrira.lib.xutils.pkg;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import unnamed.InstallCallbackRegistry;
import unnamed.PkgInstallCallback;

/**
 * Android P及以上版本用于安装应用程序。
 */
 class PkgInstaller4P {

    /**
     * Used both as the action of the result broadcast and in the check inside
     * InstallEventReceiver.
     */
    private static final String ACTION_INSTALL = "qiku.lib.xutils.ACTION_PKG_INS";
    private static final String EXTRA_INSTALL_ID = "install_id";

    static void install(Context context,
                               File file,
                               PkgInstallCallback callback)
    {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (null != callback) {
                callback.onInstallStatus(null, PackageInstaller.STATUS_FAILURE);
            }
        } else {
            // The session work runs off the calling thread inside an AsyncTask.
            InstallTask task = new InstallTask(context, file, callback);
            task.execute();
        }

    }

    /**
     * 获取apk包名。
     */
    private static String getArchivePackageName(Context context, File file) {
        PackageManager pm = context.getPackageManager();
        if (null == pm) {
            return null;
        }
        String path = file.getAbsolutePath();
        // Returns null when the file cannot be parsed as an APK, which InstallTask then reports as
        // a failure.
        PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES |
                PackageManager.GET_RECEIVERS |
                PackageManager.GET_SERVICES);
        if (null == info) {
            return null;
        }

        return info.packageName;
    }

    /**
     * 写文件
     */
    private static boolean writeApk(PackageInstaller.Session session, File apk) {

        FileInputStream in = null;
        OutputStream out = null;
        boolean result = false;

        try {
            in = new FileInputStream(apk);
            long sizeBytes = apk.length();
            // Writes a single entry named "base.apk" starting at offset 0, with the file length as
            // its declared size.
            out = session.openWrite("base.apk",
                                    0,
                                    sizeBytes);

            int val;
            byte[] buffer = new byte[4 * 1024];
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 4 KB is
            // copied as read.
            while ((val = in.read(buffer)) > 0) {
                out.write(buffer, 0, val);
            }
            // The data is synced to the session before success is reported; any IOException leaves
            // the result false.
            session.fsync(out);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }

        return result;
    }

    /**
     * Runtime exceptions from close are rethrown, while other exceptions are printed; it returns
     * true only when close succeeded.
     */
    private static boolean closeQuietly(Closeable closable) {
        if (closable != null) {
            try {
                closable.close();
                return true;
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return false;
    }

    // 异步任务，用于安装。
     static class InstallTask extends AsyncTask<Void, Void, Void> {

        private File file;

        /**
         * Held weakly so the background task does not keep the context alive.
         */
        private WeakReference<Context> contextRef;

        private PkgInstallCallback callback;

        private InstallTask(Context context, File file, PkgInstallCallback callback) {
            contextRef = new WeakReference<>(context);
            this.file = file;
            this.callback = callback;
        }

        protected Void doInBackground(Void... voids) {

            Context context = contextRef.get();
            PackageInstaller installer;

            String packageName = PkgInstaller4P.getArchivePackageName(context, file);
            if (TextUtils.isEmpty(packageName)) {
                installFailedCallback();
                return null;
            }

            installer = context.getPackageManager().getPackageInstaller();

            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // The session is declared for the package read from the archive and for the file's
            // full length.
            params.setAppPackageName(packageName);
            params.setSize(file.length());

            // -1 marks that createSession threw, which is checked just below.
            int sessionId = -1;
            try {
                sessionId = installer.createSession(params);
            } catch (IOException e) {
                e.printStackTrace();
            }


            if (sessionId == -1) {
                installFailedCallback();
                return null;
            }

            PackageInstaller.Session session;
            try {
                session = installer.openSession(sessionId);
            } catch (IOException e) {
                e.printStackTrace();
                installFailedCallback();
                return null;
            }

            boolean ok = writeApk(session, file);
            if (!ok) {
                // The half-written session is abandoned before the failure is reported, so its
                // data is discarded.
                session.abandon();
                installFailedCallback();
                return null;
            }

            // The returned id ties the later result broadcast to this callback; it is both the
            // intent extra and the PendingIntent request code, so different installs get separate
            // PendingIntents.
            int installId = InstallCallbackRegistry.register(Integer.MIN_VALUE, callback);

            Intent intent = new Intent(ACTION_INSTALL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Limits the result broadcast to this app, where InstallEventReceiver handles it.
            intent.setPackage(context.getPackageName());
            intent.putExtra(EXTRA_INSTALL_ID, installId);

            int piFlags = PendingIntent.FLAG_UPDATE_CURRENT;
            // From Android S a PendingIntent must state its mutability; mutable lets the installer
            // add the status and package extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                piFlags |= PendingIntent.FLAG_MUTABLE;
            }
            PendingIntent pi = PendingIntent.getBroadcast(context,
                                                          installId,
                                                          intent,
                                                          piFlags);

            // Commit returns at once; the outcome arrives later as the broadcast built above.
            session.commit(pi.getIntentSender());

            session.close();

            return null;
        }


        /**
         * Reports STATUS_FAILURE with a null package; it does nothing when no callback was given.
         */
        private void installFailedCallback() {
            if (null == callback) {
                return;
            }
            callback.onInstallStatus(null, PackageInstaller.STATUS_FAILURE);
        }
    }

    // 广播接收器
    public static class InstallEventReceiver extends BroadcastReceiver {

        public InstallEventReceiver() {
            super();
        }

        public void onReceive(Context context, Intent intent) {

            if (null == intent) {
                return;
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (!TextUtils.equals(action, ACTION_INSTALL)){
                return;
            }

            // A missing id becomes Integer.MIN_VALUE before the registry lookup.
            int installId = intent.getIntExtra(EXTRA_INSTALL_ID, Integer.MIN_VALUE);
            PkgInstallCallback callback = InstallCallbackRegistry.get(installId);

            // The entry is removed right after lookup, so each id yields at most one callback.
            InstallCallbackRegistry.remove(installId);

            if (null == callback) {
                return;
            }

            String packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
            // A missing status extra is reported as STATUS_FAILURE.
            int result = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);

            callback.onInstallStatus(packageName,result);
        }
    }
}
