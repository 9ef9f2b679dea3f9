/*
 * Holds one mashup grid entry: the drawable resource id, the title and description, the Intent
 * started when the icon is tapped, a module number and two enable flags. The fragment drops
 * entries whose isEnable is false, and toString feeds its debug log of the list.
 */
package com.dalrira.android.thememall.user.mashup;

import android.content.Intent;

import unnamed.JsBridge;

public class MashInfo implements JsBridge
{
    public int icon;
    public String title;
    public String description;
    public int order;
    public boolean isEnable;
    public Intent intent;
    /**
     * The lock screen receiver in the fragment targets the entry whose module is 6.
     */
    public int module;
    public boolean onlineEnable;

    @Override
    public String toString()
    {
        return "MashInfo{" +
                "icon=" + icon +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", order=" + order +
                ", isEnable=" + isEnable +
                ", intent=" + intent +
                ", module=" + module +
                ", onlineEnable=" + onlineEnable +
                '}';
    }
}
