package com.dalrira.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrira.android.widget.drawble.ExtendDrawable;

/**
 * A check box drawn with the library's circle check mark.
 */
public class QkCheckBox extends QkCompoundButton {

    public QkCheckBox(Context context) {
        super(context);
        applyStyle(0);
    }

    public QkCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle(0);
    }

    public QkCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle(0);
    }

    @Override
    public void applyStyle(int styleRes) {
        ExtendDrawable drawable = new ExtendDrawable(getContext());
        drawable.setInEditMode(isInEditMode());
        // No animation while attaching, so the first state shows at once.
        drawable.setAnimEnable(false);
        setButtonDrawable(drawable);
        drawable.setAnimEnable(true);
    }
}
