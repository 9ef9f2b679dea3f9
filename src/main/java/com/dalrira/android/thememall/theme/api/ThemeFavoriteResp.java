package com.dalrira.android.thememall.theme.api;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import unnamed.BaseResponse2;

/**
 * Reply of /favor/state: "states" maps each rid, as a decimal string, to 1 (collected) or 0.
 */
public class ThemeFavoriteResp extends BaseResponse2 {
    @SerializedName("states")
    private Map<String, Integer> states;

    public Map<String, Integer> getStates() {
        return states;
    }
}
