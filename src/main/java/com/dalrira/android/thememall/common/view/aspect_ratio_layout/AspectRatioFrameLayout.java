/*
 * Copies the incoming measure specs into one reused pair and lets
 * AspectRatioMeasurer.applyAspectRatioParams rewrite them from the ratio, the layout params and
 * the padding sums. It then measures as a normal FrameLayout with whatever specs the pair now
 * holds. The ratio comes from the styleable at construction and can be changed later with
 * setAspectRatio.
 */
package com.dalrira.android.thememall.common.view.aspect_ratio_layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalrira.android.show.R;

import unnamed.AspectRatioMeasurer;

/**
 * A FrameLayout that keeps a width / height ratio, from the aspectRatio attribute or
 * setAspectRatio.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    private final AspectRatioMeasurer.MeasureSpecPair mMeasureSpec = new AspectRatioMeasurer.MeasureSpecPair();

    private float mAspectRatio = 0;

    public AspectRatioFrameLayout(final Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioLayout);
        // Index 0 of the AspectRatioLayout styleable; the ratio is 0 when the attribute is absent.
        mAspectRatio = typedArray.getFloat(0, 0);
        typedArray.recycle();
    }

    public void setAspectRatio(float aspectRatio) {
        // An equal value skips requestLayout, so calling again with the same ratio costs no
        // measure pass.
        if (mAspectRatio != aspectRatio) {
            mAspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        mMeasureSpec.widthMeasureSpec = widthMeasureSpec;
        mMeasureSpec.heightMeasureSpec = heightMeasureSpec;
        AspectRatioMeasurer.applyAspectRatioParams(mMeasureSpec, mAspectRatio, getLayoutParams(),
                getPaddingStart() + getPaddingEnd(), getPaddingTop() + getPaddingBottom());
        super.onMeasure(mMeasureSpec.widthMeasureSpec, mMeasureSpec.heightMeasureSpec);
    }
}
