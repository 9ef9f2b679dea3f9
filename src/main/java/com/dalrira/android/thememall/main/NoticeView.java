package com.dalrira.android.thememall.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalrira.os.show.R;

import java.util.List;

/**
 * Shows the notice titles one line at a time, rolling up to the next one every few seconds. A
 * click reports the line and its index in the list given to setNoticeList.
 */
public class NoticeView extends ViewFlipper implements View.OnClickListener {
    private static final int FLIP_INTERVAL_MS = 3000;

    private int mTextColor;
    private float mTextSize;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(TextView textView, int position);
    }

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL_MS);
        setInAnimation(context, R.anim.qkwidget_popou_view_rise_up_show);
        setOutAnimation(context, R.anim.qkwidget_popou_view_rise_up_exit);
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    /**
     * The size is in pixels, as a dimension resource gives it.
     */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Replaces the lines with the titles, in list order; flipping starts when there is more than
     * one.
     */
    public void setNoticeList(List<String> notices) {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setText(notices.get(i));
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            if (mTextColor != 0) {
                textView.setTextColor(mTextColor);
            }
            if (mTextSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
            textView.setTag(i);
            textView.setOnClickListener(this);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (notices.size() > 1) {
            startFlipping();
        }
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick((TextView) view, (Integer) view.getTag());
        }
    }
}
