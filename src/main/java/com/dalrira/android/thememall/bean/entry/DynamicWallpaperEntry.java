package com.dalrira.android.thememall.bean.entry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A category of video wallpapers on the home page: its id and title, and its wallpapers.
 */
public class DynamicWallpaperEntry {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("data")
    private List<DataBean> data;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One video wallpaper: the video at url and its preview image at pvurl.
     */
    public static class DataBean implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("url")
        private String url;
        @SerializedName("pvurl")
        private String pvurl;
        @SerializedName("categoryTitle")
        private String categoryTitle;

        public int getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getPvurl() {
            return pvurl;
        }

        public String getCategoryTitle() {
            return categoryTitle;
        }
    }
}
