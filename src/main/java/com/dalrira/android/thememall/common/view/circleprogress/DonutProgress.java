/*
 * Paints a stroked ring, inset from the padding and split at the progress angle. setProgress
 * clamps the value into 0..max and invalidates. onDraw turns the value into a sweep in degrees,
 * draws the remainder with the unfinished paint and the sweep with the finished paint from twelve
 * o'clock, then centres the text if there is any. The colour setters change the paints in place,
 * so the next draw uses them. Sizes scale with density: a 2 dp stroke and 12 sp text.
 */
package com.dalrira.android.thememall.common.view.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows progress out of 100: the finished arc from the top clockwise, the rest in the
 * unfinished colour, and an optional text in the middle.
 */
public class DonutProgress extends View {
    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final float strokeWidth;
    private int progress;
    private int max = 100;
    private String text;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        strokeWidth = 2 * density;
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeWidth(strokeWidth);
        finishedPaint.setColor(Color.rgb(66, 145, 241));
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeWidth(strokeWidth);
        unfinishedPaint.setColor(Color.rgb(204, 204, 204));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.rgb(66, 145, 241));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Example: with max 100, -5 becomes 0 and 130 becomes 100.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        finishedPaint.setColor(color);
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        unfinishedPaint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is inset by half the stroke on every side; a stroke is centred on its path and
        // would otherwise be clipped at the view's edge.
        float inset = strokeWidth / 2;
        ring.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // Progress 25 of 100 gives a 90 degree sweep; the unfinished arc then starts at -90+90 =
        // 0, which is three o'clock, and runs 270 degrees to close the circle.
        float sweep = 360f * progress / max;
        canvas.drawArc(ring, -90 + sweep, 360 - sweep, false, unfinishedPaint);
        canvas.drawArc(ring, -90, sweep, false, finishedPaint);
        if (!TextUtils.isEmpty(text)) {
            // ascent is negative, so this baseline centres the band from ascent to descent
            // vertically in the view.
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, textPaint);
        }
    }
}
