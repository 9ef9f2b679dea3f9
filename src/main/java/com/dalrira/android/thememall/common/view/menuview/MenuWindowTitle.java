/*
 * A menu row that inflates a layout (a default one or one passed in), adds it as a child, and
 * routes text, click and long-press handlers to that inflated layout. Only the constructors
 * without an attribute set call initView, and they call it after the layout id is fixed, so
 * setContent and the listener setters need one of those two.
 */
package com.dalrira.android.thememall.common.view.menuview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.android.common.widget.WrapperRelativeLayout;
import com.dalrira.os.show.R;

public class MenuWindowTitle extends AbstractMenuWindowItem{

    private TextView textView;
    private WrapperRelativeLayout mEditSmartItemLayout;

    private int mLayoutId = R.layout.menu_window_item;
    public MenuWindowTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * this(...) runs the field initializer that sets the default id, so the override must come
     * after it and before initView reads it.
     */
    public MenuWindowTitle(Context context,int layoutId) {
        this(context,null);
        mLayoutId = layoutId;
        initView(context);
    }

    public MenuWindowTitle(Context context) {
        this(context,null);
        initView(context);
    }

    @Override
    protected void initView(Context context) {
        mEditSmartItemLayout = (WrapperRelativeLayout) LayoutInflater.from(context).inflate(mLayoutId,null);
        height = (int) mEditSmartItemLayout.getChildHeight();
        textView = (TextView) mEditSmartItemLayout.findViewById(com.qc.sdk.R.id.content);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mEditSmartItemLayout,params);
    }

    public void setContent(CharSequence content) {
        textView.setText(content);
    }

    @Override
    public void setOnPressListener(View.OnClickListener listener) {
        mEditSmartItemLayout.setOnClickListener(listener);
    }

    @Override
    public void setOnLongPressListener(final View.OnClickListener listener) {
        if (listener == null) {
            mEditSmartItemLayout.setOnLongClickListener(null);
            return;
        }
        mEditSmartItemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onClick(v);
                return true;
            }
        });
    }

    /**
     * Returning true claims every touch reaching this container itself, so none passes on to views
     * behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
