package com.dalrira.android.thememall.theme.api;

import com.google.gson.annotations.SerializedName;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;

import unnamed.BaseResponse2;

/**
 * Reply of /theme/detail. The entry sits under "details", the key PushDataParser reads too.
 */
public class ThemeDetailResp extends BaseResponse2 {
    @SerializedName("details")
    public ThemeEntry themeEntry;
}
