/*
 * Reads device and build settings. Most come from Android system properties, reached through
 * reflection on the hidden android.os.SystemProperties class; the rest come from Build fields and
 * one sysfs file. getStringProperty and getIntProperty look the method up on every call and return
 * the caller's default on any failure. invokeGetProperty caches its reflected method and returns
 * "-1" on failure. Some values are memoised in static fields, and three boolean constants are
 * computed once when the class initialises.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;

public class DeviceConfig {
    /**
     * An empty string means not yet read, so a property that really is empty is read again on
     * every call.
     */
    private static String productModel = "";
    private static String channelNumber = "";

    private static String abroadFlag = "";

    /**
     * Null when the class cannot be loaded; invokeGetProperty then always returns "-1".
     */
    static Class systemPropertiesClass = loadSystemClass("android.os.SystemProperties");

    /**
     * Evaluated once at class initialisation, so later property changes are not seen.
     */
    public static final boolean opTypeEnabled = "1".equals(getStringProperty("ro.qiku.op.type", ""));

    public static final boolean isTablet = detectTablet();

    public static final boolean animationEnabled = hasAnimationFunction();

    /**
     * Returns false only when a release version exists, the default mode reads "0" or "-1", and
     * the dialog property, which defaults to 1, holds some other value.
     */
    public static boolean isExpressDialogEnabled() {
        return !hasReleaseVersion() || !isDefaultModeOff() || getIntProperty("persist.qiku.express.dialog", 1) == 1;
    }

    /**
     * Cached after the first read; because a reflection failure yields "-1", that failure value is
     * cached too.
     */
    public static String getDefaultMode() {
        if (defaultMode == null) {
            defaultMode = invokeGetProperty(new Object[] {"persist.qiku.defaultmode"});
        }

        return defaultMode;
    }


    private static String defaultMode;

    /**
     * Unlike getDefaultMode, this reads the property on every call. "-1" is also
     * invokeGetProperty's failure value, so an unreadable property counts as off.
     */
    public static boolean isDefaultModeOff() {
        String value = invokeGetProperty(new Object[] {"persist.qiku.defaultmode"});
        return value.equals("0") || value.equals("-1");
    }



    static Method cachedGetMethod;
    /**
     * Resolves SystemProperties.get once, picking the overload from the runtime classes of the
     * first call's arguments, and caches it in cachedGetMethod. Later calls reuse that method
     * whatever they pass. Every caller here passes one String, so the cached method is
     * get(String).
     */
    private static String invokeGetProperty(Object[] params) {
        String ret = "-1";

        try {
            if (null != systemPropertiesClass && null == cachedGetMethod) {
                Class[] paramsType = null;

                if (null != params) {
                    final int paramLength = params.length;
                    paramsType = new Class[paramLength];

                    // A null argument would throw a NullPointerException here, and the call would
                    // return "-1".
                    for (int i = 0; i < paramLength; i++)
                        paramsType[i] = params[i].getClass();
                }
                cachedGetMethod = systemPropertiesClass.getMethod("get", paramsType);
            }

            if (null != cachedGetMethod) {
                // get is static, so the receiver passed to invoke is null.
                ret = (String)cachedGetMethod.invoke(null, params);
            }
        } catch (Exception ex) {
            Log.e("QkConifg", "SystemProperties_getSystemPropertiesStringValue Error:" + ex.getMessage());
        }

        return ret;
    }

    private static Class loadSystemClass(String name) {
        Class clazz = null;

        try {
            clazz = Class.forName(name);
        } catch (ClassNotFoundException ex) {
            QikuLogger.error("QkConifg", "Load Class Error:" + ex.getMessage());
        }

        return clazz;
    }

    /**
     * Looks up get(String, String) on each call with no caching. The property's own default is
     * defaultVal, and reflection errors also return defaultVal.
     */
    public static String getStringProperty(String key, String defaultVal) {
        String value = defaultVal;
        try {

            Class<?> sysProperties = Class.forName("android.os.SystemProperties");
            Method m = sysProperties.getDeclaredMethod("get", new Class[]{String.class, String.class});
            // invoke ignores the receiver for static methods, so passing the Class object has no
            // effect.
            value = (String) m.invoke(sysProperties, new Object[]{key, defaultVal});

        } catch (Exception e) {
            e.printStackTrace();
        }
        QikuLogger.debug("getStringSystemProperty", "value=" + value);
        return value;
    }

    public static int getIntProperty(String key, int def) {
        int value = def;
        try {

            Class<?> sysProperties = Class.forName("android.os.SystemProperties");
            // Same pattern as getStringProperty, using getInt(String, int); the boxed Integer
            // result is unboxed.
            Method m = sysProperties.getDeclaredMethod("getInt", new Class[]{String.class, int.class});
            value = (Integer) m.invoke(sysProperties, new Object[]{key, def});

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * On a device with no release version this returns "LE" without reading any property.
     * Otherwise it returns the product-type property, or "-1" if reflection fails.
     */
    public static String getProductType() {
        if (!hasReleaseVersion()) {
            return "LE";
        }

        String uiVersion = invokeGetProperty(new Object[] {"ro.qiku.product.type"});
        QikuLogger.debug("QkConifg", "uiVersionr:" + uiVersion);
        return uiVersion;
    }

    public static boolean isVendorUi() {
        // Because getProductType returns "LE" when no release version exists, this is true on such
        // devices.
        String uiType = getProductType();
        return uiType != null && (uiType.contains("LE_360UI:") || uiType.contains("SE_360UI")
                || uiType.contains("360UI:V1.0")) || uiType.contains("LE")
                || uiType.contains("SE");
    }

    public static boolean isVendorRelease() {
        return hasReleaseVersion();
    }

    /**
     * A missing property yields the default "", so it counts as no release.
     */
    public static boolean hasReleaseVersion() {
        return !TextUtils.isEmpty(getStringProperty("ro.qiku.version.release", ""));
    }

    public static String getBrand() {
        String brand = "";
        try {
            brand = Build.BRAND;
        } catch (Throwable e) {
            brand = "";
        }
        return brand;
    }

    public static boolean isVendorBrand() {
        String brand = getStringProperty("ro.product.brand", " ");
        // A missing property yields the default " ", which matches neither brand string; the
        // second comparison ignores case.
        return ("360".equals(brand) || "QiKU".equalsIgnoreCase(brand));
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getChannelNumber() {
        if(TextUtils.isEmpty(channelNumber)) {
            channelNumber = getStringProperty("ro.vendor.channel.number", "");
        }
        return channelNumber;
    }

    public static String getProductModel() {
        if(TextUtils.isEmpty(productModel)) {
            productModel = getStringProperty("ro.product.model", "");
        }
        return productModel;
    }

    public static String getAbroadFlag() {
        if(TextUtils.isEmpty(abroadFlag)) {
            abroadFlag = getStringProperty("persist.qiku.operators.isabroad", "");
        }
        return abroadFlag;
    }

    /** The board platform, e.g. "mt6765"; empty when unknown. */
    public static String getPlatform() {
        return getStringProperty("ro.board.platform", "");
    }

    public static String getFallbackPlatform() {
        return Build.HARDWARE;
    }

    public static String getInnerVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getSystemReleaseVersion() {
        return getStringProperty("ro.qiku.version.release", "");
    }

    /**
     * False on devices without a release version, since getProductType then returns "LE"; a
     * reflection failure's "-1" also fails the test.
     */
    public static boolean isMeDevice() {
        return getProductType().startsWith("ME");
    }

    public static String getEmmcCid(){
        return readFileToString("/sys/block/mmcblk0/device/cid");
    }

    /**
     * Reads the whole file in 1024-byte chunks and returns it as UTF-8 text with leading and
     * trailing whitespace trimmed. It returns null for an empty path, a missing file or any read
     * error, and closes the stream whenever it was opened.
     */
    private static String readFileToString(String path) {
        if (isNullOrEmpty(path)) return null;
        FileInputStream fis = null;
        try {
            File file = new File(path);
            if (!file.exists()) return null;
            fis = new FileInputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len = 0;
            while (-1 != (len = fis.read(buffer))){
                baos.write(buffer, 0, len);
            }
            return baos.toString("UTF-8").trim();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }

    private static boolean isNullOrEmpty(String text) {
        return (null == text || 0 >= text.length());
    }

    /**
     * Counts as a tablet when the build-characteristics property equals "tablet" in any case, or
     * when the device-type property is "1".
     */
    public static boolean detectTablet() {
        String flavor = DeviceConfig.getStringProperty("ro.build.characteristics","");
        String deviceType = DeviceConfig.getStringProperty("ro.qiku.device.type","");
        return "tablet".equalsIgnoreCase(flavor) || "1".equalsIgnoreCase(deviceType);
    }

    public static boolean hasAnimationFunction() {
        // The default of -1 makes a missing property read as false.
        return (1 == DeviceConfig.getIntProperty("ro.qiku.animation.function", -1));
    }

    public static boolean isManualCheckEnabled() {
        // Only the string "true", in any case, enables this.
        if ("true".equalsIgnoreCase(getStringProperty("debug.filebrowser.check.manual", ""))) {
            return true;
        }
        return false;
    }

    public static int getDebugTimeout() {
        // Returns 5 when the property is unset or cannot be read.
        return getIntProperty("debug.filebrowser.timeout", 5);
    }

    /**
     * Returns false when the no-SIM property is "true" in any case, or when the mode property is
     * exactly "1". It returns true otherwise, including when both are unset.
     */
    public static boolean isSimSupported() {
        String noSim = getStringProperty("persist.qiku.nosim", "");
        String oldManMode = getStringProperty("persist.qiku.oldman.mode", "");
        if("true".equalsIgnoreCase(noSim) || "1".equals(oldManMode)){
            return false;
        }
        return true;
    }

    public static boolean isDebugTest() {
        // Unlike isManualCheckEnabled, this comparison is case-sensitive.
        return "true".equals(getStringProperty("debug.filebrowser.test", "false"));
    }
}
