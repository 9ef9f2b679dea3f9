/*
 * Holds one menu module of the home page as Gson fills it: the is_delimiter flag and the MenuEntry
 * list under data.
 */
package com.dalrira.android.thememall.bean;

import com.google.gson.annotations.SerializedName;
import com.dalrira.android.thememall.bean.entry.MenuEntry;

import java.util.List;

/**
 * Menu数据结构
 */
public class MenuViewDataItem extends IdBean {
    @SerializedName("is_delimiter")
    public boolean is_delimiter;

    @SerializedName("data")
    public List<MenuEntry> data;
}
