/*
 * Wraps calls to a service registered with ServiceManager in raw Binder transactions. Each sending
 * method writes its arguments into a Parcel in a fixed order, sends one transaction code, and
 * reads at most one value back from the reply. The binder is looked up again on every call and
 * never cached. Exceptions thrown around the transaction are caught and printed, and the method
 * then returns its default: false, 0 or an empty string. copyFile is the entry point for file
 * copies and picks one of two wire formats by platform version; the newer format passes an open
 * file descriptor instead of a source path.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.ServiceManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ThemeServiceClient {

    private static final String LOG_TAG = "UitechnoServiceUtil";

    /**
     * Codes the remote side dispatches on. The service must read the parcel fields in exactly the
     * order the sending method writes them, so reordering writes on either side breaks the call.
     */
    private static final int TRANSACTION_TRIGGER_THEME_CHANGE = 0x105;
    private static final int TRANSACTION_GET_PROPERTY = 0x111;
    private static final int TRANSACTION_COPY_FILES = 0x2;
    private static final int TRANSACTION_COPY_FILE_LEGACY = 0x6;
    private static final int TRANSACTION_COPY_FILE_SIMPLE = 0x8;
    private static final int TRANSACTION_CLEAR_FILES = 0x4;
    private static final int TRANSACTION_CREATE_FILE = 0x6;
    private static final int TRANSACTION_UNZIP_THEME = 0x5;
    private static final int TRANSACTION_DELETE_FILES = 0x7;
    private static final int TRANSACTION_GET_REMOTE_PROPERTY = 0x301;
    private static final int TRANSACTION_SEND_BROADCAST = 0x9;

    /**
     * ServiceManager.getService returns null when nothing is registered under the name. The
     * NullPointerException from the following transact is caught by each caller, which then
     * returns its default.
     */
    private static IBinder getThemeServiceBinder() {
        return ServiceManager.getService("uitechnoService");
    }

    /**
     * Uses the descriptor-based format when DeviceUtil.isOreoOrLater() reports true and the
     * path-string format otherwise; both return false when the call throws.
     */
    public static boolean copyFile(String sourceFile, String targetDir, boolean appendSource, boolean remain,
            String... fileName) {
        if (DeviceUtil.isOreoOrLater()) {
            return copyFileOnOreo(sourceFile, targetDir, appendSource, remain, fileName);
        }
        return copyFileOnMarshmallow(sourceFile, targetDir, appendSource, remain, fileName);
    }

    /**
     * The result is the boolean from transact itself, which reports whether the remote side
     * handled the code, not a status read from the reply; the reply is never read.
     */
    public static boolean deleteFiles(String fullPath) {
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(fullPath);
        try {
            IBinder binder = getThemeServiceBinder();
            result = binder.transact(TRANSACTION_DELETE_FILES, data, reply, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        return result;
    }

    /**
     * As in deleteFiles, success means only that transact returned true; the reply parcel is
     * recycled unread.
     */
    public static boolean clearFiles(String path) {
        boolean clearResult = false;
        QikuLogger.debug(LOG_TAG, "uitechnoService clearFiles = " + path);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(path);
        try {
            IBinder binder = getThemeServiceBinder();
            clearResult = binder.transact(TRANSACTION_CLEAR_FILES, data, reply, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        return clearResult;
    }

    /**
     * Returns the first int the service writes into its reply. 0 is also returned when the lookup
     * or the call throws, so a failure looks the same as a reply of 0.
     */
    public static int createFile(String sourceFile, String destDir) {
        int createResult = 0;
        QikuLogger.debug(LOG_TAG, "uitechnoService createFile = " + sourceFile
                + " dstPath = " + destDir);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(sourceFile);
        data.writeString(destDir);
        try {
            IBinder binder = getThemeServiceBinder();
            binder.transact(TRANSACTION_CREATE_FILE, data, reply, 0);
            createResult = reply.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }

        return createResult;
    }

    /**
     * Sends the source path and then the destination path, and returns the reply's first int, or 0
     * when an exception is thrown before it is read.
     */
    public static int unZipThemeFiles(String sourceFile, String destDir) {
        int unZipResult = 0;
        QikuLogger.debug(LOG_TAG, "uitechnoService unZipThemeFiles src = "
                + sourceFile + " to dest = " + destDir);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(sourceFile);
        data.writeString(destDir);
        try {
            IBinder binder = getThemeServiceBinder();
            binder.transact(TRANSACTION_UNZIP_THEME, data, reply, 0);
            unZipResult = reply.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }

        return unZipResult;
    }

    /**
     * Writes the key and then the value, and returns transact's own boolean; no value is read back
     * from the reply.
     */
    public static boolean setProperty(String key, String value) {
        boolean copyResult = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(key);
        data.writeString(value);
        try {
            IBinder binder = getThemeServiceBinder();
            copyResult = binder.transact(TRANSACTION_COPY_FILES, data, reply, 0);
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }

        return copyResult;
    }

    /**
     * Sends the two strings in order and ignores the reply, so the caller gets no indication of
     * whether the theme change ran.
     */
    public static void triggerThemeChange(String triggerType, String triggerKey) {
        QikuLogger.debug(LOG_TAG, "uitechnoService triggerThemeChange " +
                "themeType = " + triggerType + " subThemeType = " + triggerKey);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(triggerType);
        data.writeString(triggerKey);
        try {
            IBinder binder = getThemeServiceBinder();
            binder.transact(TRANSACTION_TRIGGER_THEME_CHANGE, data, reply, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Starts from an empty string so that a failed lookup or call yields ""; otherwise the first
     * string in the reply is returned as read.
     */
    public static String getProperty(String property) {
        QikuLogger.debug(LOG_TAG, "uitechnoService getProperty key = " + property);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String value = "";
        try {
            data.writeString(property);
            IBinder binder = getThemeServiceBinder();
            binder.transact(TRANSACTION_GET_PROPERTY, data, reply, 0);
            value = reply.readString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        return value;
    }

    /**
     * Here the parcels are recycled by hand on each path. The catch branch recycles and returns ""
     * at once, while the normal path reads the reply string first and recycles afterwards, because
     * a recycled reply can no longer be read. The readString call sits outside the try, so an
     * exception from it is not caught here.
     */
    public static String getRemoteProperty(String remoteComponentName, String property) {
        QikuLogger.debug(LOG_TAG, "uitechnoService getProperty from remote component = "
                + remoteComponentName + " key = " + property);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(remoteComponentName);
        data.writeString(property);
        try {
            IBinder binder = getThemeServiceBinder();
            binder.transact(TRANSACTION_GET_REMOTE_PROPERTY, data, reply, 0);
        } catch (Exception e) {
            e.printStackTrace();
            data.recycle();
            reply.recycle();
            return "";
        }
        String value = reply.readString();
        data.recycle();
        reply.recycle();
        return value;
    }

    /**
     * The reply carries a string, not a boolean. Boolean.parseBoolean gives true only for "true"
     * in any letter case, so null or any other text counts as failure.
     */
    public static boolean copyFileSimple(String from, String to) {
        QikuLogger.debug(LOG_TAG, "uitechnoService copyFile from " + from + " to " + to);
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(from);
        data.writeString(to);
        try {
            IBinder binder = getThemeServiceBinder();
            binder.transact(TRANSACTION_COPY_FILE_SIMPLE, data, reply, 0);
            result = Boolean.parseBoolean(reply.readString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        return result;
    }

    /**
     * Writes the action string followed by cacheTime as an int. The reply is not read, so the
     * method cannot report whether the broadcast went out.
     */
    public static void sendBroadcast(String broadcastAction, int cacheTime) {
        QikuLogger.debug(LOG_TAG, "uitechnoService sendBroadcast act " + broadcastAction
                + " time = " + cacheTime);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(broadcastAction);
        data.writeInt(cacheTime);
        try {
            IBinder binder = getThemeServiceBinder();
            binder.transact(TRANSACTION_SEND_BROADCAST, data, reply, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Sends the source path and target directory, then the two flags as the strings "true" or
     * "false", and parses the reply string the same way copyFileSimple does.
     */
    public static boolean copyFileOnMarshmallow(String sourceFile, String targetDir, boolean appendSource,
            boolean remain, String... fileName) {
        QikuLogger.info(LOG_TAG, "uitechnoService copyFileOnMarshmallow from "
                + sourceFile + " to " + targetDir);
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeString(sourceFile);
        data.writeString(targetDir);
        data.writeString(Boolean.toString(appendSource));
        data.writeString(Boolean.toString(remain));
        try {
            IBinder binder = getThemeServiceBinder();
            binder.transact(TRANSACTION_COPY_FILE_LEGACY, data, reply, 0);
            result = Boolean.parseBoolean(reply.readString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        QikuLogger.debug(LOG_TAG, "uitechnoService copyFileOnMarshmallow result -> "
                + result);
        return result;
    }

    /**
     * Checks for the source on the local file system first and returns false without any
     * transaction when it is missing; the parcels are recycled on that early return as well.
     */
    public static boolean copyFileOnOreo(String sourceFile, String targetDir, boolean appendSource,
            boolean remain, String... fileName) {
        QikuLogger.debug(LOG_TAG, "uitechnoService copyFileOnOreo src = "
                + sourceFile + " to dst = " + targetDir);
        boolean result = false;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        File file = new File(sourceFile);
        if (!file.exists()) {
            QikuLogger.debug(LOG_TAG,
                    "uitechnoService copyFileOnOreo srcFile is not exist.");
            data.recycle();
            reply.recycle();
            return false;
        }
        // Opening read-only can still throw FileNotFoundException after the exists check, for
        // example when the file cannot be read. The descriptor then stays null and the call
        // proceeds with no file attached.
        ParcelFileDescriptor descriptor = null;
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The leading int marks whether a descriptor follows: 1 followed by the descriptor, or 0
        // alone. This lets the service read the parcel in either case.
        if (descriptor != null) {
            QikuLogger.debug(LOG_TAG, "ParcelFileDescriptor != null");
            data.writeInt(1);
            descriptor.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
        String targetFileName = null;
        // Falls back to "/temp.theme" when fileName is null, the array is empty or its first entry
        // is empty; only fileName[0] is ever used.
        if (null == fileName || fileName.length == 0 || TextUtils.isEmpty(fileName[0])) {
            targetFileName = "/temp.theme";
        } else {
            targetFileName = fileName[0];
        }
        // The "%s%s" pattern joins directory and name with nothing between them, so the name must
        // carry its own leading "/", as the default does. For example, targetDir "/data/t" with
        // the default gives "/data/t/temp.theme". The string "0755" follows as the next field.
        data.writeString(StringFormatUtil.appendFormatted(null, "%s%s", targetDir, targetFileName).toString());
        data.writeString("0755");
        try {
            IBinder binder = getThemeServiceBinder();
            binder.transact(TRANSACTION_COPY_FILE_SIMPLE, data, reply, 16);
            result = Boolean.parseBoolean(reply.readString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The local descriptor is closed in finally after the call has returned or thrown, so
            // it is released on every path that opened it.
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            data.recycle();
            reply.recycle();
        }
        QikuLogger.debug(LOG_TAG, "uitechnoService copyFileOnOreo result -> " + result);
        return result;
    }
}
