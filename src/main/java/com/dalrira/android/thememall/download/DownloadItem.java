/*
 * Describes one download request (content type, source URL, ids, check code, HTTP method, md5,
 * update flag and a free-form info string) and carries it between components as a Parcelable.
 * writeToParcel and the Parcel constructor move the same eleven fields in the same order.
 * generateDownloadPath turns the type, name, cpid and url into a target path under PathUtil's
 * directory for that type. setDownloadItemCheckCode derives a check code from device data.
 */
package com.dalrira.android.thememall.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.IntDef;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;

import unnamed.AppInitializer;
import unnamed.CryptoUtil;
import unnamed.DeviceUtil;
import unnamed.PathUtil;
import unnamed.QikuLogger;
import unnamed.RingtoneUtil;

public class DownloadItem implements Parcelable {
    public static final int TYPE_THEME = 1;
    public static final int TYPE_APK = 2;
    public static final int TYPE_IMG = 3;
    public static final int TYPE_OTHER = 4;
    public static final int TYPE_RINGTONES = 6;
    public static final int TYPE_NOTIFICATIONS = 7;// 提示音
    public static final int TYPE_FONT = 8;
    public static final int TYPE_LOCKSCREEN = 9;
    public static final int TYPE_OTHERSDK = 10;
    public static final int TYPE_LIVE_WALLPAPER = 11;// 动态壁纸
    public static final int TYPE_ALARM_ALBUM = 12;
    public static final int TYPE_ALARM = 13;   // 闹钟
    public static final int TYPE_ACTIVITY_RES = 14;

    /**
     * Values for httpRequestMethod. An int field starts at 0, so an item whose method is never set
     * counts as HTTP_POST.
     */
    public static final int HTTP_POST = 0;//默认
    public static final int HTTP_GET = 1;
    private static final String TAG = "DownloadItem";
    private static final String TEMP_SUFFIX = ".tmp";
    /**
     * Free-form text that hasInfo searches by substring.
     */
    private String saveInfos;
    private long id;
  
    /**
     * Only lint checks this at compile time (source retention), so the Parcel constructor can
     * still store any int. The no-arg constructor leaves it 0, which matches no TYPE_ constant.
     */
    @TYPE
    private int type;
    private int channel;
    private String name;
    private String url;
    private long cpid;
    private String checkCode;
    private int httpRequestMethod;
    private String md5;
    private int is_update;

    public DownloadItem() {
    }

