/*
 * Holds one update entry parsed by Gson from the keys named in the annotations; only getters are
 * exposed, so its values come only from parsing. charge and isPay are ints, not booleans, carrying
 * the meanings given in their comments, and are read as such by callers of the getters.
 */
package com.dalrira.android.thememall.bean.theme;

import com.google.gson.annotations.SerializedName;

/**
 * An available update of a local theme, matched to it by cpid.
 */
public class UpdateThemeEntry {
    @SerializedName("cpid")
    private long cpid;
    @SerializedName("id")
    private long id;
    @SerializedName("channel")
    private int channel;
    // 1 收费, 0 免费
    @SerializedName("charge")
    private int charge;
    @SerializedName("apply_with_ad")
    private boolean apply_with_ad;
    @SerializedName("update_url")
    private String updateUrl;
    @SerializedName("md5")
    private String md5;
    // 1 已购买
    @SerializedName("isPay")
    private int isPay;

    public long getCpid() {
        return cpid;
    }

    public long getId() {
        return id;
    }

    public int getChannel() {
        return channel;
    }

    public int getCharge() {
        return charge;
    }

    public boolean getApply_with_ad() {
        return apply_with_ad;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getMd5() {
        return md5;
    }

    public int getIsPay() {
        return isPay;
    }

    @Override
    public String toString() {
        // Leaves out channel, charge, apply_with_ad and md5, so a log line shows only identity,
        // URL and pay state.
        return "cpid := " + cpid + ", id := " + id + ", update_url := " + updateUrl + ", isPay := " + isPay;
    }
}
