package com.dalrira.android.thememall.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Recommend数据结构. module decides the entry type T (themes, wallpapers, fonts or lock screens).
 */
public class RecommendViewDataItem<T> extends IdBean {
    @SerializedName("pc_id")
    public int pc_id;

    @SerializedName("more")
    public boolean more;

    @SerializedName("label")
    public String label;

    @SerializedName("is_delimiter")
    public boolean divide;

    @SerializedName("data")
    public List<T> data;
}
