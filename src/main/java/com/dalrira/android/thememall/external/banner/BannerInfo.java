/*
 * Holds one banner entry for the theme store: Gson fills it from a JSON object using the keys in
 * the @SerializedName annotations, and it passes between components as a Parcelable. The Parcel
 * constructor and writeToParcel read and write the same eight fields in the same order, so they
 * must change together, or every field after the change is read from the wrong slot. The FLAG_
 * constants and key names are public values; inside this class the key names serve only as JSON
 * keys.
 */
package com.dalrira.android.thememall.external.banner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import unnamed.GsonHolder;

public class BannerInfo implements Parcelable {
    /**
     * JSON key bound to moduleType below.
     */
    public static final String MODULETYPE = "type";

    public static final String RECTEXT ="recText";
    // 用于在启动全局H5页面的url字端
    public static final String H5PAGEURL = "url";

    /**
     * 单体主题详情页标识
     */
    public static final int FLAG_THEME = 1;
    
    /**
     * 单体字体详情页标识
     */
    public static final int FLAG_FONT = 2;
    
    /**
     * 单体壁纸详情页标识
     */
    public static final int FLAG_LIVE_WALLPAPER = 3;

    /**
     * 锁屏页标识
     */
    public static final int FLAG_LOCKSCREEN = 4;

    public static final int FLAG_THEMES = 5;


    public static final int FLAG_WALLPAPERS = 6;


    public static final int FLAG_FONTS = 7;

    public static final int FLAG_LOCKSCREENS = 8;

    /**
     * 壁纸Banner跳转拼合列表标识
     */
    public static final int FLAG_LIVEWALLPAPERS = 9;
    /**
     * 主题分类跳转拼合列表标识
     */
    public static final int FLAG_THEMECATOGORY = 10;
    /**
     * 壁纸分类跳转拼合列表标识
     */
    public static final int FLAG_WALLPAPERCATOGORY = 11;

    /**
     * 主题专题跳转拼合列表标识
     */
    public static final int FLAG_THEMETOPIC = 12;
    /**
     * 壁纸专题跳转拼合列表标识
     */
    public static final int FLAG_WALLPAPERTOPIC = 13;

    public static final int FLAG_THEMECATOGORY_DETAIL = 14;

    public static final int FLAG_WALLPAPERCATOGORY_DETAIL = 15;
    /**
     * 纯H5 Webview跳转
     */
    public static final int FLAG_WEBVIEW_RES = 16;

    /**
     * 综合类型跳转拼合列表标识
     */
    public static final int FLAG_MIX_RES_LIST = 17;

    /**
     * JSON keys bound to bannerId, bannerName and bannerUrl below.
     */
    public static final String BANNERID = "banner_id";
    public static final String BANNENAME = "banner_name";
    public static final String BANNEURL = "banner_url";

    @SerializedName(BANNERID)
    private long bannerId;

    @SerializedName(BANNEURL)
    private String bannerUrl;

    @SerializedName(MODULETYPE)
    private int moduleType;

    @SerializedName(BANNENAME)
    private String bannerName;

    /**
     * Read from JSON as a boolean under the key isH5; in a Parcel it is stored as an int, 1 for
     * true and 0 for false.
     */
    @SerializedName("isH5")
    private boolean isSupportH5;

    /**
     * Same key as the H5PAGEURL constant, written here as a literal.
     */
    @SerializedName("url")
    private String h5PageUrl;

    @SerializedName(RECTEXT)
    private String recommendText;

    @SerializedName("bannerType")
    private int bannerType;

    /**
     * Goes through the JSON text: the object is turned back into a string and parsed by the shared
     * Gson instance, so keys with no matching annotation are ignored and missing keys leave fields
     * at their defaults (0, false or null).
     */
    public static BannerInfo build(JSONObject json) {
        return GsonHolder.getGson().fromJson(json.toString(), BannerInfo.class);
    }

    //Constructor Methods
    public BannerInfo() {
        super();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: long, string, int, string,
     * int-as-boolean, string, string, int; any flag value other than 1 becomes false.
     */
    public BannerInfo(Parcel in) {
        this.bannerId = in.readLong();
        this.bannerUrl = in.readString();
        this.moduleType = in.readInt();
        this.bannerName = in.readString();
        this.isSupportH5 = in.readInt() == 1;
        this.h5PageUrl = in.readString();
        this.recommendText = in.readString();
        this.bannerType = in.readInt();
    }

    public long getBannerId() {
        return bannerId;
    }

    public void setBannerId(long bannerId) {
        this.bannerId = bannerId;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public boolean getIsSupportH5() {
        return isSupportH5;
    }

    public void setIsSupportH5(boolean is) {
        this.isSupportH5 = is;
    }

    public String getH5PageUrl() {
        return h5PageUrl;
    }

    public void setH5PageUrl(String url) {
        this.h5PageUrl = url;
    }

    public String getRecommendText() {
        return recommendText;
    }

    public void setRecommendText(String recommendText) {
        this.recommendText = recommendText;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    /**
     * Rebuilds instances from a Parcel through the Parcel constructor; newArray only allocates, so
     * its slots stay null.
     */
    public static final Creator<BannerInfo> CREATOR = new Creator<BannerInfo>() {
        @Override
        public BannerInfo createFromParcel(Parcel in) {
            return new BannerInfo(in);
        }

        @Override
        public BannerInfo[] newArray(int size) {
            return new BannerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Builds a multi-line debug string with one labelled field per line; the labels for
        // bannerUrl and bannerName differ from the field names.
        String str = "";
        str += "bannerId := " + this.bannerId + "\n";
        str += "thumb := " + this.bannerUrl + "\n";
        str += "moduleType := " + this.moduleType + "\n";
        str += "adBannerName := " + this.bannerName + "\n";
        str += "isH5 :=" + this.isSupportH5 + "\n";
        str += "h5PageUrl := " + this.h5PageUrl + "\n";
        str += "recommendText := " + this.recommendText + "\n";
        str += "bannerType := " + this.bannerType + "\n";
        return str;
    }


    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeLong(this.bannerId);
        dest.writeString(this.bannerUrl);
        dest.writeInt(this.moduleType);
        dest.writeString(this.bannerName);
        dest.writeInt(this.isSupportH5 ? 1 : 0);
        dest.writeString(this.h5PageUrl);
        dest.writeString(this.recommendText);
        dest.writeInt(this.bannerType);
    }

}
