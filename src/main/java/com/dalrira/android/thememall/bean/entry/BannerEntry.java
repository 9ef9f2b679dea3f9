/*
 * Banner record that can be filled either by Gson through the @SerializedName keys or by build
 * from an org.json JSONObject. Both paths fill the same four fields: id, icon, extra and action.
 * build writes them through the setters.
 */
package com.dalrira.android.thememall.bean.entry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.AdItemData;

public class BannerEntry implements AdItemData, Serializable {

    @SerializedName("id")
    public long id;
    @SerializedName("icon")
    public String icon;
    @SerializedName("extra")
    public String extra;
    @SerializedName("action")
    public String action;

    /**
     * Each key is read in its own try block. A missing or unconvertible key prints a stack trace
     * and leaves that field at its default (0 for id, null for the strings), while the remaining
     * keys are still read. A null object also fails inside every try, so the method always returns
     * an entry rather than throwing.
     */
    public static BannerEntry build(JSONObject object) {
        BannerEntry entry = new BannerEntry();
        try {
            // getLong throws when "id" is absent or its value can't be coerced to a number, which
            // leaves id at 0.
            entry.setId(object.getLong("id"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            entry.setIcon(object.getString("icon"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            entry.setAction(object.getString("action"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            entry.setExtra(object.getString("extra"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entry;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "id := " + id + "\n" +
                "icon := " + icon + "\n" +
                "extra := " + extra + "\n" +
                "action := " + action;
    }
}
