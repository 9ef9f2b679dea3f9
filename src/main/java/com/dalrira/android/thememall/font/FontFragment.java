/*
 * Holds the shared size of a font grid cell, computed once from the screen width when the class
 * loads. Each cell is half the screen width minus 21dp, and its height is half of that width. For
 * example, on a 1080px screen where 21dp is 63px, itemWidth is 477 and itemHeight is 238. The
 * inner params shrink both sides by the 8dp dimension resource.
 */
package com.dalrira.android.thememall.font;

import android.app.Fragment;
import android.widget.FrameLayout;

import com.dalrira.os.show.R;

import unnamed.AppInitializer;
import unnamed.DeviceUtil;
import unnamed.DimensionUtils;

public class FontFragment extends Fragment {
    public static int itemWidth = DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext()).getWidth() / 2
            - DimensionUtils.dipToPx(AppInitializer.getAppContext(), 21f);
    public static int itemHeight = (int) (itemWidth * 0.5f);
    public static FrameLayout.LayoutParams itemLayoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
    public static FrameLayout.LayoutParams innerItemLayoutParams = new FrameLayout.LayoutParams(itemWidth
            - AppInitializer.getAppContext().getResources().getDimensionPixelSize(R.dimen.dimen_8dp), itemHeight
            - AppInitializer.getAppContext().getResources().getDimensionPixelSize(R.dimen.dimen_8dp));

    public FontFragment() {
    }
}
