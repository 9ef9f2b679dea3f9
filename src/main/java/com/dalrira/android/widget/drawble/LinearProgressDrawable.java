/*
 * Draws a horizontal progress line: a full-width background stroke, with a foreground stroke from
 * the left edge (or from the right in RTL) whose length tracks progress / max. setProgress clamps
 * the value and works out the ratio. If the ratio is exactly 1, the bar is drawn at full length at
 * once. Otherwise the animation starts, and each draw moves the foreground end by stepSize pixels
 * toward width * ratio. updateTask reschedules itself every 16 ms through scheduleSelf, which also
 * marks the state as running, until a draw reaches its target and calls stop(). animState,
 * travelPosition and ratio are shared between the setters, the scheduler and drawing.
 */
package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.SystemClock;

import com.dalrira.android.common.R;

import unnamed.BaseProgressDrawable;
import unnamed.DimensionUtils;

public class LinearProgressDrawable extends BaseProgressDrawable {
    private static final int STATE_STOPPED = 0;
    private static final int STATE_STARTING = 1;
    private static final int STATE_RUNNING = 2;
    private static final int STATE_PENDING = 3;

    public static final int LAYOUT_LTR = 0;
    public static final int LAYOUT_RTL = 1;
    public static final int LAYOUT_INHERIT = 2;

    private int animState = STATE_STOPPED;
    /**
     * Kept at 0 or above by setMax; setProgress clamps progress into [0, max].
     */
    private float max = 1;
    private float progress = 0;
    private float secondaryProgress;
    /**
     * Fraction progress / max in [0, 1]; the foreground target length is bounds width times this.
     */
    private float ratio;
    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    private Paint paint;
    private int alpha = 255;
    private int strokeWidth;
    private int[] colors;
    private int bgColor;
    private int progressMode;

    private int startMode;
    /**
     * Current foreground length in pixels, carried from one draw to the next.
     */
    private float travelPosition;
    /**
     * Pixels added to the foreground per draw while animating.
     */
    private int stepSize = 2;
    private int layoutDirection = LAYOUT_LTR;
    private boolean animated = true;

    public LinearProgressDrawable(Context context) {
        strokeSize(DimensionUtils.dipToPx(context,2));
        strokeColors(context.getResources().getColor(R.color.qkwidget_system_blue));
        strokeBgColor(0xFFDFDFDF);
        travelSpeed(2);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        if (animated) {
            drawIndeterminate(canvas);
        } else {
            drawImmediate(canvas);
        }

    }

    private void drawIndeterminate(Canvas canvas) {
        Rect bounds = getBounds();
        final int width = bounds.width();
        final int height = bounds.height();
        // Target length, e.g. width 300 and ratio 0.4 give 120 px.
        final float travelWidth = width * ratio;

        if (ratio == 0) {
            travelPosition = 0;
        } else {
            // Every draw call advances the bar, so with step 2 reaching 120 px takes 60 draws,
            // about one second at 16 ms per frame.
            travelPosition += stepSize;
            final boolean inEnd = travelPosition > travelWidth;
            // Also snaps back if the ratio dropped: a position of 122 with a new target of 60
            // becomes 60 and the animation stops.
            travelPosition = inEnd ? travelWidth : travelPosition;
            if (inEnd) {
                stop();
            }
        }
        // The stroke is drawn along the vertical middle of the bounds.
        int y = height >> 1;
        if (layoutDirection == LAYOUT_RTL) {
            setPaintColor(bgColor);
            canvas.drawLine(0, y, width, y, paint);
            setPaintColor(colors[0]);
            canvas.drawLine(width - travelPosition, y, width, y, paint);
            if (travelPosition <= 0)
                stop();
        } else {
            setPaintColor(bgColor);
            canvas.drawLine(0, y, width, y, paint);
            setPaintColor(colors[0]);
            canvas.drawLine(0, y, travelPosition, y, paint);
            if (travelPosition >= width)
                stop();
        }
    }

    private void drawImmediate(Canvas canvas) {
        Rect bounds = getBounds();
        final int width = bounds.width();
        final int height = bounds.height();
        // No stepping here; the full target length is used in one draw.
        travelPosition = width * ratio;
        int y = height >> 1;
        if (layoutDirection == LAYOUT_RTL) {
            setPaintColor(bgColor);
            canvas.drawLine(0, y, width, y, paint);
            setPaintColor(colors[0]);
            canvas.drawLine(width - travelPosition, y, width, y, paint);
            if (travelPosition <= 0)
                stop();
        } else {
            setPaintColor(bgColor);
            canvas.drawLine(0, y, width, y, paint);
            setPaintColor(colors[0]);
            canvas.drawLine(0, y, travelPosition, y, paint);
            if (travelPosition >= width)
                stop();
        }
    }

