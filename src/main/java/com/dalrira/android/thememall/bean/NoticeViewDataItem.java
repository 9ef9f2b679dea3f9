/*
 * Holds one notice module of the home page as Gson fills it: an icon string, the is_delimiter flag
 * and the NoticeEntry list under data.
 */
package com.dalrira.android.thememall.bean;

import com.google.gson.annotations.SerializedName;
import com.dalrira.android.thememall.bean.entry.NoticeEntry;

import java.util.List;

/**
 * Notice数据结构
 */
public class NoticeViewDataItem extends IdBean {
    @SerializedName("icon")
    public String icon;

    @SerializedName("is_delimiter")
    public boolean is_delimiter;

    @SerializedName("data")
    public List<NoticeEntry> data;
}
