/*
 * Turns system window insets into child margins. fitSystemWindows hands every new inset rect to
 * setInsets, and setInsets shifts each child's start, end and bottom margins by the change since
 * the previous rect. mInsets holds that previous rect, so repeated calls apply only differences
 * and never stack the full inset twice.
 */
package com.dalrira.android.thememall.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RelativeBaseRootLayout extends RelativeLayout {
    /**
     * Last applied insets. It starts empty, so the first call adds the full inset values.
     */
    protected Rect mInsets = new Rect();

    public RelativeBaseRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning true marks the insets as consumed, so they are not dispatched further down the
     * hierarchy.
     */
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        setInsets(insets);
        return true;
    }

    /**
     * Every child must carry RelativeLayout.LayoutParams, or the cast throws. Left and right map
     * to start and end, and the top inset is ignored. For example, an old left of 0 and a new left
     * of 48 add 48 to the start margin, and a later return to 0 subtracts the 48 again.
     */
    public void setFrameLayoutChildInsets(View child, final Rect insets,
                                     final Rect oldInsets) {
        final RelativeLayout.LayoutParams lp =
            (RelativeLayout.LayoutParams) child.getLayoutParams();
        final int startMarginChange = insets.left - oldInsets.left;
        final int endMarginChange = insets.right - oldInsets.right;
        final int bottomMarginChange = insets.bottom - oldInsets.bottom;

        lp.setMarginStart(lp.getMarginStart() + startMarginChange);
        lp.setMarginEnd(lp.getMarginEnd() + endMarginChange);
        lp.bottomMargin += bottomMarginChange;

        child.setLayoutParams(lp);
    }

    public void setInsets(Rect insets) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            setFrameLayoutChildInsets(child, insets, mInsets);
        }

        // The stored rect is updated only after the loop, so every child's delta is measured
        // against the same previous insets.
        mInsets.set(insets);
    }

}
