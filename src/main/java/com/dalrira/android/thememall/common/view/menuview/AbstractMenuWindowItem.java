package com.dalrira.android.thememall.common.view.menuview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * An item of a menu window: it builds its content in initView and records the content height.
 */
public abstract class AbstractMenuWindowItem extends LinearLayout {
    protected int height;

    public AbstractMenuWindowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void initView(Context context);

    public abstract void setOnPressListener(View.OnClickListener listener);

    public abstract void setOnLongPressListener(View.OnClickListener listener);
}
