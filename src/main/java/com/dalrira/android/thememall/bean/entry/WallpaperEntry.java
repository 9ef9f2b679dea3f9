package com.dalrira.android.thememall.bean.entry;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.dalrira.android.thememall.common.config.AdShowType;

import org.json.JSONObject;

/**
 * A static wallpaper: an online one as the store describes it (Gson and build() read the keys
 * named below), or a local file given by its path.
 */
public class WallpaperEntry {
    @SerializedName("id")
    public long id;
    @SerializedName("cpid")
    public long cpid;
    @SerializedName("channel")
    public int channel;
    // 缩略图
    @SerializedName("smallUrl")
    public String smallUrl;
    // 原图
    @SerializedName("url")
    public String url;
    @SerializedName("mark_gravity")
    public int mark_gravity;
    @SerializedName("corner_mark")
    public String corner_mark;

    // 本地壁纸的路径
    public transient String path;

    private transient AdShowType adType = AdShowType.NONE;

    public WallpaperEntry() {
    }

    public WallpaperEntry(String path) {
        this.path = path;
    }

    /**
     * Never returns null: JSON that does not fit these keys gives an empty entry.
     */
    public static WallpaperEntry build(JSONObject object) {
        try {
            return new Gson().fromJson(object.toString(), WallpaperEntry.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return new WallpaperEntry();
        }
    }

    public AdShowType getAdType() {
        return adType;
    }

    @Override
    public String toString() {
        return "id := " + id + ", cpid := " + cpid + ", smallUrl := " + smallUrl + ", url := " + url
                + ", path := " + path;
    }
}