    private void setPaintColor(int color) {
        paint.setColor(color);
        // Combines the color's own alpha with the drawable alpha, e.g. 255 * 128 / 255 = 128.
        paint.setAlpha(Color.alpha(color) * alpha / 255);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getProgressMode() {
        return progressMode;
    }

    @Override
    public float getProgress() {
        return progress;
    }

    @Override
    public synchronized void setProgress(float progress) {
        // Clamps into [0, max], e.g. 150 with max 100 becomes 100.
        this.progress = Math.min(max, Math.max(0, progress));
        // A max of 0 yields ratio 0 rather than a division by zero.
        float newRatio = max > 0 ? this.progress / max : 0;
        // Only progress equal to max gives exactly 1, which switches to drawImmediate.
        if (newRatio == 1) {
            animated = false;
        } else {
            animated = true;
        }
        if (ratio != newRatio) {
            ratio = newRatio;
            if (animated) {
                if (isRunning()) {
                    invalidateSelf();
                } else {
                    // A ratio of 0 leaves the animation stopped; the next draw resets
                    // travelPosition to 0.
                    if (ratio != 0)
                        start();
                }
            } else {
                invalidateSelf();
            }
        }
    }

    @Override
    public float getSecondaryProgress() {
        return secondaryProgress;
    }

    @Override
    public void setSecondaryProgress(float secondaryProgress) {
        // The incoming value is clamped to [0, 1] before the change test.
        secondaryProgress = Math.min(1, Math.max(0, secondaryProgress));
        if (this.secondaryProgress != secondaryProgress) {
            this.secondaryProgress = secondaryProgress;
            if (isRunning()) {
                invalidateSelf();
            } else {
                if (this.secondaryProgress != 0)
                    start();
            }
        }
    }

    @Override
    public void start() {
        start(false);
    }

    @Override
    public void stop() {
        stop(false);
    }

    private void start(boolean reset) {
        // A second start while running is ignored, so updateTask is never posted twice.
        if (isRunning())
            return;
        if (reset) {
            animState = STATE_STARTING;
        }
        animState = STATE_RUNNING;
        // Posts the first frame 16 ms ahead; update keeps posting after that.
        scheduleSelf(updateTask, SystemClock.uptimeMillis() + 16);
        invalidateSelf();
    }

    private void stop(boolean stop) {
        if (!isRunning()) return;
        animState = STATE_STOPPED;
        // Removing the pending task ends the frame loop; update also checks animState in case a
        // task has already run.
        unscheduleSelf(updateTask);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animState != STATE_STOPPED;
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        if (animState == STATE_STOPPED) {
            // Turns any scheduling request while stopped into a non-stopped state, so isRunning
            // becomes true either way.
            animState = startMode > 0 ? STATE_STARTING : STATE_PENDING;
        }
        super.scheduleSelf(what, when);
    }

    // Redraws roughly once per frame (16 ms) while the animation is active.
    private void update() {
        if (animState == STATE_STOPPED)
            return;
        // Reposts itself for the next frame before requesting a redraw.
        scheduleSelf(updateTask, SystemClock.uptimeMillis() + 16);
        invalidateSelf();
    }

    @Override
    public void travelSpeed(int speed) {
        stepSize = speed;
    }

    @Override
    public void strokeSize(int size) {
        strokeWidth = size;
        if (paint != null)
            paint.setStrokeWidth(size);
    }

    public void strokeBgColor(int color) {
        bgColor = color;
    }

    @Override
    public void strokeColors(int... colors) {
        this.colors = colors;
    }

    @Override
    public float getMax() {
        return max;
    }

    @Override
    public synchronized void setMax(float max) {
        // Negative values become 0; ratio is not recomputed until the next setProgress.
        max = max < 0 ? 0 : max;
        if (max != this.max) {
            this.max = max;
        }
    }

    @Override
    public void setHasAnimation(boolean hasAnimation) {
        // Picks drawIndeterminate or drawImmediate until the next setProgress overrides it.
        animated = hasAnimation;
    }

    @Override
    public void setCustomLayoutDirection(int direction) {
        layoutDirection = direction;
    }

    public boolean isLayoutRtl() {
        return layoutDirection == LAYOUT_RTL;
    }

}
