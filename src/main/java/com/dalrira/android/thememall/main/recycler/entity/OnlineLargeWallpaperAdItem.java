/*
 * A recommendation item that reports view type 31 unless setItemType changes it, and always a span
 * count of 6.
 */
package com.dalrira.android.thememall.main.recycler.entity;

import java.io.Serializable;

import unnamed.BaseRecommendItem;

public class OnlineLargeWallpaperAdItem extends BaseRecommendItem implements Serializable {
    int ItemType = 31;

    @Override
    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    @Override
    public int getSpanCount() {
        return 6;
    }
}
