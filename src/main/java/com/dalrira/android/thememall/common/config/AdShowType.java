package com.dalrira.android.thememall.common.config;

/**
 * Whether a list entry is a plain resource or stands for an ad slot.
 */
public enum AdShowType {
    NONE,
    NATIVE_AD
}
