/*
 * Converts ring files between file paths and MediaStore audio URIs, trims ring file names, decides
 * whether rings are set per SIM, and resets rings to their default files. Path lookups query the
 * internal or external audio table by the DATA or DISPLAY_NAME column and build a content URI from
 * the matched _ID. isSingleSimRing combines device checks, the telephony phone count and whether a
 * telecom selection activity resolves. syncRingtones uses it to decide whether the second slot is
 * written.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dalrira.android.thememall.bean.ring.RingFileInfo;

public class RingtoneUtil {
    private static final String TAG = "RingtoneUtil";

    public static String getPathFromUri(Uri ringtoneUri, Context context) {
        String path = "";
        if(ringtoneUri == null) return path;

        if ("file".equals(ringtoneUri.getScheme())) {
            // A file URI with no path returns null rather than "".
            path = ringtoneUri.getEncodedPath();
            if(path != null){
                QikuLogger.info(TAG,"uri = " + ringtoneUri + " path = " + path);
                path = Uri.decode(path);
            }
        } else {
            String[] proj = { MediaStore.Audio.Media.DATA };
            // try-with-resources closes the cursor, and a null cursor is allowed.
            try (Cursor cursor = context.getContentResolver().query(ringtoneUri, proj, null, null, null)) {
                if(cursor != null){
                    if(cursor.moveToFirst()){
                        path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        QikuLogger.info(TAG,"path = " + path);
        return path;
    }

    /**
     * Looks up the exact path first. When DeviceUtil.isQOrLater() is true and nothing matched, it
     * drops everything up to and including the first "/system" and retries, so
     * /system/media/audio/a.ogg becomes /media/audio/a.ogg. The URI is built even with no match
     * and then ends in /0.
     */
    public static Uri getInternalMediaUri(Context context, String path) {
        int id = queryInternalMediaId(context, path);
        if (id <= 0 && DeviceUtil.isQOrLater()) {
            if (path.contains("/system")) {
                path = path.substring(path.indexOf("/system") + "/system".length());
            }
            id = queryInternalMediaId(context, path);
        }
        Log.e(TAG, "getInternalMediaUri id="+id+";path="+path);
        return Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "" + id);
    }

    /**
     * Returns the _ID of the first row whose DATA equals path, or 0 when there is no cursor, no
     * row or an error; the cursor is closed in finally.
     */
    private static int queryInternalMediaId(Context context, String path) {
        int id = 0;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=? ",
                new String[]{path}, null);
        if(cursor != null){
            try {
                if(cursor.moveToFirst()){
                    id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    Log.e(TAG, "getInternalMediaUri id=" + id + ";path="+ path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return id;
    }

    //本地铃声
    public static Uri getExternalMediaUri(Context context, String path) {
        // Same lookup on the external table without a fallback; a miss still returns a URI ending
        // in /0, unlike getExternalMediaUriByName.
        int id = 0;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=? ",
                new String[] {path},null);
        if(cursor != null){
            try {
                if(cursor.moveToFirst()){
                    id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                }
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return  Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
    }

    /**
     * 下载好的铃声文件, 需要在媒体库中插入一下，获取 Uri
     */
    public static Uri insertRingFile(Context context, RingFileInfo ringFileInfo) {
        // Inserts a row with a fixed audio/mp3 MIME type, the path as DATA, fname as TITLE and the
        // file size; the returned URI comes straight from ContentResolver.insert.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.DATA, ringFileInfo.path);
        values.put(MediaStore.Audio.Media.TITLE, ringFileInfo.fname);
        values.put(MediaStore.Audio.Media.SIZE, Long.valueOf(ringFileInfo.ringFileSize));
        return context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Matches DISPLAY_NAME exactly and returns null when nothing matches, because id stays 0.
     */
    public static Uri getExternalMediaUriByName(Context context, String name) {
        int id = 0;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DISPLAY_NAME + "=? ",
                new String[] {name},null);
        if (cursor != null) {
            try {
                if(cursor.moveToFirst()){
                    id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        if(id != 0){
            return  Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
        }
        return null;
    }

    /**
     * Cuts at the last '.', so "a.b.mp3" gives "a.b"; a null or empty name, or one without a dot,
     * is returned unchanged.
     */
    public static String stripExtension(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            int end = fileName.lastIndexOf('.');
            if (end > -1 && end < fileName.length()) {
                fileName = fileName.substring(0, end);
            }
        }
        return fileName;
    }

    /**
     * For names that start with the prefix, drops everything through the first '_' after it, so
     * the prefix + "123_song.mp3" gives "song.mp3". If that '_' is missing or is the last
     * character, the name is unchanged.
     */
    public static String  stripThemePrefix(String fileName){
        if (fileName != null && fileName.length() > 0) {
            final String THEME_PREFIX = "zhuti_kuying_";
            if(fileName.startsWith(THEME_PREFIX))  {
                int end = fileName.indexOf('_', THEME_PREFIX.length());
                if (end > -1 && (end + 1) < fileName.length()) {
                    fileName = fileName.substring(end + 1);
                }
            }
        }
        return fileName;
    }

    /**
     * Reports single SIM only when a TelephonyManager exists and its phone count is exactly 1; a
     * null service counts as multi-SIM.
     */
    private static boolean hasMultiSim(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && telephonyManager.getPhoneCount() == 1) {
            //单卡
            return false;
        } else {
            //双卡
            return true;
        }
    }

    /**
     * Branches are tried in order. Vendor brand and UI on neither Spreadtrum nor MediaTek gives
     * false. Vendor brand and UI on MediaTek gives true only when ro.mtk_multisim_ringtone is "1".
     * Spreadtrum asks TelephonyManager.isMultiSimEnabled(). Otherwise the network type decides,
     * and only this last branch uses it.
     */
    private static boolean isDualSimNetwork(){
        boolean result = false;
        String networkType = ThemeServiceClient.getRemoteProperty("systemUI", "networkType");
        // An empty remote value becomes "CG", which does not start with "S" and so counts as dual
        // in the last branch; "SG" would count as single.
        if (TextUtils.isEmpty(networkType)) networkType = "CG";
        QikuLogger.debug(TAG, "mNetworkType = "+networkType);
        if (DeviceConfig.isVendorBrand() && DeviceConfig.isVendorUi() && (!DeviceUtil.isSpreadtrumPlatform()) && (!DeviceUtil.isMediaTekPlatform())) {
            result = false;
        } else if (DeviceConfig.isVendorBrand() && DeviceConfig.isVendorUi() && DeviceUtil.isMediaTekPlatform()) {
            result = "1".equals(SystemProperties.get("ro.mtk_multisim_ringtone"));
        } else if (DeviceUtil.isSpreadtrumPlatform()) {
            result = TelephonyManager.getDefault().isMultiSimEnabled();
        }else{
            result = networkType.startsWith("S") ? false : true;
        }
        return result;
    }

    /**
     * 判断是否为单卡铃声
     */
    public static boolean isSingleSimRing(Context context) {
        // With DeviceUtil.isMarshmallow() and a vendor brand, the result is the negation of
        // isDualSimNetwork; otherwise it is false only for a multi-SIM device whose selection
        // activity resolves.
        boolean result = true;
        if (DeviceUtil.isMarshmallow() && DeviceConfig.isVendorBrand()) {
            result = !isDualSimNetwork();
        } else {
            if (!hasMultiSim(context)) { //单卡
                result = true;
            } else if (hasUserSelectActivity(context)) { //双卡
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 判断当前是否支持 UserSelectActivity
     *
     * @param context
     * @return true 支持，false 不支持
     */
    private static boolean hasUserSelectActivity(Context context) {
        // The component name depends on DeviceUtil.isAboveMarshmallow(); a null ResolveInfo from
        // the package manager gives false.
        Intent intent = new Intent();
        if (DeviceUtil.isAboveMarshmallow()) {
            intent.setClassName("com.android.server.telecom", "com.dalrira.telecom.components.UserSelectSubsription");
        } else {
            intent.setClassName("com.android.server.telecom", "com.dalrira.phone.control.UserSelectSubsription");
        }

        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null) {
            QikuLogger.info(TAG, "this activity is not exist");
            return false;
        }
        return true;
    }

    /**
     * Resolves all five default paths to internal media URIs before writing anything, including
     * the ones for slot 1. It then sets the default notification and slot 0's call and SMS tones,
     * with SMS tones going through setNotificationUri. Slot 1 is written only when isSingleSimRing
     * is false.
     */
    public static void syncRingtones() {
        Uri uriCall0 = getInternalMediaUri(AppInitializer.getAppContext(), SingletonRegistry.getRingMenuProvider().getDefaultRingtonePath(0));
        Uri uriCall1 = getInternalMediaUri(AppInitializer.getAppContext(), SingletonRegistry.getRingMenuProvider().getDefaultRingtonePath(1));

        Uri uri0 = getInternalMediaUri(AppInitializer.getAppContext(), SingletonRegistry.getRingMenuProvider().getDefaultSmsTonePath(0));
        Uri uri1 = getInternalMediaUri(AppInitializer.getAppContext(), SingletonRegistry.getRingMenuProvider().getDefaultSmsTonePath(1));

        Uri defaultUri = getInternalMediaUri(AppInitializer.getAppContext(), SingletonRegistry.getRingMenuProvider().getDefaultNotificationPath());

        //更新默认铃声
        SingletonRegistry.getRingMenuProvider().setDefaultNotificationUri(defaultUri);
        //设置来电铃声
        SingletonRegistry.getRingMenuProvider().setRingUri(0, uriCall0);
        SingletonRegistry.getRingMenuProvider().setNotificationUri(0, uri0);

        if (!isSingleSimRing(AppInitializer.getAppContext())){
            SingletonRegistry.getRingMenuProvider().setRingUri(1, uriCall1);
            SingletonRegistry.getRingMenuProvider().setNotificationUri(1, uri1);
        }
    }

}
