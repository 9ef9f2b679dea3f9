/*
 * Gson reads the recommended themes from the "recommendList" key.
 */
package com.dalrira.android.thememall.theme.api;

import com.google.gson.annotations.SerializedName;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;

import java.util.List;

import unnamed.BaseResponse2;

/**
 * Reply of /theme/recommend: themes similar to the one shown.
 */
public class ThemeRecommendResp extends BaseResponse2 {
    /**
     * If the key is absent, Gson leaves the list null.
     */
    @SerializedName("recommendList")
    private List<ThemeEntry> recommendList;

    public List<ThemeEntry> getRecommendList() {
        return recommendList;
    }
}
