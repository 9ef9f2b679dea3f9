package com.dalrira.android.thememall.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Base of the home page view data. id names the kind of view (IdBeanDeserializer picks the
 * subclass by it); module names the resource type of its entries.
 */
public class IdBean {
    @SerializedName("id")
    public int id;

    @SerializedName("module")
    public int module;
}
