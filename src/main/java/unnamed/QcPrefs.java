/*
 * Stores ad pacing and SDK state in SharedPreferences. Show, click and request counters sit in a
 * file chosen by weekday and are keyed by host package, app key, whole days since init and, for
 * hourly counters, hours since init; each isXAllowed check reads a pair of them against AdItem
 * limits and the matching recordX adds one to both, so the two must build identical keys. markInit
 * stores the start time that these day and hour numbers count from. Per-slot exposure and retry
 * times live in "qc.sp.06", session strings in "qc.cg.sp.06", and cached splash data in
 * "qc.cd.sp.06". Every write uses apply, which commits to disk asynchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.format.DateUtils;

import com.qc.sdk.yy.AdItem;

import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;

public class QcPrefs {

    /**
     * 获取当前系统的 SharePreferences 模式
     */
    public static int getPrefsMode() {
        // MODE_PRIVATE is 0 and MODE_MULTI_PROCESS is 4, so the sum is 4, the same as combining
        // the flags with a bitwise or.
        int prefsMode = Context.MODE_PRIVATE;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                prefsMode = Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS;
            }
        } catch (Exception e) {
            // ignore
        }

        return prefsMode;
    }

    public static void applyNetworkLimits(JSONObject oAdJson) {
        try {
            // A missing or non-numeric "hi" reads as 0, which leaves the object unchanged; only 7
            // sets both "nsr" and "ncr" to 200.
            int hi = oAdJson.optInt("hi", 0);
            if (hi == 7) {
                oAdJson.put("nsr", 200);
                oAdJson.put("ncr", 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getInitTime(Context context) {
        // Returns 0 when markInit has never run.
        return context.getSharedPreferences("qc.sp.06", getPrefsMode()).getLong("_init_qc", 0);
    }

    public static void markInit(Context context) {
        SharedPreferences sp = context.getSharedPreferences("qc.sp.06", getPrefsMode());
        // Only the first call stores a time; later calls keep it, so the day and hour numbers used
        // as counter keys do not restart.
        if (sp.getLong("_init_qc", 0) != 0) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("_init_qc", System.currentTimeMillis());
        editor.apply();
    }

    public static long getHoursSinceInit(Context context) {
        long lInitTime = getInitTime(context);
        // Integer division floors, so 90 minutes after init gives 1. With no stored init time the
        // count runs from the epoch.
        return ((System.currentTimeMillis() - lInitTime) / DateUtils.HOUR_IN_MILLIS);
    }

    public static long getDaysSinceInit(Context context) {
        long lInitTime = getInitTime(context);
        // Same flooring by whole days; the day number keeps rising across weeks while the weekday
        // file repeats.
        return ((System.currentTimeMillis() - lInitTime) / DateUtils.DAY_IN_MILLIS);
    }

    public static boolean passesRateRoll(int rate) {
        // randomInt(0, 100000) yields 0 to 99999, so rate works as a percentage: rate 30 passes
        // when the draw is below 30000, about 30% of calls. Rate 100 or more always passes and 0
        // or less never does.
        return QcPrefs.randomInt(0, 100000) < (rate * 1000);
    }

    public static int randomInt(int min, int max) {
        // Any max of 0 or less returns min without drawing.
        if (max <= 0) {
            return min;
        }

        // The range is max - min + 1; the zero check avoids a division by zero when min is exactly
        // one more than max.
        int range = max - min + 1;
        if (range == 0) return min;

        Random ran = new Random();
        // The draw is taken from 0 to max - 1 and then reduced modulo range; for min 0 and max
        // 100000 the modulo by 100001 changes nothing, so results run 0 to 99999.
        return (ran.nextInt(max)) % range + min;
    }

    public static String getDailyPrefsName() {
        // 根据星期几分文件存储使用次数
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so names go from "qc.sp.06_1" to
        // "qc.sp.06_7".
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return "qc.sp.06_" + dayOfWeek;
    }

    /**
     * 清空除今天以外其他星期的计数文件（在调用线程中同步执行）
     */
    public static void clearStaleDailyPrefs(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Visits the same seven names getDailyPrefsName can produce and clears all but the
                // current weekday's file.
                for (int i = 1; i < 8; i++) {
                    SharedPreferences sp = context.getSharedPreferences("qc.sp.06_" + i, QcPrefs.getPrefsMode());
                    if (i != Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.clear();
                        editor.apply();
                    }
                }
            }
        }).run();
    }

    /**
     * Reads the show counters that recordShow writes, so the key formats must stay identical.
     * Example: hostPkg "a", appKey "k", day 3, hour 75 gives "a_dsk_3" and "a_hsk_3_75".
     */
    public static boolean isShowAllowed(Context context, String hostPkg, String appKey, AdItem oAdData) {
        final long currentHours = getHoursSinceInit(context);
        final long currentDays = getDaysSinceInit(context);
        // The weekday file is the one recordShow writes into at the same moment; after midnight a
        // new file and a new day number are used together.
        SharedPreferences sp = context.getSharedPreferences(getDailyPrefsName(), getPrefsMode());

        // 得到当天对该媒体展示过的广告次数
        final int totalShowCount = sp.getInt(hostPkg + "_ds" + appKey + "_" + currentDays, 0);
        // 得到在这个小时内已经累计展示广告的次数
        final int hourShowCount = sp.getInt(hostPkg + "_hs" + appKey + "_" + currentDays + "_" + currentHours, 0);

        // A limit of 0 or less means no limit. For example maxDailyShows 5 with 5 shows already
        // counted today blocks, and the daily limit is checked before the hourly one.
        if (oAdData.maxDailyShows > 0 && totalShowCount >= oAdData.maxDailyShows) {
            return false;
        }

        if (oAdData.maxHourlyShows > 0 && hourShowCount >= oAdData.maxHourlyShows) {
            return false;
        }

        return true;
    }

    /**
     * Same shape as isShowAllowed but reads the "_dc" and "_hc" counters that recordClick writes,
     * against the click limits.
     */
    public static boolean isClickAllowed(Context context, String hostPkg, String appKey, AdItem oAdData) {
        final long currentHours = getHoursSinceInit(context);
        final long currentDays = getDaysSinceInit(context);
        SharedPreferences sp = context.getSharedPreferences(getDailyPrefsName(), getPrefsMode());

        // 得到当天对该媒体点击过的广告次数
        final int totalShowCount = sp.getInt(hostPkg + "_dc" + appKey + "_" + currentDays, 0);
        // 得到在这个小时内已经累计点击广告的次数
        final int hourShowCount = sp.getInt(hostPkg + "_hc" + appKey + "_" + currentDays + "_" + currentHours, 0);

        if (oAdData.maxDailyClicks > 0 && totalShowCount >= oAdData.maxDailyClicks) {
            return false;
        }

        if (oAdData.maxHourlyClicks > 0 && hourShowCount >= oAdData.maxHourlyClicks) {
            return false;
        }

        return true;
    }


    /**
     * Reads the "_dr" and "_hr" counters that recordRequest writes, against the request limits.
     */
    public static boolean isRequestAllowed(Context context, String hostPkg, String appKey, AdItem oAdData) {
        final long currentHours = getHoursSinceInit(context);
        final long currentDays = getDaysSinceInit(context);
        SharedPreferences sp = context.getSharedPreferences(getDailyPrefsName(), getPrefsMode());

        // 得到当天对该媒体请求过的广告次数
        final int totalShowCount = sp.getInt(hostPkg + "_dr" + appKey + "_" + currentDays, 0);
        // 得到在这个小时内已经累计请求过广告的次数
        final int hourShowCount = sp.getInt(hostPkg + "_hr" + appKey + "_" + currentDays + "_" + currentHours, 0);

        if (oAdData.maxDailyRequests > 0 && totalShowCount >= oAdData.maxDailyRequests) {
            return false;
        }

        if (oAdData.maxHourlyRequests > 0 && hourShowCount >= oAdData.maxHourlyRequests) {
            return false;
        }

        return true;
    }

    public static void recordShow(Context context, String hostPkg, String appKey) {
        final long currentHours = getHoursSinceInit(context);
        final long currentDays = getDaysSinceInit(context);
        SharedPreferences sp = context.getSharedPreferences(getDailyPrefsName(), getPrefsMode());
        // Both counters are read first and written in one apply; the keys must match isShowAllowed
        // exactly or the limits never see the counts.
        SharedPreferences.Editor editor = sp.edit();
        // 得到当天对该媒体展示过的广告次数
        final int totalShowCount = sp.getInt(hostPkg + "_ds" + appKey + "_" + currentDays, 0);
        // 得到在这个小时内已经累计展示广告的次数
        final int hourShowCount = sp.getInt(hostPkg + "_hs" + appKey + "_" + currentDays + "_" + currentHours, 0);

        editor.putInt(hostPkg + "_ds" + appKey + "_" + currentDays, totalShowCount + 1);
        editor.putInt(hostPkg + "_hs" + appKey + "_" + currentDays + "_" + currentHours, hourShowCount + 1);
        editor.apply();
    }


    public static void recordClick(Context context, String hostPkg, String appKey) {
        final long currentHours = getHoursSinceInit(context);
        final long currentDays = getDaysSinceInit(context);
        SharedPreferences sp = context.getSharedPreferences(getDailyPrefsName(), getPrefsMode());
        // Writes the "_dc" and "_hc" counters that isClickAllowed reads, one increment each.
        SharedPreferences.Editor editor = sp.edit();
        // 得到当天对该媒体点击过的广告次数
        final int totalShowCount = sp.getInt(hostPkg + "_dc" + appKey + "_" + currentDays, 0);
        // 得到在这个小时内已经累计点击广告的次数
        final int hourShowCount = sp.getInt(hostPkg + "_hc" + appKey + "_" + currentDays + "_" + currentHours, 0);

        editor.putInt(hostPkg + "_dc" + appKey + "_" + currentDays, totalShowCount + 1);
        editor.putInt(hostPkg + "_hc" + appKey + "_" + currentDays + "_" + currentHours, hourShowCount + 1);
        editor.apply();
    }

    public static void recordRequest(Context context, String hostPkg, String appKey) {
        final long currentHours = getHoursSinceInit(context);
        final long currentDays = getDaysSinceInit(context);
        SharedPreferences sp = context.getSharedPreferences(getDailyPrefsName(), getPrefsMode());
        // Writes the "_dr" and "_hr" counters that isRequestAllowed reads, one increment each.
        SharedPreferences.Editor editor = sp.edit();
        // 得到当天对该媒体请求过的广告次数
        final int totalShowCount = sp.getInt(hostPkg + "_dr" + appKey + "_" + currentDays, 0);
        // 得到在这个小时内已经累计请求广告的次数
        final int hourShowCount = sp.getInt(hostPkg + "_hr" + appKey + "_" + currentDays + "_" + currentHours, 0);

        editor.putInt(hostPkg + "_dr" + appKey + "_" + currentDays, totalShowCount + 1);
        editor.putInt(hostPkg + "_hr" + appKey + "_" + currentDays + "_" + currentHours, hourShowCount + 1);
        editor.apply();
    }

    public static boolean canDisplay(Context context, String hostPkg, String appKey, int winRate, AdItem oAdData) {
        // The click limits are checked first; if they fail, no random draw is made.
        boolean bAllow = isClickAllowed(context, hostPkg, appKey, oAdData);
        if (!bAllow) {
            return false;
        }

        return isWithinRate(context, winRate);
    }

    public static boolean isWithinRate(Context context, int winRate) {
        // Context is not used; the answer depends only on the random roll.
        return QcPrefs.passesRateRoll(winRate);
    }

    public static long getPmdvTime(Context context, String hostPkg, String appKey) {
        // Returns 0 when no time has been stored for this host package and app key.
        return context.getSharedPreferences("qc.sp.06", getPrefsMode()).getLong(hostPkg + "_rpmdv" + appKey, 0);
    }

    public static String getPmdv(Context context, String hostPkg, String appKey) {
        // Defaults to the string "0", not an empty string, when nothing is stored.
        return context.getSharedPreferences("qc.sp.06", getPrefsMode()).getString(hostPkg + "_pmdv" + appKey, "0");
    }

    public static void setPmdvTime(Context context, String hostPkg, String appKey, long lTime) {
        SharedPreferences sp = context.getSharedPreferences("qc.sp.06", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(hostPkg + "_rpmdv" + appKey, lTime);
        editor.apply();
    }

    public static void setPmdv(Context context, String hostPkg, String appKey, String m) {
        SharedPreferences sp = context.getSharedPreferences("qc.sp.06", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(hostPkg + "_pmdv" + appKey, m);
        editor.apply();
    }

    public static int getExposeCount(Context context, AdItem oAdData) {
        // Exposure keys are appId + "_ec_" + slotId; the count is 0 until incrementExposeCount
        // runs.
        return context.getSharedPreferences("qc.sp.06", getPrefsMode()).getInt(oAdData.appId + "_ec_" + oAdData.slotId, 0);
    }

    public static long getExposeTime(Context context, AdItem oAdData) {
        return context.getSharedPreferences("qc.sp.06", getPrefsMode()).getLong(oAdData.appId + "_ei_" + oAdData.slotId, 0);
    }

    /**
     * Removing the key resets the count to 0 for later reads.
     */
    public static void clearExposeCount(Context context, AdItem oAdData) {
        SharedPreferences sp = context.getSharedPreferences("qc.sp.06", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(oAdData.appId + "_ec_" + oAdData.slotId);
        editor.apply();
    }

    public static void incrementExposeCount(Context context, AdItem oAdData) {
        SharedPreferences sp = context.getSharedPreferences("qc.sp.06", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        // The count is read before the editor's change is applied, so each call adds exactly one
        // to the stored value.
        int iCount = sp.getInt(oAdData.appId + "_ec_" + oAdData.slotId, 0);
        editor.putInt(oAdData.appId + "_ec_" + oAdData.slotId, iCount + 1);
        editor.apply();
    }

    public static void setExposeTime(Context context, AdItem oAdData, long time) {
        SharedPreferences sp = context.getSharedPreferences("qc.sp.06", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(oAdData.appId + "_ei_" + oAdData.slotId, time);
        editor.apply();
    }

    public static void clearExposeTime(Context context, AdItem oAdData) {
        SharedPreferences sp = context.getSharedPreferences("qc.sp.06", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(oAdData.appId + "_ei_" + oAdData.slotId);
        editor.apply();
    }

    public static boolean isExposeLimitOk(Context context, AdItem oAdData, long currentTimeMillis) {
        int exposeCount = QcPrefs.getExposeCount(context, oAdData);
        // Elapsed seconds since the stored exposure time, truncated by integer division; with no
        // stored time this runs from the epoch.
        int interval = (int) ((currentTimeMillis - QcPrefs.getExposeTime(context, oAdData)) / 1000);
        // The wait grows with the number of exposures: 3 exposures at exposeIntervalSeconds 10
        // require more than 30 seconds.
        int requiredInterval = exposeCount * oAdData.exposeIntervalSeconds;

        // A non-positive requirement (no exposures yet, or an interval of 0 or less) always
        // allows; otherwise the elapsed time must strictly exceed it.
        return requiredInterval <= 0 || interval > requiredInterval;
    }

    public static long getRetryTime(Context context, AdItem oAdData) {
        return context.getSharedPreferences("qc.sp.06", getPrefsMode()).getLong(oAdData.appId + "_ri_" + oAdData.slotId, 0);
    }


    public static void setRetryTime(Context context, AdItem oAdData, long time) {
        SharedPreferences sp = context.getSharedPreferences("qc.sp.06", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(oAdData.appId + "_ri_" + oAdData.slotId, time);
        editor.apply();
    }

    public static boolean isIntervalPassed(Context context, AdItem oAdData, long currentTimeMillis) {
        // Whole seconds since the last stored retry time.
        int interval = (int) ((currentTimeMillis - QcPrefs.getRetryTime(context, oAdData)) / 1000);
        int retryInterval = oAdData.retryIntervalSeconds;
        // With retryIntervalSeconds 60, a gap of 61.5 s truncates to 61 and passes, while 60.9 s
        // truncates to 60 and fails.
        return retryInterval <= 0 || interval > retryInterval;
    }

    public static boolean isSessionExpired(Context context) {
        // A null context reports a live session rather than an expired one.
        if (context == null) {
            return false;
        }

        try {
            long timestamp = System.currentTimeMillis() - QcPrefs.getCreateTime(context);
            // 1800000 ms is 30 minutes; with no stored create time the gap is measured from the
            // epoch, so the session counts as expired.
            if (timestamp > 1800000L) {
                return true;
            }
        } catch (Throwable e) {
            // ignore
        }

        return false;
    }

    public static long getCreateTime(Context context) {
        // Session and config values share the "qc.cg.sp.06" file, separate from the counters and
        // exposure data.
        return context.getSharedPreferences("qc.cg.sp.06", QcPrefs.getPrefsMode()).getLong("_ct", 0);
    }

    public static void setCreateTime(Context context, long ts) {
        SharedPreferences sp = context.getSharedPreferences("qc.cg.sp.06", QcPrefs.getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("_ct", ts);
        editor.apply();
    }

    public static int getSm(Context context) {
        // Defaults to 0; the string getters in this file default to "" instead.
        return context.getSharedPreferences("qc.cg.sp.06", QcPrefs.getPrefsMode()).getInt("_sm", 0);
    }

    public static void setSm(Context context, int sm) {
        SharedPreferences sp = context.getSharedPreferences("qc.cg.sp.06", QcPrefs.getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("_sm", sm);
        editor.apply();
    }

    public static String getCi(Context context) {
        return context.getSharedPreferences("qc.cg.sp.06", QcPrefs.getPrefsMode()).getString("_ci", "");
    }

    public static void setCi(Context context, String ci) {
        SharedPreferences sp = context.getSharedPreferences("qc.cg.sp.06", QcPrefs.getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("_ci", ci);
        editor.apply();
    }

    public static String getIs(Context context) {
        return context.getSharedPreferences("qc.cg.sp.06", QcPrefs.getPrefsMode()).getString("_is", "");
    }

    public static void setIs(Context context, String is) {
        SharedPreferences sp = context.getSharedPreferences("qc.cg.sp.06", QcPrefs.getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("_is", is);
        editor.apply();
    }

    public static String getKw(Context context) {
        return context.getSharedPreferences("qc.cg.sp.06", QcPrefs.getPrefsMode()).getString("_kw", "");
    }

    public static void setKw(Context context, String kw) {
        SharedPreferences sp = context.getSharedPreferences("qc.cg.sp.06", QcPrefs.getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("_kw", kw);
        editor.apply();
    }

    public static String getBk(Context context) {
        return context.getSharedPreferences("qc.cg.sp.06", QcPrefs.getPrefsMode()).getString("_bk", "");
    }

    public static void setBk(Context context, String bk) {
        SharedPreferences sp = context.getSharedPreferences("qc.cg.sp.06", QcPrefs.getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("_bk", bk);
        editor.apply();
    }

    public static String getSA(Context context) {
        return context.getSharedPreferences("qc.cg.sp.06", QcPrefs.getPrefsMode()).getString("s_a", "");
    }

    public static void setSA(Context context, String sa) {
        SharedPreferences sp = context.getSharedPreferences("qc.cg.sp.06", QcPrefs.getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("s_a", sa);
        editor.apply();
    }

    public static void setTA(Context context, String ta) {
        // Only a setter exists in this class for "t_a".
        SharedPreferences sp = context.getSharedPreferences("qc.cg.sp.06", QcPrefs.getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("t_a", ta);
        editor.apply();
    }

    public static String getMsa(Context context) {
        return context.getSharedPreferences("qc.sp.06", getPrefsMode()).getString("_msa", "");
    }

    public static void setMsa(Context context, String msa) {
        SharedPreferences sp = context.getSharedPreferences("qc.sp.06", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("_msa", msa);
        editor.apply();
    }

    public static String getCimValue(Context context) {
        // A null context yields "" instead of throwing; the matching setter returns without
        // writing.
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences("qc.sp.06", getPrefsMode()).getString("_cim2", "");
    }

    public static void setCim2(Context context, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("qc.sp.06", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("_cim2", value);
        editor.apply();
    }

    public static String getIs1stt(Context context) {
        return context.getSharedPreferences("qc.sp.06", getPrefsMode()).getString("_is1stt", "");
    }

    public static void setIs1stt(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences("qc.sp.06", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("_is1stt", value);
        editor.apply();
    }

    public static String getUserAgent(Context context) {
        // Same null handling as getCimValue; setUserAgent also ignores a null context.
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences("qc.sp.06", getPrefsMode()).getString("_ua", "");
    }

    public static void setUserAgent(Context context, String userAgent) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("qc.sp.06", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("_ua", userAgent);
        editor.apply();
    }

    public static String getAndValue(Context context) {
        return context.getSharedPreferences("qc.sp.06", getPrefsMode()).getString("_and", "");
    }

    public static void setAndValue(Context context, String and) {
        SharedPreferences sp = context.getSharedPreferences("qc.sp.06", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("_and", and);
        editor.apply();
    }

    public static String getCmcValue(Context context) {
        // Null context yields ""; setCmc likewise skips the write.
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences("qc.sp.06", getPrefsMode()).getString("_cmc", "");
    }

    public static void setCmc(Context context, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("qc.sp.06", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("_cmc", value);
        editor.apply();
    }

    public static void setClg(Context context, String value) {
        // Write-only here; no getter for "_clg" appears in this class.
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("qc.sp.06", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("_clg", value);
        editor.apply();
    }

    public static void setCla(Context context, String value) {
        // Write-only here, like setClg; a null context skips the write.
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("qc.sp.06", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("_cla", value);
        editor.apply();
    }

    /**
     * 缓存开屏广告的数据。
     */
    public static void saveCacheData(Context context,String ad, String codeId){
        // Splash data is stored under codeId + "_s_cache"; a later save for the same codeId
        // replaces it.
        SharedPreferences sp = context.getSharedPreferences("qc.cd.sp.06", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(codeId + "_s_cache", ad);
        editor.apply();
    }

    public static String getSplashCache(Context context, String codeId) {
        // Returns "" when nothing is cached for this codeId.
        return context.getSharedPreferences("qc.cd.sp.06", getPrefsMode()).getString(codeId + "_s_cache", "");
    }

    public static void clearSplashCache(Context context, String codeId) {
        SharedPreferences sp = context.getSharedPreferences("qc.cd.sp.06", getPrefsMode());
        SharedPreferences.Editor editor = sp.edit();
        // Removes the entry, so getSplashCache falls back to "".
        editor.remove(codeId + "_s_cache");
        editor.apply();
    }
}
