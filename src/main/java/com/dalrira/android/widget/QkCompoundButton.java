package com.dalrira.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * Base of the library's two-state buttons. It keeps the button drawable so subclasses can drive
 * their own drawable, and each subclass builds that drawable in applyStyle.
 */
public abstract class QkCompoundButton extends CompoundButton {
    protected Drawable mButtonDrawable;

    public QkCompoundButton(Context context) {
        this(context, null);
    }

    public QkCompoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QkCompoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The platform compound button's default style makes the button clickable and focusable.
        super(context, attrs, defStyleAttr, android.R.style.Widget_CompoundButton);
    }

    public abstract void applyStyle(int styleRes);

    @Override
    public void setButtonDrawable(Drawable drawable) {
        mButtonDrawable = drawable;
        super.setButtonDrawable(drawable);
    }

    @Override
    public Drawable getButtonDrawable() {
        return mButtonDrawable;
    }
}