    public DownloadItem(@TYPE int type) {
        this.type = type;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one of the two without the other shifts every later value.
     */
    protected DownloadItem(Parcel in) {
        type = in.readInt();
        name = in.readString();
        url = in.readString();
        id = in.readLong();
        cpid = in.readLong();
        channel = in.readInt();
        checkCode = in.readString();
        httpRequestMethod = in.readInt();
        md5 = in.readString();
        is_update = in.readInt();
        saveInfos = in.readString();
    }


    /**
     * Rebuilds items from a Parcel, as when DownloadManagerImpl puts an item in the download_entry
     * Intent extra.
     */
    public static final Creator<DownloadItem> CREATOR = new Creator<DownloadItem>() {
        @Override
        public DownloadItem createFromParcel(Parcel in) {
            return new DownloadItem(in);
        }

        @Override
        public DownloadItem[] newArray(int size) {
            return new DownloadItem[size];
        }
    };

    /**
     * Returns the extension still needed: ".mp3" for a name without it, otherwise "", and also ""
     * for null. generateDownloadPath calls it after cutting any trailing .mp3, so for a non-null
     * name it always yields ".mp3".
     */
    private static String checkRingName(String name) {
        if (name != null && !name.endsWith(".mp3")) {
            return ".mp3";
        }

        return "";
    }

    /**
     * True only for non-empty names ending in lower-case ".mp3". "SONG.MP3" gives false and keeps
     * its extension in the base name.
     */
    private static boolean verifySuffix(String filename) {
        return !TextUtils.isEmpty(filename) && filename.endsWith(".mp3");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeLong(id);
        dest.writeLong(cpid);
        dest.writeInt(channel);
        dest.writeString(checkCode);
        dest.writeInt(httpRequestMethod);
        dest.writeString(md5);
        dest.writeInt(is_update);
        dest.writeString(saveInfos);
    }

    /**
     * Every branch but the last adds ".tmp" to the path. The last returns dir/md5(url) with no
     * suffix. Type 0 from the no-arg constructor lands there, and so does TYPE_OTHER when
     * DeviceUtil.isAboveMarshmallow() is false.
     */
    public String generateDownloadPath() {
        String downloadDir = PathUtil.getDownloadDir(type);
        String filePath;

        if(type == TYPE_THEME ||
                (type == TYPE_OTHER && DeviceUtil.isAboveMarshmallow())) {
            // For cpid 42 the base is dir/42 with extension ".theme". The base and extension go to
            // PathUtil.getUniqueFilePath separately, and its result then gets ".tmp".
            filePath = PathUtil.getUniqueFilePath(downloadDir + File.separator +
                    cpid, ".theme");

        } else if(type == TYPE_APK) {
            // Built from the raw name field, not getName(), so anything stripThemePrefix would
            // drop stays in the path.
            filePath = PathUtil.getUniqueFilePath(downloadDir + File.separator +
                    name, ".apk");

        } else if(type == TYPE_LOCKSCREEN ||
                      type == TYPE_LIVE_WALLPAPER) {
            filePath = PathUtil.getUniqueFilePath(downloadDir + File.separator
                                                          + cpid, "");

        } else if(type == TYPE_RINGTONES ||
                    type == TYPE_NOTIFICATIONS ||
                    type == TYPE_ALARM) {
            // 如果名字已经带mp3
            if(verifySuffix(name)) {
                // Rewrites the field itself, so a later getName, toString or parcel sees the cut
                // name. A second call finds no .mp3 and builds the same base. Example: "song.mp3"
                // becomes "song", base dir/song, extension ".mp3", then ".tmp" below.
                name = name.substring(0, name.lastIndexOf("."));
            }

            // For a null name the concatenated path contains the text "null" and checkRingName
            // supplies no extension.
            filePath = PathUtil.getUniqueFilePath(downloadDir + File.separator
                                    + name, checkRingName(name));
        } else if(type == TYPE_FONT) {
            // 文件名以cpid为前缀
            filePath = PathUtil.getUniqueFilePath(downloadDir + File.separator
                    + cpid  + "_" + name, "");
        } else {
            // 其他类型以URL的MD5命名，不带临时后缀
            return downloadDir + File.separator + CryptoUtil.md5(url);
        }

        // requestDownload strips this suffix with lastIndexOf('.') to find the finished file, so it
        // has to stay a single dot-led extension.
        return filePath + TEMP_SUFFIX;
    }

    @Override
    public String toString() {
        return "type = " + type +
                "\nname = " + name +
                "\nurl = " + url +
                "\nid = " + id +
                "\ncpid = " + cpid +
                "\nchannel = " + channel +
                "\ncheckCode = " + checkCode +
                "\nhttpRequestMethod = " + httpRequestMethod +
                "\nis_update = " + is_update +
                "\nmd5 = " + md5+
                "\nsaveInfo = "+saveInfos;

    }

    public int getType() {
        return type;
    }

    public void setType(@TYPE int type) {
        this.type = type;
    }

    /**
     * Returns the name after RingtoneUtil.stripThemePrefix, while generateDownloadPath, toString
     * and the parcel use the stored value unchanged.
     */
    public String getName() {
        return RingtoneUtil.stripThemePrefix(name);
    }

    public void setName(String name) {
        // Round-trips the text through UTF-8. A null name throws NullPointerException, and
        // unpaired surrogates come back as '?'.
        this.name = new String(name.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCpid() {
        return cpid;
    }

    public void setCpid(long cpid) {
        this.cpid = cpid;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String check_code) {
        this.checkCode = check_code;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getHttpRequestMethod() {
        return httpRequestMethod;
    }

    public void setHttpRequestMethod(int http_request_method) {
        this.httpRequestMethod = http_request_method;
    }

    public int getIsUpdate() {
        return is_update;
    }

    public void setIsUpdate(int is_update) {
        this.is_update = is_update;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSaveInfos() {return saveInfos; }

    public void setSaveInfos (String saveInfos) {this.saveInfos = saveInfos; }

    public boolean hasInfo(String info) {
        // Substring test, so "ab" matches saveInfos "xabc". Null saveInfos gives false, while a
        // null info throws from contains.
        return saveInfos != null && saveInfos.contains(info);
    }

    public void setDownloadItemCheckCode(){
        // The code is md5 of the IMEI followed by the model with no separator, so it changes if
        // either value changes. The unhashed concatenation is written to the debug log before
        // setCheckCode stores the hash.
        DeviceUtil.TelephoneInfo telephoneInfo= DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext());
        String imei=telephoneInfo.getImei();
        String model=telephoneInfo.getModel();
        String checkcode=imei+model;
        QikuLogger.debug(TAG,"is charge, set check code : " + checkcode);
        setCheckCode(CryptoUtil.md5(checkcode));

    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_THEME, TYPE_APK, TYPE_IMG, TYPE_OTHER, TYPE_RINGTONES, TYPE_NOTIFICATIONS,
             TYPE_FONT, TYPE_LOCKSCREEN, TYPE_OTHERSDK, TYPE_LIVE_WALLPAPER,
            TYPE_ALARM_ALBUM, TYPE_ALARM, TYPE_ACTIVITY_RES})
    public @interface TYPE {
    }
}
