/*
 * Reads display, telephony and build facts about the device and caches the costly ones in static
 * fields. Screen data comes in two shapes: getScreenSize always puts the short side first, while
 * getScreenInfo and its width and height wrappers measure the real display for the current
 * orientation and remeasure when it changes. getTelephoneInfo and getDisplayInfo each build a
 * TelephoneInfo once per process from the device id, getScreenSize and display density. The former
 * also runs height rules that call back into getScreenInfo. Most remaining checks read the SDK
 * level, Build fields or DeviceConfig strings.
 */
package unnamed;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemProperties;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 与操作终端有关的API: 获取屏幕信息等
 */
public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    /**
     * Holds the last measured ScreenInfo with the orientation it was taken in; getScreenInfo
     * replaces it when the orientation differs.
     */
    private static ScreenInfo mScreenInfo;

    /* cached telephone info. */
    private static TelephoneInfo mTelephoneInfo;
    /**
     * Kept apart from mTelephoneInfo because it stores the measured long screen side as height
     * instead of the adjusted height that TelephoneInfo.init computes.
     */
    private static TelephoneInfo mDisplayInfo;

    public static Point getScreenSize(Context context) {
        Point size = new Point();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Orientation-independent: a 2160x1080 landscape screen gives (1080, 2160), the same as in
        // portrait.
        size.set(Math.min(w, h), Math.max(w, h));
        return size;
    }

    /**
     * Built on the first call and never refreshed, so later permission or display changes are not
     * reflected. The synchronized modifier keeps two threads from building two instances.
     */
    public static synchronized TelephoneInfo getTelephoneInfo(Context context) {
        if (mTelephoneInfo != null) {
            return mTelephoneInfo;
        }

        mTelephoneInfo = new TelephoneInfo();
        mTelephoneInfo.setImei(getDeviceId(context));
        Point point = getScreenSize(context);
        mTelephoneInfo.init(context, point);
        return mTelephoneInfo;
    }

    public static int getNavigationBarHeight(Context context) {
        // Zero when the device reports no navigation bar or the framework dimen is not found.
        if (hasNavigationBar(context)) {
            Resources resources = context.getResources();
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                return resources.getDimensionPixelSize(id);
            }
        }
        return 0;
    }

     public static boolean hasNavigationBar(Context context){
            Resources resources = context.getResources();
            // Starts from the framework's config_showNavigationBar flag, then lets the
            // qemu.hw.mainkeys property, read by reflection, override it.
            int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            boolean hasNavigationBar = false;
            if (id > 0) {
                hasNavigationBar = resources.getBoolean(id);
            }
            try {
                Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
                Method m = systemPropertiesClass.getMethod("get", String.class);
                String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
                // "1" means hardware keys, so no on-screen bar, and "0" forces a bar. Any other
                // value, or a reflection failure, keeps the resource value.
                if ("1".equals(navBarOverride)) {
                    hasNavigationBar = false;
                } else if ("0".equals(navBarOverride)) {
                    hasNavigationBar = true;
                }
            } catch (Exception e) {
                // keep the value from resources
            }

            return hasNavigationBar;
     }

    /**
     * Cached like getTelephoneInfo, but the height is the measured long side, without the 16:9
     * derivation and special cases of TelephoneInfo.init.
     */
    public static synchronized TelephoneInfo getDisplayInfo(Context context){
        if (mDisplayInfo != null) {
            return mDisplayInfo;
        }

        mDisplayInfo = new TelephoneInfo();
        mDisplayInfo.setImei(getDeviceId(context));
        Point point = getScreenSize(context);

        mDisplayInfo.setModel(StringFormatUtil.removeSpecialChars(Build.MODEL));
        mDisplayInfo.setWidth(point.x);
        mDisplayInfo.setHeight(point.y);
        mDisplayInfo.setDensity(context.getResources()
            .getDisplayMetrics().density);
        return mDisplayInfo;
    }

    public static String getDeviceModel(){
        return Build.MODEL;
    }

    public static int getScreenHeight(Context context) {
        // Called only to refresh mScreenInfo for the current orientation, so the returned sides
        // swap when the device rotates, unlike getScreenSize.
        getScreenInfo(context);
        return mScreenInfo.getHeight();
    }

    public static int getScreenWidth(Context context) {
        getScreenInfo(context);
        return mScreenInfo.getWidth();
    }

    /**
     * 通过反射判断当前电话是否处于闲置状态
     */
    public static boolean isPhoneIdle(ITelephony phone){
        if (phone != null){
             Object val = null;
             // From M on, isIdle takes the calling package name; earlier releases are called with
             // no arguments.
             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                 val = ReflectUtil2.invokeMethod(phone, "isIdle",
                     new Class[] { String.class } ,
                     new Object[] {PackageUtil.packageName});
             } else {
                 val = ReflectUtil2.invokeMethod(phone, "isIdle", new Object[0]);
             }
             // A null phone, a failed reflective call or a non-Boolean result all count as idle.
             if (val instanceof Boolean) {
                 return Boolean.class.cast(val).booleanValue();
             }
        }
        return true;
    }

    /**
     * -1 marks "not read yet". readFringeHeight returns 0 on failure, so a failed read is cached
     * and not retried.
     */
    private static int fringeHeight = -1;
    public static int getFringeHeight() {
        if (fringeHeight < 0) {
            fringeHeight = readFringeHeight();
        }
        return fringeHeight;
    }

    private static int readFringeHeight() {
        int height = 0;
        try {
            String panel = SystemProperties.get("ro.vendor.panel_fringe.size", "");
            // Expects width x height, e.g. "300x80" gives 80. An unset property splits into one
            // part, and a non-numeric height throws; both leave 0.
            String[] panelDatas = panel.split("x");
            if(panelDatas.length==2) {
                String pheight = panelDatas[1];
                if (!TextUtils.isEmpty(pheight)) {
                    height = Integer.parseInt(pheight);
                }
            }
        } catch (Throwable e) {
            QikuLogger.error(TAG, "getFringeHeight failed: " + e.getMessage());
        }

        return height;
    }

    public static boolean isLargeScreen(Context context) {
        // Compares only the size bits, so both large and xlarge layouts count.
        return (context.getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    /**
     * This method extracts sizing information about the physical display
     * according to current device orientation. The result is cached until
     * the orientation changes.
     *
     * @param context Application's context
     * @return the screen information for the current orientation.
     */
    public static ScreenInfo getScreenInfo(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;

        // Reuses the cache only when the stored orientation matches; otherwise the display is
        // measured again.
        if (mScreenInfo != null) {
            if (mScreenInfo.orientation == orientation) {
                return mScreenInfo;
            }
            mScreenInfo = null;

            QikuLogger.debug(TAG, "Orientation changed and initScreenInch from scratch");
        }

        ScreenInfo screenInfo = new ScreenInfo(orientation);

        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                throw new IllegalStateException("getSystemService() returns NULL WindowManger");
            }

            // get window resolution
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            // get raw resolution
            int rawWidth = dm.widthPixels;
            int rawHeight = dm.heightPixels;

            // API 17 and later report the full panel through getRealSize. Levels 14 to 16 reach
            // the raw size getters by reflection. Older levels keep the app-area metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point size = new Point();
                display.getRealSize(size);
                rawWidth = size.x;
                rawHeight = size.y;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Method getRawHeight = Display.class.getMethod("getRawHeight");
                Method getRawWidth = Display.class.getMethod("getRawWidth");
                rawWidth = (Integer) getRawWidth.invoke(display);
                rawHeight = (Integer) getRawHeight.invoke(display);
            }

            screenInfo.setWidth(rawWidth);
            screenInfo.setHeight(rawHeight);

            QikuLogger.error(TAG, "RealSize = (" + rawWidth + "-" + rawHeight + ") Metrics = (" + dm.widthPixels + "-" + dm.heightPixels + ")");

            // de-densify it
            double widthInches = rawWidth / dm.xdpi;
            double heightInches = rawHeight / dm.ydpi;

            // try to compute inch by ourselves which is not always accurate
            screenInfo.computeInch((float) widthInches, (float) heightInches);

            QikuLogger.debug(TAG, "ScreenInfo : " + screenInfo);

            return screenInfo;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure alike. A failed measurement is therefore cached too,
            // with width, height or inch left at 0 until the orientation changes.
            mScreenInfo = screenInfo;
        }

        return screenInfo;
    }

    public static boolean isMobileNumberInvalid(String mobileNumber) {
        QikuLogger.info(TAG, "isMobileNumberInValid:" + mobileNumber);
        if (TextUtils.isEmpty(mobileNumber)) {
            return true;
        }
        // Accepts an optional "+86" or "86" prefix, then eleven digits starting with 1 and a
        // second digit from 3 to 9. "+8613812345678" passes; "12812345678" fails.
        String regex = "^((\\+86)|(86))?[1][3456789][0-9]{9}$";
        Pattern p = Pattern.compile(regex);
        boolean result = !p.matcher(mobileNumber).matches();
        QikuLogger.info(TAG, "isMobileNumberInValid:" + result);
        return result;
    }

    public static String getPhoneNumber(Context context) {
        String phoneNumber = "";
        // Below API 22 nothing is looked up and "" is returned. On 24 and later the public default
        // subscription id feeds getLine1Number(int). On 22 and 23 both the id and the number come
        // through methods found by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int defaultSubId = SubscriptionManager.getDefaultSubscriptionId();
                phoneNumber = readPhoneNumber(context, defaultSubId);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                try {
                    // Any exception here, including unboxing a null reflective result, leaves the
                    // number as "".
                    int defaultSubId = (int) ReflectUtil2.invokeMethod(SubscriptionManager.class, "getDefaultSubId", null);
                    phoneNumber = readPhoneNumberForSubscriber(context, defaultSubId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return phoneNumber;
    }

    public static String getPhoneNumberBySlot(Context context, int slotId) {
        String phoneNumber = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // Without READ_PHONE_STATE or a subscription service the method returns "" instead of
            // throwing.
            if (subscriptionManager != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotId);
                // An empty SIM slot has no active subscription and yields "".
                if (subscriptionInfo == null) {
                    return phoneNumber;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    phoneNumber = readPhoneNumber(context, subscriptionInfo.getSubscriptionId());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    phoneNumber = readPhoneNumberForSubscriber(context, subscriptionInfo.getSubscriptionId());
                }
            }
        }
        return phoneNumber;

    }

    private static String readPhoneNumber(Context context, int subid) {
        String phoneNumber = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class clazz = telephonyManager.getClass();
            Method m = clazz.getMethod("getLine1Number", int.class);
            // A null from the invoked method is returned unchanged, so callers may see null as
            // well as "".
            phoneNumber = (String) m.invoke(telephonyManager, subid);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        QikuLogger.debug(TAG,"getPhoneNumberN " + phoneNumber);
        return phoneNumber;
    }



    private static String readPhoneNumberForSubscriber(Context context, int subid) {
        String phoneNumber = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class clazz = telephonyManager.getClass();
            Method m = clazz.getMethod("getLine1NumberForSubscriber", int.class);
            phoneNumber = (String) m.invoke(telephonyManager, subid);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        QikuLogger.debug(TAG,"getPhoneNumberM " + phoneNumber);
        return phoneNumber;
    }
    /**
     * 读取设备IMEI，无法读取时返回默认值
     */
    public static String getDeviceId(Context context) {
        // Fallback of fifteen zeros, kept when the service is missing, permission is denied, the
        // id is empty or the call throws.
        String imei = "000000000000000";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (telephonyManager != null && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                String tmDeviceId = telephonyManager.getDeviceId();
                if (!TextUtils.isEmpty(tmDeviceId)) {
                    imei = tmDeviceId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }


    public static boolean isLollipopSeries() {
        // True only on API 21 and 22, not on later releases.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
            || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean isMarshmallow() {
        // Exactly API 23; isAboveMarshmallow covers 23 and later.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.M;
    }

    public static boolean isAboveMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isRAndLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** Lock screen and desktop take separate wallpapers from N on (WallpaperManager.FLAG_LOCK). */
    public static boolean isSeparateWallpaperSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isLowRamDevice() {
        Context context = AppInitializer.getAppContext();
        // False when no application context is available.
        ActivityManager am = context == null ? null
            : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /** The student platform: restricted content, no ads, push or exit dialog. */
    public static boolean isAlwaysEnabled() {
        return isPropertyOn("ro.qiku.student.platform");
    }

    /** Carrier (CMCC) devices hide scores and exclude the online store. */
    public static boolean isCmccBrand() {
        return "CMCC".equalsIgnoreCase(DeviceConfig.getStringProperty("ro.product.brand", ""));
    }

    /** The overseas build. */
    public static boolean isCustomFlagEnabled() {
        return "1".equals(DeviceConfig.getAbroadFlag());
    }

    /** An operator-customized build. */
    public static boolean isCustomVersion() {
        return DeviceConfig.opTypeEnabled;
    }

    public static boolean isGuestModeVersion() {
        return isPropertyOn("ro.qiku.guest.mode");
    }

    public static boolean isDefaultModeSet() {
        return "1".equals(DeviceConfig.getDefaultMode());
    }

    public static boolean isOldManMode() {
        return isPropertyOn("persist.qiku.oldman.mode");
    }

    public static boolean isSuccessPageEnabled() {
        return isPropertyOn("ro.qiku.success.page");
    }

    public static boolean isLeProduct() {
        // Matches the DeviceConfig product type string: a prefix here, substrings in the two
        // checks below.
        return DeviceConfig.getProductType().startsWith("LE");
    }

    public static boolean isDzVendor() {
        return DeviceConfig.getProductType().contains("DZ");
    }

    public static boolean is360Ui40() {
        return DeviceConfig.getProductType().contains("360UI:V4.0");
    }

    public static boolean isMediaTekPlatform() {
        return DeviceConfig.getPlatform().startsWith("mt");
    }

    public static boolean isSpreadtrumPlatform() {
        String platform = DeviceConfig.getPlatform();
        // Either prefix of the platform string marks this platform.
        return platform.startsWith("sp") || platform.startsWith("sc");
    }

    public static boolean isCoolpadSystem() {
        return "Coolpad".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isYulongSystem() {
        return "YuLong".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Without the vendor scene-mode service the message tones sit in the system settings. */
    public static boolean usesMessageToneSettings() {
        // True only when neither DeviceConfig.isVendorBrand nor the Build.BRAND check holds.
        return !DeviceConfig.isVendorBrand() && !isCoolpadSystem();
    }

    public static boolean isDefaultSmsToneModel() {
        return DeviceConfig.isVendorBrand();
    }

    public static boolean hasPerSlotSmsTones() {
        return isPropertyOn("ro.mtk_multisim_ringtone");
    }

    private static boolean isPropertyOn(String key) {
        // Only the exact string "1" counts; "true" or an unset property reads as off.
        return "1".equals(DeviceConfig.getStringProperty(key, ""));
    }

    /**
     * This class holds telephone information to upload to server.
     */
    public static class TelephoneInfo {
        private static final String TAG = "TelephoneInfo";

        private String model;
        private String imei;
        private int width;
        private int height;
        private float density;

        public void setModel(String model) {
            this.model = model;
        }
        public void setImei(String imei) {
            this.imei = imei;
        }
        public void setWidth(int width) {
            this.width = width;
        }
        public void setHeight(int height) {
            this.height = height;
        }
        public void setDensity(float density) {
            this.density = density;
        }

        public String getModel() {
            return model;
        }
        public String getImei() {
            return imei;
        }
        public int getWidth() {
            return width;
        }
        public int getHeight() {
            return height;
        }
        public float getDensity() {
            return density;
        }

        public void init(Context context, Point point) {
            // Width is the short side, and height is first derived as 16:9 by integer division,
            // e.g. 720 gives 1280, before adjustHeight overrides known sizes.
            model = StringFormatUtil.removeSpecialChars(Build.MODEL);
            width = point.x;
            height = point.x * 16 / 9;
            density = context.getResources().getDisplayMetrics().density;
            adjustHeight(context, point.y);
        }
        private void adjustHeight(Context context, int originalHeight) {

            int navigationBarHeight = getNavigationBarHeight(context);
            // getScreenHeight follows the current orientation, so the 960 and 2160 matches below
            // only hold in portrait. originalHeight is only logged.
            int screenReallyHeight = getScreenHeight(context);
            QikuLogger.error(TAG,"NavigationBarHeight=" + navigationBarHeight +", originalHeight="+originalHeight+", ScreenReallyHeight = " + screenReallyHeight);
            // Later rules win. A width of 1200 is forced to 1920 (the formula gives 2133). A width
            // of 480 becomes 854, unless the real height is 960. A width of 1080 with a real
            // height of 2160 keeps 2160. A metrics height of exactly 1794 overrides all of them.
            if (width == 1200) {
                height = 1920;
            }

            if (width == 480) {
                height = 854;
            }

            if (width == 480 && screenReallyHeight == 960) {
                height = screenReallyHeight ;
            }
            if (width == 1080 && screenReallyHeight == 2160) {
                height = screenReallyHeight;
                QikuLogger.error(TAG,"1080*2160 TelephoneInfo.originalHeight="+height);
            }

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
	        // Uses the app-area metrics height, not the real panel height from getScreenHeight.
	        int rawHeight = dm.heightPixels;
            if (rawHeight == 1794) {
                height = 1794;
            }
        }
    }

    /**
     * This class holds actual screen information of current hosting device.
     *
     */
    public static class ScreenInfo {
        private int width;      // device pixels
        private int height;     // device pixels
        private double inch;
        /**
         * Configuration orientation at measurement time; getScreenInfo compares it with the
         * current one to decide reuse.
         */
        private int orientation;

        public ScreenInfo(int orientation) {
            this.orientation = orientation;
        }

        private static double computeDiagonal(float width, float height) {
            // Diagonal by Pythagoras from the two sides, in whatever unit the caller passes.
            return Math.sqrt(width * width + height * height);
        }

        private static double roundTo(double src, int precision) {
            // new BigDecimal(double) keeps the exact binary value, and half-up rounding sees that
            // value. So 6.037 becomes 6.0, while 0.15, stored slightly below, rounds to 0.1.
            BigDecimal b = new BigDecimal(src);
            return b.setScale(precision, BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public double getInch() {
            return inch;
        }

        public void setInch(double inch) {
            this.inch = inch;
        }

        void computeInch(float xInch, float yInch) {
            // setWidth and setHeight must run first. The pixel fields are only checked for zero;
            // the diagonal comes from the inch arguments.
            if (width != 0 && height != 0) {
                inch = roundTo(computeDiagonal(xInch, yInch), 1);
            } else {
                throw new IllegalArgumentException("Real size must be initialized already");
            }
        }

        @Override
        public String toString() {
            return "[W=" + width + ", H=" + height + ", Inch=" + inch + "]";
        }

    }
}
