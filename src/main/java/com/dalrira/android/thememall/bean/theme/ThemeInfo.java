package com.dalrira.android.thememall.bean.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A local theme: one row of the themesInfo table (ThemeDbExecutor), filled from the theme
 * archive's description (ThemeArchiveHandler). The update fields (is_update, id, channel,
 * is_charge, is_pay, update_url, md5) are set in memory only, by CheckUpdateTask.
 */
public class ThemeInfo implements Parcelable, Comparable<ThemeInfo> {
    public long _id;
    // 服务器上的资源id (remoteID)
    public long cpid;
    public String author;
    public String theme_intro;
    public String version_elder;
    public String version_new;
    public String name;
    public String name_english;
    public String themefile_path;
    public long themefile_length;
    public String main_prev_img_path;
    public String min_prev_img_path;
    public String prev_small_icon;
    public String prev_icon;
    public String prev_contact;
    public String prev_mms;
    public int prev_num;
    public String prev_postfix;
    // 1 默认主题, 0 /system 下的主题, 2 其他
    public int theme_type;
    // common, dynamic or tiantianlocker
    public String type;
    public int systemUIState;
    public int resource_version;

    public int is_update;
    public int update_state;
    public long id;
    public int channel;
    public int is_charge;
    public int is_pay;
    public String update_url;
    public String md5;
    public boolean apply_with_ad;

    public void setApply_with_ad(boolean apply_with_ad) {
        this.apply_with_ad = apply_with_ad;
    }

    /**
     * The default theme comes first, then the /system themes, then the others.
     */
    @Override
    public int compareTo(ThemeInfo other) {
        return Integer.compare(rank(), other.rank());
    }

    private int rank() {
        return theme_type == 1 ? -1 : theme_type;
    }

    @Override
    public String toString() {
        return "cpid := " + cpid + ", name := " + name + ", themefile_path := " + themefile_path
                + ", theme_type := " + theme_type + ", type := " + type + ", is_update := " + is_update;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The whole object travels as its JSON form, so every field above is kept.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Parcelable.Creator<ThemeInfo> CREATOR = new Parcelable.Creator<ThemeInfo>() {
        @Override
        public ThemeInfo createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), ThemeInfo.class);
        }

        @Override
        public ThemeInfo[] newArray(int size) {
            return new ThemeInfo[size];
        }
    };
}
