package com.dalrira.android.thememall.bean.entry;

import com.google.gson.annotations.SerializedName;

/**
 * One line of the home page notice; a click opens action with extra.
 */
public class NoticeEntry {
    @SerializedName("title")
    public String title;
    @SerializedName("action")
    public String action;
    @SerializedName("extra")
    public String extra;
}
