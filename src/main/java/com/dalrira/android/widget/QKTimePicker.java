/*
 * Draws a vertical wheel with the current value in the middle row and its neighbours above and
 * below, and turns finger drags into one-row steps. Every setter passes value through clamp.
 * valueAt finds the value for each row: it wraps around the range unless a short linear wheel is
 * asked for, and it returns minValue - 1 for a row with no value. onTouchEvent adds up the drag in
 * offset, steps once per itemHeight of travel and redraws. onDraw paints the rows shifted by
 * offset, plus two divider lines around the middle row.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dalrira.android.common.R;

/**
 * A vertical wheel of values from minValue to maxValue, shown as their displayed texts. Dragging
 * steps the value one row at a time: each step is reported to the scrolling listener at once, and
 * the whole move to the changed listener when the finger lifts. setValue moves the wheel without
 * telling either listener.
 */
public class QKTimePicker extends View {

    public interface OnWheelChangedListener {
        void onChanged(QKTimePicker picker, int oldVal, int newVal);
    }

    public interface OnWheelScrollingListener {
        void onChangedInScrolling(QKTimePicker picker, int oldVal, int newVal);
    }

    /**
     * Three rows are visible, and onMeasure makes the height three item heights.
     */
    private static final int SHOWN_COUNT = 3;

    private String[] displayedValues;
    private int minValue;
    private int maxValue;
    private int value;
    /**
     * The default false lets every wheel wrap.
     */
    private boolean pendingWrapToLinear;
    private OnWheelChangedListener changedListener;
    private OnWheelScrollingListener scrollingListener;

    /**
     * 48dp is converted to pixels once. It is both the row height and the drag distance of one
     * step.
     */
    private final int itemHeight;
    private final float selectedTextSize;
    private final float normalTextSize;
    private final int selectedColor;
    private final int normalColor;
    private final int dividerColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * lastY is the previous touch y, offset is the drag in pixels not yet used by a step, and
     * valueAtDown is the value when the finger went down.
     */
    private float lastY;
    private float offset;
    private int valueAtDown;

    public QKTimePicker(Context context) {
        this(context, null);
    }

