/*
 * Lays out children like RelativeLayout, after handing the incoming specs, the attribute ratio,
 * the layout params and the padding totals to AspectRatioMeasurer. The ratio comes once from index
 * 0 of the AspectRatioLayout attributes. It has no display fallback, so without the attribute the
 * ratio stays 0.
 */
package com.dalrira.android.thememall.common.view.aspect_ratio_layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalrira.android.show.R;

import unnamed.AspectRatioMeasurer;

/**
 *
 * RelativeLayout自适应宽高比
 *
 */

public class AspectRatioRelativeLayout extends RelativeLayout {

    private final AspectRatioMeasurer.MeasureSpecPair mMeasureSpec = new AspectRatioMeasurer.MeasureSpecPair();

    /**
     * Width over height read in the constructor; 0 when absent.
     */
    private float mAspectRatio = 0;

    public AspectRatioRelativeLayout(final Context context) {
        this(context, null);
    }

    public AspectRatioRelativeLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioRelativeLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initCustomAttrs(context, attrs);
    }

    private void initCustomAttrs(final Context context, final AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioLayout);

        mAspectRatio = typedArray.getFloat(0, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        mMeasureSpec.widthMeasureSpec = widthMeasureSpec;
        mMeasureSpec.heightMeasureSpec = heightMeasureSpec;

        // Combined padding per axis; 8 top and 12 bottom give a verticalPadding of 20.
        final int horizontalPadding = getPaddingStart() + getPaddingEnd();
        final int verticalPadding = getPaddingTop() + getPaddingBottom();

        AspectRatioMeasurer.applyAspectRatioParams(mMeasureSpec, mAspectRatio, getLayoutParams(), horizontalPadding, verticalPadding);
        // The specs passed to super are the ones left in the pair after AspectRatioMeasurer, not
        // the raw arguments.
        super.onMeasure(mMeasureSpec.widthMeasureSpec, mMeasureSpec.heightMeasureSpec);
    }

}
