/*
 * Gson-mapped entry that holds the same delimiter flag, label and description as the carousel
 * item, but only one AdItemData under "data" instead of a list and no loop flag.
 */
package com.dalrira.android.thememall.bean;

import com.google.gson.annotations.SerializedName;

import unnamed.AdItemData;

/**
 * Single数据结构
 */
public class SingleViewDataItem extends IdBean {
    @SerializedName("is_delimiter")
    public boolean is_delimiter;

    @SerializedName("label")
    public String label;

    @SerializedName("desc")
    public String desc;

    @SerializedName("data")
    public AdItemData data;

    @Override
    public String toString() {
        // Also prints id and module, which come from IdBean; unset strings and data print as
        // "null".
        return "SingleViewDataItem{" +
                "is_delimiter=" + is_delimiter +
                ", label='" + label + '\'' +
                ", desc='" + desc + '\'' +
                ", data=" + data +
                ", id=" + id +
                ", module=" + module +
                '}';
    }
}
