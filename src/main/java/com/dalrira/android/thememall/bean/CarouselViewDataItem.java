/*
 * Gson-mapped carousel entry. It inherits id from IdBean and carries a delimiter flag, a label, a
 * description, a loop flag and a list of AdItemData items read from the "data" key.
 */
package com.dalrira.android.thememall.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.AdItemData;

/**
 * Carousel数据结构
 */
public class CarouselViewDataItem extends IdBean {
    @SerializedName("is_delimiter")
    public boolean is_delimiter;

    @SerializedName("label")
    public String label;

    @SerializedName("desc")
    public String desc;

    @SerializedName("loop")
    public boolean loop;

    @SerializedName("data")
    public List<AdItemData> data;

    /**
     * The label is left out of this text, and the list prints through its own toString.
     */
    @Override
    public String toString() {
        // data and the other fields print as "null" when unset.
        return "id = " + id + "\nloop = " + loop + "\ndesc = " + desc + "\nis_delimiter = " + is_delimiter + "\n" + data;
    }
}
