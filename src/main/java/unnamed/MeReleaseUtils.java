/*
 * Builds and sends a once-a-day "me_rel" statistics event that describes the installed package and
 * the device. reportDailyMeRelease is the entry point. It checks and updates a timestamp kept in
 * PreferenceStore2, then calls the static helpers below to collect the signature match, hashed
 * IMEI, eMMC CID text, SDK level, build display, brand and platform strings. The flat string map
 * goes to StatManager.reportEvent. The helpers that touch the package manager, hashing, telephony
 * or files catch their exceptions and return fallback values ("null", "" or Java null), so one
 * missing value does not stop the report.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.sdk.report.QHStatAgent;
import com.dalrira.android.show.qdas.TelephonyManagerMirror;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;

public class MeReleaseUtils {

    /**
     * Preference key holding the epoch-millisecond time of the last report that passed the daily
     * check, stored as decimal text.
     */
    private static final String LAST_TIME_KEY = "last_time_qdas_me";
    private static String TAG = "QHMERelUtils";

    /**
     * Sends at most one report per 24 hours, measured against the stored timestamp. This path does
     * not check QDasReporter's enabled flag, so whether the event leaves the process depends only
     * on StatManager's enable flag and blacklist.
     */
    public static void reportDailyMeRelease(final Context context, final boolean isRun, final int versionCode,
                                            final String versionName, final boolean isAb) {
        // The default "0" makes the first call on a fresh install pass the check. This method
        // writes the value with String.valueOf(long), so it parses back with Long.valueOf.
        Long lastTime = Long.valueOf(PreferenceStore2.getString(LAST_TIME_KEY, "0"));
        Log.d(TAG,"compare time = " + System.currentTimeMillis() + " ; " + lastTime + " ;  " + QHStatAgent.h(context));
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int. For example, a last report at
        // 1,000,000 allows the next one from now = 87,400,000 onward.
        if (System.currentTimeMillis() - lastTime >= 24 * 60 * 60 * 1000) {
            // The timestamp is saved before any value is collected, so if a later step throws, no
            // retry happens until the next 24-hour window.
            PreferenceStore2.putString(LAST_TIME_KEY, String.valueOf(System.currentTimeMillis()));
            String isQk = isQkPackage(context.getPackageManager(), context.getPackageName());
            String pa = context.getPackageResourcePath();
            String pkg = context.getPackageName();
            String vc = String.valueOf(versionCode);
            // md5 returns Java null for a null or empty IMEI, so "m1" can map to null.
            String m1 = md5(getImei1(context));
            // Fixed sysfs path of the first MMC block device's CID. readEmmcId yields "" when the
            // file can't be read.
            String ec = readEmmcId("/sys/block/mmcblk0/device/cid");
            String sdk = String.valueOf(getSdkVersion());
            String ic = "1";
            // Not running is encoded as "2", not "0", unlike the other flags.
            String run = isRun ? "1" : "2";
            String isGo = DeviceUtil.isLowRamDevice() ? "1" : "0";
            String dis = getBuildDisplay();
            String oc = getDeviceBrand();
            String ac = "";
            String is_ab = isAb ? "1" : "0";
            String is_me = isMeEnabled() ? "1" : "0";
            String cpb = getPlatformInfo();
            HashMap<String, String> param = new HashMap<>();
            param.put("is_qk", isQk);
            param.put("pa", pa);
            param.put("pkg", pkg);
            param.put("vc", vc);
            param.put("vn", versionName);
            param.put("m1", m1);
            param.put("ec", ec);
            param.put("sdk", sdk);
            param.put("ic", ic);
            param.put("run", run);
            param.put("is_go", isGo);
            param.put("dis", dis);
            param.put("oc", oc);
            param.put("ac", ac);
            param.put("is_ab", is_ab);
            param.put("is_me", is_me);
            param.put("cpb", cpb);
            param.put("v", "2.14.3_1eb2f943");
            StatManager.reportEvent(context, "me_rel", param);
        }
    }

    /**
     * Returns the lowercase hex MD5 of the trimmed char string of the first signing certificate.
     * The package-not-found, null-info, null-signature, empty-string and exception paths all
     * return the four-letter text "null" rather than Java null.
     */
    public static String getSignatureMd5(final PackageManager pm, final String packageName) {
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return "null";
            }
            // Only the first entry is hashed; any further signers are ignored.
            Signature signature = packageInfo.signatures[0];
            if (signature == null) {
                return "null";
            }
            String signatureStr = signature.toCharsString();
            if (TextUtils.isEmpty(signatureStr)) {
                return "null";
            }
            return md5(signatureStr.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return "null";
        }
    }

    /**
     * 判断包的签名MD5是否与指定值一致
     *
     * @param pm
     * @param packageName
     * @return "0":不一致 "1":一致
     */
    public static String isQkPackage(PackageManager pm, String packageName) {
        // Compares against a fixed 32-character hex digest. The "null" fallback from
        // getSignatureMd5 can never match, so failures report "0".
        String qkPackage = "0a5d393c526adea083de32a6c55feccc";
        return (qkPackage.equals(getSignatureMd5(pm, packageName))) ? "1" : "0";
    }

    /**
     * Null or empty input returns Java null rather than the digest of an empty string. getBytes
     * uses the platform default charset.
     */
    public static String md5(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        return md5Bytes(input.getBytes());
    }

    public static String md5Bytes(byte[] input) {
        if (input == null) {
            return null;
        }
        try {
            // 拿到一个MD5转换器（如果想要SHA1参数换成”SHA1”）
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // 输入的字符串转换成字节数组
            messageDigest.update(input);
            // 转换并返回结果，也是字节数组，包含16个元素
            byte[] byteArray = messageDigest.digest();
            // 字符数组转换成字符串返回
            StringBuffer md5StrBuff = new StringBuffer("");
            // Converts each of the 16 digest bytes to two lowercase hex digits, giving a
            // 32-character result.
            for (int i = 0; i < byteArray.length; i++) {
                int b = byteArray[i];
                // Java bytes are signed, so they are shifted into 0..255; for example, -1 becomes
                // 255, which prints as "ff".
                if (b < 0) {
                    b += 256;
                }
                // Pads one-digit values so every byte takes two characters; for example, 10
                // becomes "0" + "a" = "0a".
                if (b < 16) {
                    md5StrBuff.append("0");
                }
                md5StrBuff.append(Integer.toHexString(b));
            }
            return md5StrBuff.toString();
        } catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the slot index SimIdConstants.simId1 and returns null if the lookup throws.
     */
    public static String getImei1(Context context) {
        String imei = null;
        try {
            TelephonyManagerMirror telephonyManager = new TelephonyManagerMirror(context);
            imei = telephonyManager.getImei(SimIdConstants.simId1);
        } catch(Exception e){
            Log.d(TAG, "getIMEI1() failed!", e);
        }
        return imei;
    }

    /**
     * Reads a small text file byte by byte and returns its trimmed contents, or "" when the path
     * is empty or the read fails.
     */
    public static String readEmmcId(String emmcIdPath) {
        String emmcId = "";
        if (TextUtils.isEmpty(emmcIdPath)) {
            Log.d(TAG, "readEmmcId()-->emmcIdPath is null or empty");
            return emmcId;
        }

        try (InputStream is = new FileInputStream(emmcIdPath)) {
            // A fixed 1024-byte buffer. The loop stops after 1023 bytes, so at least the last byte
            // stays zero.
            byte[] data = new byte[1024];
            int count = 0;
            int c;

            while ((c = is.read()) != -1) {
                data[count++] = (byte) c;
                // For example, a 2000-byte file stops with count = 1023; the remaining bytes are
                // never read.
                if (count >= 1024 - 1) {
                    break;
                }
            }
            // Decodes the whole buffer, unused zero bytes included. These become U+0000 chars,
            // which trim() at the return strips, because trim removes leading and trailing chars
            // at or below U+0020. For example, a 33-byte file ending in a newline yields 32
            // characters.
            emmcId = new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.d(TAG, "readEmmcId()-->Exception: " + e.getMessage());
        }
        return emmcId.trim();
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getBuildDisplay() {
        return Build.DISPLAY;
    }

    public static String getDeviceBrand() {
        return DeviceConfig.getBrand();
    }

    public static boolean isMeEnabled() {
        return DeviceConfig.isMeDevice();
    }

    /**
     * Tries DeviceConfig.getPlatform, then getFallbackPlatform, and reports the text "null" when
     * both are empty.
     */
    public static String getPlatformInfo() {
        String platformInfo = DeviceConfig.getPlatform();
        if (TextUtils.isEmpty(platformInfo)) {
            platformInfo = DeviceConfig.getFallbackPlatform();
        }
        return TextUtils.isEmpty(platformInfo) ? "null" : platformInfo;
    }

    /**
     * SIM slot indices read by reflection from the internal PhoneConstants class, with 0, 1, 2 and
     * 3 passed as the defaults. Interface fields are implicitly public static final. These are not
     * compile-time constants, so they are computed when the interface is first initialized, for
     * example on the first read of simId1 in getImei1.
     */
    public interface SimIdConstants {

        Class<?> phoneConstantsClass = ReflectUtils.forName("com.android.internal.telephony.PhoneConstants");
        int simId1 = ReflectUtils.readStaticFieldOrDefaultOnClass(phoneConstantsClass, "SIM_ID_1", 0);
        int simId2 = ReflectUtils.readStaticFieldOrDefaultOnClass(phoneConstantsClass, "SIM_ID_2", 1);
        int simId3 = ReflectUtils.readStaticFieldOrDefaultOnClass(phoneConstantsClass, "SIM_ID_3", 2);
        int simId4 = ReflectUtils.readStaticFieldOrDefaultOnClass(phoneConstantsClass, "SIM_ID_4", 3);
    }
}
