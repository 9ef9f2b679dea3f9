/*
 * Gson model of one bought font: it adds the file name, the preview image URL and a string id to
 * the shared Info fields.
 */
package com.dalrira.android.thememall.user.record.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import unnamed.BaseModel;

public class FontInfo extends Info implements BaseModel, Serializable {

    //字体原始的文件名(字体名称)
    @SerializedName("fname")
    public String name;

    //缩略图的URL
    @SerializedName("purl")
    public String prevUrl;

    //字体ID
    @SerializedName("id")
    public String id;

}
