package com.dalrira.android.thememall.bean.entry;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Payment data of a charged resource. chargePoint and chargePointName come from the detail JSON;
 * exOrderNo and notify_url are filled in from the ExorderItem just before paying.
 */
public class PayEntry implements Serializable {
    public String chargePoint;
    public String chargePointName;
    public int price;
    public int discountPrice;
    public String exOrderNo;
    public String notify_url;

    /**
     * Reads the keys the resource details use: charge_point, charge_point_name, price and
     * discount_price. Missing keys keep their defaults.
     */
    public static PayEntry build(JSONObject object) {
        PayEntry entry = new PayEntry();
        entry.chargePoint = object.optString("charge_point", null);
        entry.chargePointName = object.optString("charge_point_name", null);
        entry.price = object.optInt("price");
        entry.discountPrice = object.optInt("discount_price");
        return entry;
    }

    /**
     * The price to pay: the discount price when above zero, otherwise the price.
     */
    public int getPrice() {
        return discountPrice > 0 ? discountPrice : price;
    }

    @Override
    public String toString() {
        return "chargePoint := " + chargePoint + ", chargePointName := " + chargePointName
                + ", price := " + getPrice() + ", exOrderNo := " + exOrderNo;
    }
}
