/*
 * Wrappers for device-level operations: rebooting, checking the user, reading and writing
 * Settings.System and Settings.Global, running a command and scanning its output, force-stopping a
 * package, turning on StrictMode and resetting font scale. Most of them catch any exception, print
 * it and return false or the caller's default, so callers see no failure. Several need system
 * permissions such as REBOOT, WRITE_SECURE_SETTINGS or CHANGE_CONFIGURATION, or hidden platform
 * APIs reached directly or by reflection.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class SystemUtil {

    private static final String TAG = "SystemUtil";
    

    public static void rebootDevice(Context context) {
        PowerManager powerManager = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // A null reason is passed; without the REBOOT permission the call throws, and nothing
            // happens when the service is absent.
            powerManager.reboot(null);
        }
    }

    public static boolean isSecondaryUser() {
        // User id 0 is the device's primary user, so any other id counts as secondary.
        return UserHandle.myUserId() != 0;
    }
    

    public static boolean putSystemSetting(Context context, String key, String path) {
        if (!TextUtils.isEmpty(key)) {
            try {
                QikuLogger.debug(TAG, "setSystemSetting key = " + key + "uri path = " + path);
                // Returns putString's own result; an empty key or a thrown exception gives false.
                return Settings.System.putString(context.getApplicationContext()
                        .getContentResolver(), key, path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    public static String getSystemSetting(Context context, String key, String defaultValue) {
        if (!TextUtils.isEmpty(key)) {
            try {
                // The default is used only for an empty key or an exception; a setting that
                // doesn't exist comes back as null.
                return Settings.System.getString(context.getApplicationContext()
                        .getContentResolver(), key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
    
    public static boolean putGlobalInt(Context context, String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            try {
                return Settings.Global.putInt(context.getApplicationContext()
                        .getContentResolver(), key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    public static int getGlobalInt(Context context, String key, int defaultValue) {
        if (!TextUtils.isEmpty(key)) {
            try {
                // getInt without a default throws SettingNotFoundException when the key is missing
                // or not an integer, and the catch turns that into defaultValue.
                return Settings.Global.getInt(context.getApplicationContext()
                        .getContentResolver(), key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
    
    public static boolean putGlobalString(
            Context context, String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            try {
                return Settings.Global.putString(context.getApplicationContext()
                        .getContentResolver(), key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    public static String getGlobalString(Context context, String key, String defaultValue) {
        if (!TextUtils.isEmpty(key)) {
            try {
                String value = Settings.Global.getString(
                        context.getApplicationContext().getContentResolver(), key);
                // Unlike getSystemSetting, a missing setting here falls back to defaultValue.
                if (value != null) {
                    return value;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
    
    /**
     * The command is split on whitespace with no shell, so pipes and redirects are not
     * interpreted, and its error output is read with its output. Returns true on the first line
     * containing key, without waiting for the process to exit.
     */
    public static boolean execCommandContains(String command, String key) {
        boolean ret = false;
        
        InputStream in = null;
        InputStreamReader inr = null;
        BufferedReader bf = null;
        try {
            // A blank command splits into a single empty argument, so start fails and the method
            // returns false.
            Process pp = new ProcessBuilder(command.trim().split("\\s+")).redirectErrorStream(true).start();
            in = pp.getInputStream();
            // 获得信息的输入流
            inr = new InputStreamReader(in, StandardCharsets.UTF_8);
            bf = new BufferedReader(inr);
            StringBuilder sb = new StringBuilder("");
            String line = null;
            while ((line = bf.readLine()) != null) {
                sb.append(line).append('\n');
                if (line.contains(key)) {
                    QikuLogger.error(TAG, "sb := " + sb);
                    // The finally block still closes the streams, but the process is not waited
                    // for.
                    return true;
                }
            }
            QikuLogger.error(TAG, "sb := " + sb);
            // Output ended without a match; the exit code is only logged and the result stays
            // false.
            if (pp.waitFor() != 0) {
                QikuLogger.error(TAG, "exit value = " + pp.exitValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try, so one failing close doesn't skip the rest.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inr != null) {
                try {
                    inr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }
    
    public static void forceStopApp(Context context, String appName) {
        try {
            ActivityManager activityManger = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // forceStopPackage is hidden, so it is reached by reflection with appName as the
            // package name. A missing method or a lack of FORCE_STOP_PACKAGES ends in the catch
            // and is only printed.
            Class.forName("android.app.ActivityManager").getMethod("forceStopPackage", String.class)
                    .invoke(activityManger, appName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void enableStrictMode() {
        // Turns on every check for the calling thread, with log, DropBox and a screen flash as
        // penalties, and every VM-wide check with log and DropBox.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll().penaltyLog().penaltyDropBox().penaltyFlashScreen().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog()
                .penaltyDropBox().build());
    }
    
    public static void resetFontScale(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Only this Resources object changes; other Resources and the system setting keep their
        // scale.
        if (configuration.fontScale != 1f) {
            configuration.fontScale = 1f;
            DisplayMetrics metrics = resources.getDisplayMetrics();

            resources.updateConfiguration(configuration, metrics);
        }
    }
    
    /**
     * The default font is restored before the persistent system configuration is rewritten with
     * font scale 1. Needs the CHANGE_CONFIGURATION permission.
     */
    public static void resetFontScaleGlobally(Context context) {
        try {
            SingletonRegistry.getFontModel().resetFont();
            Configuration cfg = new Configuration();

            // Copies the current global configuration, so only fontScale differs in what is
            // persisted.
            cfg.updateFrom(ActivityManagerNative.getDefault().getConfiguration());
            cfg.fontScale = 1f;
            ActivityManagerNative.getDefault().updatePersistentConfiguration(cfg);

            // A sticky broadcast stays available to receivers registered later; sending one needs
            // the BROADCAST_STICKY permission.
            Intent fsChangeIntent = new Intent("com.dalrira.qikushow.update.font");
            fsChangeIntent.putExtra("update_font_type", 1);
            context.getApplicationContext().sendStickyBroadcast(fsChangeIntent);
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
        }
    }
}
