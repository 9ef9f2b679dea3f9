/*
 * Holds what a RecyclerView item decoration needs: an inset list divider drawable and an 18 dp
 * length converted to pixels. Both are resolved once from the Context in the constructor.
 */
package com.dalrira.android.thememall.ring.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.os.show.R;

import unnamed.DimensionUtils;

public class Decorator extends RecyclerView.ItemDecoration {

    private final int PX_18;
    private final Drawable mDivider;

    public Decorator(Context context) {
        mDivider = context.getDrawable(R.drawable.list_divider_inset);
        PX_18 = DimensionUtils.dipToPx(context, 18.0F);
    }
}
