package com.dalrira.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells the height its content needs.
 */
public class WrapperRelativeLayout extends RelativeLayout {

    public WrapperRelativeLayout(Context context) {
        super(context);
    }

    public WrapperRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapperRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The height in pixels: the layout_height when it is fixed, else the measured content height.
     */
    public float getChildHeight() {
        if (getLayoutParams() != null && getLayoutParams().height > 0) {
            return getLayoutParams().height;
        }
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }
}
