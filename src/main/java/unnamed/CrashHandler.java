/*
 * Installs itself as the default uncaught-exception handler and, on a crash, writes a log file
 * holding the public request parameters and the stack traces, then ends the process. install must
 * be called for it to take over; it keeps the previous default handler, which is only used when no
 * exception object arrives. Each crash refreshes deviceInfo, prunes the log directory and writes a
 * timestamped file.
 */
package unnamed;

import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization guarantees a single instance.
     */
    static class InstanceHolder {
        private static final CrashHandler INSTANCE = new CrashHandler();

        private InstanceHolder() {}
    }

    public static CrashHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final String TAG = "QikuShowCrashHandler";
    private static final int MAX_LOG_FILES = 64;

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Map<String, String> deviceInfo = new HashMap<>();

    private CrashHandler() {}

    public void install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace(System.err);
        // A non-null exception is always handled here, so the process is killed. The saved default
        // handler runs only for a null throwable, and if there is no saved handler the process is
        // killed as well.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(1);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        collectDeviceInfo();
        saveCrashLog(ex);
        return true;
    }

    private void collectDeviceInfo() {
        deviceInfo = HttpUtil.getPublicParams().toMap();
    }

    private String saveCrashLog(Throwable throwable) {
        if (throwable == null) {
            QikuLogger.error(TAG, "Throwable is null");
            return null;
        }

        FileOutputStream fos = null;
        String filename = null;
        String path = PathUtil.getLogDir();
        QikuLogger.debug(TAG, "path = " + path);

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isFile();
                }
            });
            // Pruning starts above 64 files: with 65 files, 65 / 2 - 1 = 31 are deleted, taking
            // the first ones in FileUtils2.sortFiles order.
            if (files != null && files.length > MAX_LOG_FILES) {
                FileUtils2.sortFiles(files);
                for (int i = 0; i < files.length / 2 - 1; ++i) {
                    files[i].delete();
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value).append("\n");
        }

        Writer writer = new StringWriter();
        PrintWriter pw = null;
        try {
            pw = new PrintWriter(writer);
            throwable.printStackTrace(pw);
            Throwable cause = throwable.getCause();
            // Each cause in the chain is printed again after the top trace, so nested causes
            // appear in full.
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String result = writer.toString();
        sb.append(result);
        try {
            long timestamp = System.currentTimeMillis();
            String time = StringFormatUtil.currentTimestamp();
            // The name joins a formatted timestamp from StringFormatUtil with the millisecond
            // remainder; for example, a millis value ending in 123 adds -123, which separates
            // crashes that share a formatted timestamp.
            filename = "qikushow-" + time + "-" + timestamp % 1000L + ".txt";
            // Nothing is written or forwarded unless external storage is mounted; when it is,
            // notifyCrashLog also sends the stack text to the error log and the pending log.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                fos = new FileOutputStream(path + File.separator + filename);
                fos.write(sb.toString().getBytes(StandardCharsets.UTF_8));
                notifyCrashLog(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            filename = null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return filename;
    }

    private void notifyCrashLog(String log) {
        if (!TextUtils.isEmpty(log)) {
            QikuLogger.error(TAG, log);
            LogFileHelper.writePendingLog(log);
        }
    }
}
