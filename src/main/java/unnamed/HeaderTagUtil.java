/*
 * Builds one tag of key_value pairs joined by "&" from device details. These are the SIM or
 * network country, the eMMC CID file, several system properties read by reflection, total storage
 * and RAM in megabytes, and MD5 hashes of up to five telephony identifiers. Most readers catch
 * their own failures and fall back to "" or "0", so a missing source usually leaves just an empty
 * value under its key.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Locale;

public class HeaderTagUtil
{

    private static final String TAG = "QdasHeaderUtil";

    //This file will contain the eMMC CID
    private final static String CID_PATH = "/sys/block/mmcblk0/device/cid";

    private final static String AMPERSAND = "&";
    private final static String UNDERSCORE = "_";

    private final static String KEY_CO = "co";
    private final static String KEY_EM = "em";
    private final static String KEY_VE = "ve";
    private final static String KEY_SE = "se";
    private final static String KEY_CP = "cp";
    private final static String KEY_SID = "sid";
    private final static String KEY_ROM = "rom";
    private final static String KEY_RAM = "ram";
    private final static String KEY_QM1 = "qm1";
    private final static String KEY_QM2 = "qm2";
    private final static String KEY_QM3 = "qm3";
    private final static String KEY_QM4 = "qm4";
    private final static String KEY_QM5 = "qm5";

    /**
     * Same tag as buildHeaderTag, without logging it.
     */
    public static String getHeaderTag(Context context)
    {
        return buildHeaderTag(context, false);
    }

    public static String buildHeaderTag(Context context, boolean log)
    {
        final Context applicationContext = context.getApplicationContext();
        // co字段
        String co = getUserCountry(applicationContext);
        if (TextUtils.isEmpty(co))
        {
            co = "";
        }
        // em字段
        String em = readEmmcCid();
        // ve字段
        String ve = getSystemProperty("ro.qiku.version.release");
        String se = getSystemProperty("ro.serialno");
        // cp is empty when the product type property equals "ME"; otherwise it holds the cpuid
        // property.
        String cp;
        if (isMeProduct())
        {
            cp = "";
        } else
        {
            cp = getSystemProperty("ro.boot.cpuid");
        }
        String rom = readStorageTotal();
        String ram = readMemTotal();
        String[] qms = readImeis(applicationContext);
        // Keys always appear in this fixed order. sid is always written with an empty value, and
        // values are joined without escaping, e.g. "co_us&em_...&sid_&rom_3906&...".
        String tag = KEY_CO + UNDERSCORE + co + AMPERSAND
                + KEY_EM + UNDERSCORE + em + AMPERSAND
                + KEY_VE + UNDERSCORE + ve + AMPERSAND
                + KEY_SE + UNDERSCORE + se + AMPERSAND
                + KEY_CP + UNDERSCORE + cp + AMPERSAND
                + KEY_SID + UNDERSCORE + AMPERSAND
                + KEY_ROM + UNDERSCORE + rom + AMPERSAND
                + KEY_RAM + UNDERSCORE + ram + AMPERSAND
                + KEY_QM1 + UNDERSCORE + qms[0] + AMPERSAND
                + KEY_QM2 + UNDERSCORE + qms[1] + AMPERSAND
                + KEY_QM3 + UNDERSCORE + qms[2] + AMPERSAND
                + KEY_QM4 + UNDERSCORE + qms[3] + AMPERSAND
                + KEY_QM5 + UNDERSCORE + qms[4];
        // Printing the full tag happens only on request, since it carries device identifiers.
        if (log)
        {
            Log.d(TAG, "Header tag is \n " + tag);
        }
        return tag;
    }

    private static boolean isMeProduct()
    {
        return "ME".equals(getSystemProperty("ro.qiku.product.type"));
    }

    private static String getUserCountry(final Context context)
    {
        try
        {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null)
            {
                // Try to get country code from SimCard
                String simCountry = tm.getSimCountryIso();
                // A two-letter SIM country wins. Otherwise the network country is tried, but only
                // on non-CDMA phones. Locale.US keeps lower-casing independent of the device
                // locale.
                if (simCountry != null && simCountry.length() == 2)
                { // SIM country code is available
                    return simCountry.toLowerCase(Locale.US);
                } else if (tm.getPhoneType()
                        != TelephonyManager.PHONE_TYPE_CDMA)
                { // not a CDMA device
                    String networkCountry = tm.getNetworkCountryIso();
                    if (networkCountry != null
                            && networkCountry.length() == 2)
                    { // network country code is available
                        return networkCountry.toLowerCase(Locale.US);
                    }
                }
            }
        } catch (Exception e)
        {
            Log.e(TAG, "getUserCountry() exception: " + e.toString());
        }
        return "";
    }

    /**
     * Makes a single read of up to 1024 bytes, decodes it as UTF-8 and trims surrounding
     * whitespace such as a trailing newline. A missing file, an empty file or any Throwable yields
     * "".
     */
    private static String readEmmcCid()
    {
        String cid = "";

        File file = new File(CID_PATH);
        if (file.exists())
        {

            InputStream in = null;
            try
            {
                in = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int bytesRead = in.read(buffer);
                if (bytesRead != -1)
                {
                    cid = new String(buffer, 0, bytesRead, "utf-8");
                }
            } catch (FileNotFoundException e)
            {
                Log.e(TAG, e.getMessage());
            } catch (IOException e)
            {
                Log.e(TAG, e.getMessage());
            } catch (Exception e)
            {
                Log.e(TAG, e.getMessage());
            } catch (Throwable e)
            {
                Log.e(TAG, e.getMessage());
            } finally
            {
                closeQuietly(in);
            }
        }

        return cid.trim();
    }

    /**
     * Expects the first line of /proc/meminfo to look like "MemTotal: 3891212 kB", where field 1
     * is in kB. For example, 3891212 × 1024 bytes / 1024 / 1024 ≈ 3800.01, which truncates to
     * "3800". An empty file gives "0".
     */
    private static String readMemTotal()
    {
        long memTotal = 0;
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            String firstLine = reader.readLine();
            if (firstLine != null)
            {
                memTotal = Long.valueOf(firstLine.split("\\s+")[1]) * 1024;
            }
            return String.valueOf((int) (memTotal / 1024.0 / 1024.0));
        } catch (IOException e)
        {
            Log.e(TAG, e.getMessage());
        } finally
        {
            closeQuietly(reader);
        }
        return "0";
    }

    /**
     * Sums the total size, not the free space, of /system, the data directory and /cache, skipping
     * any that don't exist. Block count and size are held as longs before multiplying, so the
     * product doesn't overflow int. For example, 1,000,000 blocks × 4096 bytes ≈ 3906.25 MB, which
     * truncates to "3906".
     */
    private static String readStorageTotal()
    {
        long total = 0;
        String[] dirs = {"/system", Environment.getDataDirectory().getAbsolutePath(), "/cache"};
        try
        {
            for (String dir : dirs)
            {
                File file = new File(dir);
                if (file.exists())
                {
                    StatFs fs = new StatFs(dir);
                    long blocks = fs.getBlockCount();
                    long size = fs.getBlockSize();
                    total += blocks * size;
                }
            }
            return String.valueOf((int) (total / 1024.0 / 1024.0));
        } catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
        return "0";
    }

    /**
     * Gives 32 lowercase hex characters, two per digest byte. A negative byte is shifted into
     * 0–255 first, so -1 becomes "ff", and values below 16 are zero-padded, so 10 becomes "0a".
     * Null or empty input returns "", so absent identifiers stay empty.
     */
    private static String md5Hex(String msg)
    {
        if (TextUtils.isEmpty(msg))
        {
            return "";
        }

        StringBuilder ret = new StringBuilder("");
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(msg.getBytes());
            byte[] results = digest.digest();

            for (int i = 0, length = results.length; i < length; i++)
            {
                int code = results[i];
                if (code < 0)
                {
                    code += 256;
                }

                if (code < 16)
                {
                    ret.append("0");
                }
                ret.append(Integer.toHexString(code));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
        return ret.toString();
    }

    /**
     * Calls the hidden SystemProperties.get(key, default) with "" as the default. An unset
     * property and any reflection failure both yield "".
     */
    private static String getSystemProperty(String key)
    {
        try
        {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", new Class[]{String.class, String.class});
            return (String) method.invoke(null, new Object[]{key, ""});
        } catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
            return "";
        }
    }

    /**
     * Catches Throwable so a failed close never replaces the caller's result.
     */
    private static void closeQuietly(Closeable closeable)
    {
        if (closeable == null)
        {
            return;
        }

        try
        {
            closeable.close();
        } catch (Throwable e)
        {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Always returns five entries, each "" unless filled. Before Lollipop only slot 0 is filled,
     * from getDeviceId. Newer versions fill slots 0–3 from getImei(0..3), and slot 4 comes from
     * getMeid. The first missing method or throwing call ends the try, so every later slot stays
     * "".
     */
    private static String[] readImeis(final Context context)
    {
        final int length = 5;
        String[] imeis = new String[length];
        for (int i = 0; i < length; i++)
        {
            imeis[i] = "";
        }
        if (!hasPhoneStatePermission(context))
        {
            Log.w(TAG, "Do not has  phone state permission");
            return imeis;
        }
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null)
        {
            try
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                {
                    Method getDeviceId = tm.getClass().getMethod("getDeviceId");
                    String imei = (String) getDeviceId.invoke(tm);
                    imeis[0] = md5Hex(imei);
                } else
                {
                    Method getImei = tm.getClass().getMethod("getImei", int.class);
                    String imeiQm1 = (String) getImei.invoke(tm, 0);
                    imeis[0] = md5Hex(imeiQm1);
                    String imeiQm2 = (String) getImei.invoke(tm, 1);
                    imeis[1] = md5Hex(imeiQm2);
                    String imeiQm3 = (String) getImei.invoke(tm, 2);
                    imeis[2] = md5Hex(imeiQm3);
                    String imeiQm4 = (String) getImei.invoke(tm, 3);
                    imeis[3] = md5Hex(imeiQm4);
                }
                Method getMeid = tm.getClass().getMethod("getMeid");
                String meid = (String) getMeid.invoke(tm);
                imeis[4] = md5Hex(meid);
            } catch (Exception e)
            {
                Log.e(TAG, "Exception is" + e.toString());
            }
        }
        return imeis;
    }

    /**
     * Before Lollipop this returns true without checking. On later versions either of the two
     * phone-state permissions is enough.
     */
    private static boolean hasPhoneStatePermission(final Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return true;
        }

        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED || context.checkCallingOrSelfPermission(
                "android.permission.READ_PRIVILEGED_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }
}
