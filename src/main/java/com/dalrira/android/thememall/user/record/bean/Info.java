/*
 * Common Gson model for a bought item, holding charge, channel, price, corner mark, score and date
 * fields, each filled from the JSON key named in its SerializedName. The theme, font and lock
 * screen models extend it.
 */
package com.dalrira.android.thememall.user.record.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import unnamed.BaseModel;

public class Info implements BaseModel, Serializable {

    @SerializedName("isCharge")
    public boolean isCharge;

    @SerializedName("channel")
    public int channel;

    @SerializedName("mark_gravity")
    public int markGravity;

    //角标类型
    @SerializedName("corner_mark")
    public String cornerMark;

    //价格
    @SerializedName("price")
    public int price;

    //价格说明
    @SerializedName("price_tag")
    public String priceTag;

    @SerializedName("score")
    public int score;

    @SerializedName("incscore")
    public int incscore;

    @SerializedName("date")
    public String date;

}
