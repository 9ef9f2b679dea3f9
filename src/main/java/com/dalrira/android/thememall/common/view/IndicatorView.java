/*
 * Draws total dots centred in the view, a spacing apart and all translucent white. It then draws
 * one solid white dot at current plus fraction spacings from the first. setTotalIndicatorNumber
 * changes the count and so the measured width, which is why it requests layout, while
 * setCurIndicator only redraws. The view measures to fit the dots: total spacings wide and one dot
 * tall, plus padding.
 */
package com.dalrira.android.thememall.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots. The current dot is drawn highlighted and slides toward the next dot as the
 * page scrolls. Index -1 highlights no dot.
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int total;
    private int current;
    private float fraction;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes in dp turned into pixels: at density 2 the dot radius is 6 px and the step between
        // centres is 20 px.
        radius = 3 * density;
        spacing = 10 * density;
    }

    public void setTotalIndicatorNumber(int total, int current) {
        this.total = total;
        // The index wraps into range: total 5 and current 7 give 2; with no dots it is 0.
        this.current = total > 0 ? current % total : 0;
        this.fraction = 0;
        requestLayout();
        invalidate();
    }

    public void setCurIndicator(int index) {
        setCurIndicator(index, 0);
    }

    public void setCurIndicator(int index, float fraction) {
        this.current = index;
        this.fraction = fraction;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (total * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (total <= 0) {
            return;
        }
        // Centres the row of dots: a view 100 wide with total 3 and spacing 20 puts the first
        // centre at (100-60)/2+10 = 30, then 50 and 70.
        float start = (getWidth() - total * spacing) / 2 + spacing / 2;
        float cy = getHeight() / 2f;
        paint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        for (int i = 0; i < total; i++) {
            canvas.drawCircle(start + i * spacing, cy, radius, paint);
        }
        if (current >= 0 && current < total) {
            float position = current + fraction;
            // Keeps the sliding dot from passing the last one: current total-1 with fraction 0.4
            // stays on the last dot.
            if (position > total - 1) {
                position = total - 1;
            }
            paint.setColor(Color.WHITE);
            canvas.drawCircle(start + position * spacing, cy, radius, paint);
        }
    }
}
