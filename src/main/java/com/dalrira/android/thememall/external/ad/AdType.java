package com.dalrira.android.thememall.external.ad;

/**
 * Ad places of the theme and wallpaper screens.
 */
public enum AdType {
    THEME_LIST_BANNER_1,
    THEME_LIST_BANNER_2,
    WALLPAPER_LIST_BANNER_1,
    WALLPAPER_LIST_BANNER_2,
    DOWNED_INTERSTITIAL_AD,
    WALLPAPER_SET_SUCESS
}
