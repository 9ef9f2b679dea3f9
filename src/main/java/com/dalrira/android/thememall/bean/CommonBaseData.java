package com.dalrira.android.thememall.bean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list envelope of the store's replies: the entries under "datas", with the total count and
 * the count of this page. A reply without "datas" gives a null array.
 */
public class CommonBaseData {
    private JSONArray datas;
    private int total;
    private int retNum;

    public static CommonBaseData build(JSONObject object) {
        CommonBaseData data = new CommonBaseData();
        data.datas = object.optJSONArray("datas");
        data.total = object.optInt("total_number");
        data.retNum = object.optInt("ret_number");
        return data;
    }

    public JSONArray getDatas() {
        return datas;
    }

    public int getTotal() {
        return total;
    }

    public int getRetNum() {
        return retNum;
    }
}
