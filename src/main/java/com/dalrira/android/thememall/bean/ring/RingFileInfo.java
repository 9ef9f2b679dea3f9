package com.dalrira.android.thememall.bean.ring;

import org.json.JSONObject;

/**
 * A ring: a local audio file (name, intro, path, size), or a pushed online ring whose path holds
 * the download URL until it is downloaded.
 */
public class RingFileInfo {
    public long id;
    public long cpid;
    public String fname;
    public String name;
    public String intro;
    public String path;
    public long ringFileSize;
    public boolean isSystem;
    public boolean selected;

    /**
     * Reads a pushed ring's details: id, cpid, fname and the download URL under "url". Missing
     * keys keep their defaults.
     */
    public static RingFileInfo build(JSONObject object) {
        RingFileInfo info = new RingFileInfo();
        info.id = object.optLong("id");
        info.cpid = object.optLong("cpid", info.id);
        info.fname = object.optString("fname", null);
        info.name = info.fname;
        info.path = object.optString("url", null);
        return info;
    }

    @Override
    public String toString() {
        return "name := " + name + ", path := " + path + ", ringFileSize := " + ringFileSize;
    }
}
