/*
 * Holds one banner module of the home page as Gson fills it: the is_delimiter flag and the
 * BannerEntry list under data.
 */
package com.dalrira.android.thememall.bean;

import com.google.gson.annotations.SerializedName;
import com.dalrira.android.thememall.bean.entry.BannerEntry;

import java.util.ArrayList;

/**
 * Banner数据结构
 */
public class BannerViewDataItem extends IdBean {
    @SerializedName("is_delimiter")
    public boolean is_delimiter;

    @SerializedName("data")
    public ArrayList<BannerEntry> data;
}
