package com.dalrira.android.show.ad.domestic.core;

/**
 * Ad slots of the domestic ad SDK. Each slot carries the position id that is sent with its
 * requests and reports.
 */
public enum AdType {
    CAROUSEL_BANNER_1ST("CAROUSEL_BANNER_1ST"),
    CAROUSEL_BANNER_2ND("CAROUSEL_BANNER_2ND"),
    THEME_LIST_BANNER("THEME_LIST_BANNER"),
    FONT_LIST_BANNER("FONT_LIST_BANNER"),
    WALLPAPER_LIST_BANNER("WALLPAPER_LIST_BANNER"),
    THEME_DETAIL_SINGLE_VIDEO("1488"),
    KUYIN_RING_SINGLE_VIDEO("KUYIN_RING_SINGLE_VIDEO"),
    DYNAMIC_WALLPAPER_SINGLE_VIDEO("DYNAMIC_WALLPAPER_SINGLE_VIDEO");

    private final String playingPosId;

    AdType(String playingPosId) {
        this.playingPosId = playingPosId;
    }

    public String getPlayingPosId() {
        return playingPosId;
    }
}
