/*
 * Gson model of one bought lock screen, adding a string id, a name, an enname and a preview URL to
 * the shared Info fields.
 */
package com.dalrira.android.thememall.user.record.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import unnamed.BaseModel;

public class LockScreenInfo extends Info implements BaseModel, Serializable {

    //锁屏 ID
    @SerializedName("id")
    public String id;

    //锁屏名称
    @SerializedName("name")
    public String name;

    @SerializedName("enname")
    public String enname;

    //缩略图的URL
    @SerializedName("purl")
    public String prevUrl;

}