    public QKTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QKTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
        normalTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                getResources().getDisplayMetrics());
        selectedColor = getResources().getColor(R.color.qkwidget_timepicker_default_text_color_selected);
        normalColor = getResources().getColor(R.color.qkwidget_timepicker_default_text_color_normal);
        dividerColor = getResources().getColor(R.color.qkwidget_timepicker_default_divider_color);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        changedListener = listener;
    }

    public void setOnWheelChangedListenerInScrolling(OnWheelScrollingListener listener) {
        scrollingListener = listener;
    }

    /**
     * When true, a wheel with fewer values than it shows rows stops at its ends instead of
     * wrapping around.
     */
    public void setPendingWrapToLinear(boolean pendingWrapToLinear) {
        this.pendingWrapToLinear = pendingWrapToLinear;
    }

    public String[] getDisplayedValues() {
        return displayedValues;
    }

    /**
     * Replaces the texts; the range becomes 0 to their count - 1 and the value is kept within it.
     */
    public void refreshByNewDisplayedValues(String[] values) {
        displayedValues = values;
        minValue = 0;
        // An empty array makes maxValue -1, and onDraw then draws nothing.
        maxValue = values.length - 1;
        value = clamp(value);
        // requestLayout is needed because the measured width depends on the longest text.
        requestLayout();
        invalidate();
    }

    public void setDisplayedValuesAndPickedIndex(String[] values, int pickedIndex, boolean needRefresh) {
        refreshByNewDisplayedValues(values);
        // Clamped against the new range; with five texts, pickedIndex 9 becomes 4.
        value = clamp(pickedIndex);
        if (needRefresh) {
            invalidate();
        }
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        value = clamp(value);
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        value = clamp(value);
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = clamp(value);
        invalidate();
    }

    private int clamp(int v) {
        // With range 0 to 59, 75 becomes 59 and -3 becomes 0.
        return Math.max(minValue, Math.min(maxValue, v));
    }

    private boolean isWrapping() {
        // Two values with the flag set give a linear wheel; the same two values without the flag
        // wrap.
        return !(pendingWrapToLinear && maxValue - minValue + 1 < SHOWN_COUNT);
    }

    /**
     * The value delta rows away, or minValue - 1 when a linear wheel has no such row.
     */
    private int valueAt(int delta) {
        int count = maxValue - minValue + 1;
        int v = value + delta;
        if (v >= minValue && v <= maxValue) {
            return v;
        }
        // An empty range, where count is 0 or less, also has no rows.
        if (!isWrapping() || count <= 0) {
            return minValue - 1;
        }
        // Floor modulo handles both directions. With range 1 to 12, value 12 and delta 1 give 13,
        // which maps to 1; value 1 and delta -1 give 0, which maps to 12.
        return minValue + ((v - minValue) % count + count) % count;
    }

    private void step(int delta) {
        int next = valueAt(delta);
        // Nothing is reported at a linear end. On a one-value wheel, wrapping lands on the same
        // value and is skipped as well.
        if (next < minValue || next == value) {
            return;
        }
        int old = value;
        value = next;
        if (scrollingListener != null) {
            scrollingListener.onChangedInScrolling(this, old, next);
        }
    }

    private String textOf(int v) {
        // Texts are indexed from minValue; a value outside the array is shown as its number.
        if (displayedValues != null && v - minValue >= 0 && v - minValue < displayedValues.length) {
            return displayedValues[v - minValue];
        }
        return String.valueOf(v);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastY = event.getY();
                offset = 0;
                valueAtDown = value;
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Moving the finger up brings the following values into the middle.
                while (offset <= -itemHeight) {
                    // Each full itemHeight of upward travel steps once and keeps the remainder:
                    // with itemHeight 144 px, a drag of -300 gives two steps and leaves offset at
                    // -12. offset shrinks even when step finds no row, so at a linear end the drag
                    // is used up rather than piling up.
                    step(1);
                    offset += itemHeight;
                }
                while (offset >= itemHeight) {
                    step(-1);
                    offset -= itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The wheel snaps back so the selected row sits centred again.
                offset = 0;
                invalidate();
                // Only a net change is reported, so dragging away and back again calls nothing.
                if (value != valueAtDown && changedListener != null) {
                    changedListener.onChanged(this, valueAtDown, value);
                }
                break;
        }
        // Consuming ACTION_DOWN is what makes the view receive the move and up events of the
        // gesture.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(selectedTextSize);
        float textWidth = 0;
        if (displayedValues != null) {
            for (String text : displayedValues) {
                textWidth = Math.max(textWidth, paint.measureText(text));
            }
        }
        // The width is the widest text at the selected size, plus half a row of slack, plus
        // padding.
        int width = (int) textWidth + itemHeight / 2 + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * SHOWN_COUNT + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most size from the parent override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An empty range draws neither rows nor dividers.
        if (maxValue < minValue) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // SHOWN_COUNT / 2 is 1, so rows -2 to 2 are drawn. The extra row on each side shows values
        // sliding in during a drag.
        for (int row = -SHOWN_COUNT / 2 - 1; row <= SHOWN_COUNT / 2 + 1; row++) {
            int v = valueAt(row);
            if (v < minValue) {
                continue;
            }
            boolean selected = row == 0;
            paint.setColor(selected ? selectedColor : normalColor);
            paint.setTextSize(selected ? selectedTextSize : normalTextSize);
            // ascent is negative, so subtracting half of descent plus ascent centres the text
            // vertically on the row.
            float y = centerY + row * itemHeight + offset - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(textOf(v), centerX, y, paint);
        }
        paint.setColor(dividerColor);
        // The dividers sit half a row above and below the centre, framing the selected row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }
}
