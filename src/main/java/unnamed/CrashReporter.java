/*
 * Records crashes to a private app file and sends the saved log from a background thread.
 * saveCrash collects device, app and SDK version facts into a key-sorted map, then writes them
 * followed by the stack traces of the throwable and each of its causes. getCrashLog reads the file
 * back under the same encoded name, uploadCrashLogs hands that text to EventLogReporter, and
 * deleteCrashLog removes the file. isSdkCrash separately decides whether a throwable involves the
 * SDK package by scanning its stack frames.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.qc.sdk.yy.SdkVersion;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.TreeMap;

public class CrashReporter {
    /**
     * Matched as a substring of each frame's class name, so classes in subpackages count as SDK
     * frames too.
     */
    private static final String sdkPackage     =  AdConfig.SDK_PACKAGE ;

    public static boolean isSdkCrash(Throwable ex) {
        if (ex == null) {
            return false;
        }

        Throwable cause = ex;
        StackTraceElement[] stackTraceElements;

        // Walks the throwable and then each cause in turn; the first SDK frame found in any link
        // returns true. A null stack array ends the whole search with false, even if later causes
        // exist.
        do {
            stackTraceElements = cause.getStackTrace();
            if (stackTraceElements == null) {
                return false;
            }

            // Scans from the last frame (the outermost caller) towards the top; the order only
            // changes how soon a match is found, not the result.
            for (int i = stackTraceElements.length - 1; i > -1; i--) {
                StackTraceElement thisElement = stackTraceElements[i];
                String methodClassName = thisElement.getClassName();
                // 跳过来自 UndeadMaker.java 的堆栈帧
                if (methodClassName.contains(sdkPackage) && !"UndeadMaker.java".equals(thisElement.getFileName())) {
                    return true;
                }
            }

            cause = cause.getCause();
        } while (cause != null);

        return false;
    }

    public static String getCrashLog(Context context) {
        // The same encoded name is used by deleteCrashLog and writeCrashLog; changing it in one
        // place leaves the others pointing at a different file.
        return AppUtils.readFile(context, FileNameCodec.encode("crash_log12345678"));
    }

    public static void deleteCrashLog(Context context) {
        if (context == null) {
            return;
        }

        context.deleteFile(FileNameCodec.encode("crash_log12345678"));
    }

    public static void saveCrash(Context context, Throwable throwable) {
        // Device info is gathered first because writeCrashLog puts it ahead of the stack traces in
        // the same text.
        Map<String, String> deviceInfo = collectDeviceInfo(context);
        writeCrashLog(context, throwable, deviceInfo);
    }

    /**
     * Reading the file and sending the event happen on a new thread, so the caller is not blocked
     * by either; the log file is not deleted here.
     */
    public static void uploadCrashLogs(final Context context) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String crash = getCrashLog(context);
                new EventLogReporter(crash).sendEvent(context);
            }
        });
        thread.start();
    }

    private static void writeCrashLog(Context context, Throwable throwable, Map<String, String> deviceInfo) {
        // A null throwable writes nothing; collectDeviceInfo always returns a map, so from
        // saveCrash only the throwable check can stop the write.
        if (throwable == null || deviceInfo == null) {
            return;
        }

        // 先写入设备信息，再追加错误的堆栈信息
        StringBuilder stringBuffer = new StringBuilder();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key   = entry.getKey();
            String value = entry.getValue();
            // Entries come out in TreeMap key order, each as key=value followed by "@@", for
            // example "MANUFACTURER=x@@MODEL=y@@appVerCode=3@@"; uppercase keys sort before
            // lowercase ones.
            stringBuffer.append(key).append("=").append(value).append("@@");
        }

        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);

        Throwable cause = throwable;
        // Each link of the cause chain is printed in turn into the same writer, so the traces
        // follow one another after the device fields.
        do {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        } while (cause != null);

        // Closing flushes the PrintWriter into the StringWriter before its text is read on the
        // next line.
        printWriter.close();
        stringBuffer.append(stringWriter.toString());
        AppUtils.writeFile(context, FileNameCodec.encode("crash_log12345678"), stringBuffer.toString());
    }

    private static Map<String, String> collectDeviceInfo(Context context) {
        Map<String, String> infos = new TreeMap<String, String>();
        // Only NameNotFoundException is caught; in that case the map holds just systemVersion.
        try {
            String systemVersion = Build.VERSION.RELEASE;
            infos.put("systemVersion", systemVersion);

            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // The version, SDK and device fields are added only when package info was found, so a
            // partial map has only the system version.
            if (packageInfo != null) {
                // A missing versionName is stored as the literal text "null".
                String appVerName  = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String appVerCode  = packageInfo.versionCode + "";
                infos.put("appVerName", appVerName);
                infos.put("appVerCode", appVerCode);
                infos.put("sdkVerCode", SdkVersion.getVersionCode() + "");
                infos.put("sdkVerName", SdkVersion.getVersionName());
                infos.put("MANUFACTURER", Build.MANUFACTURER);
                infos.put("MODEL", Build.MODEL);
                infos.put("systemBuild", Build.VERSION.SDK_INT + "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return infos;
    }
}
