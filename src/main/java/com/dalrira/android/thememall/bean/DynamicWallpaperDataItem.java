package com.dalrira.android.thememall.bean;

import com.google.gson.annotations.SerializedName;
import com.dalrira.android.thememall.bean.entry.DynamicWallpaperEntry;

import java.util.List;

/**
 * Dynamic wallpaper modules of the home page, read from "wallpaperVideoData".
 */
public class DynamicWallpaperDataItem extends IdBean {
    @SerializedName("wallpaperVideoData")
    public List<DynamicWallpaperEntry> data;
}
