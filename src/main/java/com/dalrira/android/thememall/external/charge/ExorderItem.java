package com.dalrira.android.thememall.external.charge;

import com.google.gson.annotations.SerializedName;

/**
 * The store's answer to an order request (ChargeManager): the order number to pay under, the
 * address the payment result goes to, and whether the user has already bought the resource.
 */
public class ExorderItem {
    @SerializedName("exorder")
    public String exorder;

    @SerializedName("notify_url")
    public String notify_url;

    @SerializedName("isCharged")
    public boolean isCharged;

    @Override
    public String toString() {
        return "exorder := " + exorder + ", notify_url := " + notify_url + ", isCharged := " + isCharged;
    }
}
