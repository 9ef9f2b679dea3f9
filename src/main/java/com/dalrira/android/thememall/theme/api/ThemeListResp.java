package com.dalrira.android.thememall.theme.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.BaseResponse2;

/**
 * One page of a theme list: result plus the entries under "datas".
 */
public class ThemeListResp<T> extends BaseResponse2 {
    @SerializedName("datas")
    private List<T> datas;

    public List<T> getDatas() {
        return datas;
    }
}
