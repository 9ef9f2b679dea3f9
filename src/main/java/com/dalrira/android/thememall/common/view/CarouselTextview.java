package com.dalrira.android.thememall.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalrira.os.show.R;

import java.util.List;

/**
 * Shows a list of texts one line at a time, rolling up to the next one at a fixed interval. Each
 * line is inflated from the item layout given to addView, a TextView.
 */
public class CarouselTextview extends ViewFlipper {
    private int itemLayoutId;

    public CarouselTextview(Context context) {
        this(context, null);
    }

    public CarouselTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(context, R.anim.qkwidget_popou_view_rise_up_show);
        setOutAnimation(context, R.anim.qkwidget_popou_view_rise_up_exit);
    }

    /**
     * Sets the layout each text line is inflated from.
     */
    public void addView(int layoutId) {
        itemLayoutId = layoutId;
    }

    /**
     * Replaces the lines with the texts; they change every intervalMillis.
     */
    public void upDataListAndView(List<String> texts, int intervalMillis) {
        removeAllViews();
        for (String text : texts) {
            View item = LayoutInflater.from(getContext()).inflate(itemLayoutId, this, false);
            ((TextView) item).setText(text);
            addView(item);
        }
        setFlipInterval(intervalMillis);
    }

    public void startLooping() {
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
