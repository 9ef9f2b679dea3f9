package com.dalrira.android.thememall.theme.api;

import com.google.gson.annotations.SerializedName;
import com.dalrira.android.thememall.bean.theme.UpdateThemeEntry;

import java.util.List;

import unnamed.BaseResponse2;

/**
 * Reply of /theme/update: one entry for each local theme that has a newer version.
 */
public class UpdateThemeResp extends BaseResponse2 {
    @SerializedName("datas")
    private List<UpdateThemeEntry> datas;

    public List<UpdateThemeEntry> getDatas() {
        return datas;
    }
}
