package com.dalrira.android.thememall.bean.entry;

import android.graphics.Typeface;

/**
 * A font file on the device: one row of the fontInfo table (_id), with the typeface loaded from
 * path. cpid is the store's id of the font, 0 for a font that did not come from the store.
 */
public class LocalFontItem {
    public long _id;
    public long id;
    public long cpid;
    public String name;
    public String fileName;
    public String path;
    public String preUrl;
    public Typeface typeface;

    public long getCpid() {
        return cpid;
    }

    @Override
    public String toString() {
        return "cpid := " + cpid + ", name := " + name + ", path := " + path;
    }
}
