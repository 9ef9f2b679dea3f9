/*
 * Gson model of one bought theme. Unlike the font and lock screen models, its id and rid are
 * numeric longs, and it carries separate icon, contact and preview image URLs.
 */
package com.dalrira.android.thememall.user.record.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import unnamed.BaseModel;

public class ThemeInfo extends Info implements BaseModel, Serializable {

    @SerializedName("id")
    public long id;

    @SerializedName("rid")
    public long rid;

    //主题名称
    @SerializedName("name")
    public String name;

    @SerializedName("enname")
    public String enname;

    @SerializedName("main_icon_url")
    public String mainIconUrl;

    @SerializedName("main_contact_url")
    public String mainContactUrl;

    //缩略图的URL
    @SerializedName("main_prev_url")
    public String mainPrevUrl;


}
