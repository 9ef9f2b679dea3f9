package com.dalrira.android.thememall.bean.entry;

import com.google.gson.annotations.SerializedName;

/**
 * One menu button of the home page. index is the drawable shown when no icon URL is given.
 */
public class MenuEntry {
    @SerializedName("name")
    public String name;
    @SerializedName("enname")
    public String enname;
    @SerializedName("icon")
    public String icon;
    @SerializedName("index")
    public int index;
    @SerializedName("action")
    public String action;
    @SerializedName("extra")
    public String extra;
}
