/*
 * Draws a circle holding a chevron that flips between an upward caret (checked) and a downward V
 * (unchecked) when the drawable's checked state changes. onStateChange detects a change of
 * state_checked and calls start, which zeroes progress and drives it toward 1. By default a
 * ValueAnimator does the driving; otherwise scheduleSelf callbacks run every 16 ms. Each step
 * invalidates the drawable, and draw picks the checked or unchecked path, moving its points by
 * progress while running is true. onBoundsChange fixes the geometry, and initPaint, setType and
 * setCheckColor share the two Paint objects that colour the ring and the chevron.
 */
package com.dalrira.android.widget.drawble;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.dalrira.android.common.R;

import unnamed.DimensionUtils;
import unnamed.BitmapUtils;

/**
 * 扩展圆圈选择框drawable
 */
public class ExtendDrawable extends Drawable implements Animatable {
    /**
     * Chevron tip and end x positions, set by onBoundsChange in unscaled coordinates; drawing
     * halves their distance from the centre through the canvas scale.
     */
    float centerX;
    float leftX;
    float rightX;
    /**
     * Circle radius in pixels; the constructor derives halfSize, checkRadius and checkSize from it
     * once, so a later radius() call does not update them.
     */
    int radius;
    int borderWidth;

    private Paint circlePaint;  //画圆圈paint
    private Paint checkPaint;   //画checkmark paint
    private RectF bounds;//圆圈bounds，总体边界
    private Path path;//根据checkmark型状用线画出的路径
    /**
     * Factor applied around the circle centre before the chevron is drawn, so a chevron spanning
     * leftX..rightX (2 * radius wide) appears radius pixels wide.
     */
    float scale = 0.5f; //绘制check图标的大小
    private int type;//类型

    //是否用scheduleSelf自行驱动动画,否则用inlineAnimator
    boolean useSelfAnimator = false;
    /**
     * True while an animation is in flight; draw uses it to choose the interpolated shape over the
     * static one.
     */
    private boolean running = false;//drawable运动状态
    private ValueAnimator animator;
    private long startTime;
    private int duration;//一次运动的时间

    private int halfSize; // checkSize的一半
    /**
     * Animation fraction from 0 to 1, used by draw only while running.
     */
    float progress;//运动进度
    private int width; //绘制圆环的宽度
    private int height; //绘制圆环的高度

    private int checkSize; //checkSize边长的长度
    private int checkRadius;

    private boolean checked = false; //控件选中状态
    private boolean inEditMode = false;//编辑模式下，不做动画
    private boolean animEnable = true; //是否启动动画
    private int checkColor; //checkbox颜色
    private Context context;

    public ExtendDrawable(Context context) {
        // Order matters: radius must be set before width and height, which are 2 * radius plus a
        // 2dp stroke; e.g. radius 22 px and stroke 4 px give 48 px.
        int strokeWidth = DimensionUtils.dipToPx(context, 2f);
        radius(DimensionUtils.dipToPx(context, 11f));
        width(radius * 2 + strokeWidth);
        height(radius * 2 + strokeWidth);
        checkColor = context.getResources().getColor(R.color.qkwidget_system_gray);
        animDuration(200);
        // context must be assigned before initPaint below, which converts dp with it; type is set
        // to 0 first so initPaint builds the outlined style.
        this.context = context;
        borderWidth = DimensionUtils.dipToPx(context, 1f);
        type = 0;
        checkPaint = new Paint();
        circlePaint = new Paint();

        // With radius 22, halfSize is 11 and checkSize and checkRadius are 22, so before scaling
        // the chevron is 44 px wide and its points sit 11 px above or below the centre.
        halfSize = radius / 2;
        checkRadius = radius;
        checkSize = checkRadius;
        bounds = new RectF();
        initPaint(checkColor);
        path = new Path();
    }

    /**
     * 初始话画笔
     *
     * @param checkColor
     */
    public void initPaint(int checkColor) {
        // Replaces both paints: type 0 gives a 1dp outlined ring and a chevron in checkColor, and
        // any other type gives a filled disc in checkColor with a white chevron.
        checkPaint = new Paint();
        checkPaint.setAntiAlias(true);
        checkPaint.setStyle(Style.STROKE);
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setStrokeWidth(DimensionUtils.dipToPx(context, 3f));
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Style.FILL);
        if (this.type == 0) {
            checkPaint.setColor(checkColor);
            circlePaint.setStrokeWidth(DimensionUtils.dipToPx(context, 1f));
            circlePaint.setStyle(Style.STROKE);
        } else {
            checkPaint.setColor(Color.WHITE);
        }
        circlePaint.setColor(checkColor);
    }

    /**
     * 控件是否处于编辑模式，使控件不产生动画效果
     *
     * @param inEditMode
     */
    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
    }

    public boolean isAnimEnable() {
        return animEnable;
    }

    /**
     * 设置是否启用动画
     *
     * @param animEnable
     */
    public void setAnimEnable(boolean animEnable) {
        this.animEnable = animEnable;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getMinimumWidth() {
        return width;
    }

    @Override
    public int getMinimumHeight() {
        return height;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Centres a 2 * radius square in the new bounds whatever their size, so a larger view
        // keeps the circle at its fixed radius.
        this.bounds.set(bounds.exactCenterX() - radius, bounds.exactCenterY()
                - radius, bounds.exactCenterX() + radius, bounds.exactCenterY()
                + radius);
        this.centerX = this.bounds.centerX();

        this.leftX = this.bounds.centerX() - checkRadius;
        this.rightX = this.bounds.centerX() + (checkRadius);

    }

    @Override
    public void draw(Canvas canvas) {
        // The ring or disc is drawn first so the chevron paints over it.
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius,
                circlePaint);

        if (this.checked) {
            drawCheckCircle(canvas);
        } else {
            drawUncheckCircle(canvas);
        }
    }

    private void drawUncheckCircle(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale, bounds.centerX(), bounds.centerY());
        float bottomY, topY;

        if (isRunning()) {
            bottomY = bounds.centerY() + halfSize;
            // While animating, the tip moves down and the ends move up by checkSize * progress,
            // turning the caret into a V; with halfSize 11 and checkSize 22, at progress 0.5 all
            // three points sit on the centre line.
            topY = bounds.centerY() - halfSize + checkSize * progress;
            bottomY -= checkSize * progress;
        } else {
            // At rest the unchecked chevron is a V: ends halfSize above the centre, tip halfSize
            // below.
            bottomY = bounds.centerY() - halfSize;
            topY = bounds.centerY() + halfSize;
        }
        path.reset();
        path.moveTo(rightX, bottomY);
        path.lineTo(centerX, topY);
        path.lineTo(leftX, bottomY);

        canvas.drawPath(path, checkPaint);
        canvas.restore();
    }

    private void drawCheckCircle(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale, bounds.centerX(), bounds.centerY());
        float bottomY, topY, splitY;
        if (isRunning()) {
            // Mirror of the unchecked animation: the ends move down from halfSize above the centre
            // while the tip rises, so the V becomes a caret as progress nears 1.
            splitY = bounds.centerY() - halfSize + checkSize * progress;
            topY = bounds.centerY() + halfSize - checkSize * progress;
            bottomY = splitY;
        } else {
            // At rest the checked chevron is a caret: tip above the centre, ends below.
            topY = bounds.centerY() - halfSize;
            splitY = bounds.centerY() + halfSize;
            bottomY = bounds.centerY() + halfSize;
        }
        path.reset();
        path.moveTo(rightX, bottomY);
        path.lineTo(centerX, topY);
        path.lineTo(leftX, splitY);
        canvas.drawPath(path, checkPaint);
        canvas.restore();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Returning true reports that the drawable changed; with animation disabled or in edit
        // mode no animation starts and the new static shape is drawn on the next redraw.
        final boolean checked = BitmapUtils.hasState(state, android.R.attr.state_checked);
        boolean hasStateChanged = (this.checked != checked);
        if (hasStateChanged) {
            this.checked = checked;
            if (!this.inEditMode && animEnable) {
                start();
            }
        }
        return hasStateChanged;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha goes to both paints, while the colour filter below reaches only the chevron paint.
        checkPaint.setAlpha(alpha);
        circlePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.checkPaint.setColorFilter(cf);
    }

    @Override
    public void stop() {

    }

    private void resetAnimation() {
        startTime = SystemClock.uptimeMillis();
        progress = 0;
    }

    @Override
    public void start() {
        // progress is zeroed before either animator runs, so the first animated frame starts from
        // the previous shape.
        resetAnimation();
        if (useSelfAnimator) {
            selfAnimator();
        } else {
            inlineAnimator();
        }
    }

    public void inlineAnimator() {
        // Cancelling the previous animator fires its cancel listener, which clears running, before
        // the replacement starts from progress 0.
        if (animator != null) {
            animator.cancel();
        }
        // The 0 to 100 int values are never read; only the animated fraction, 0 to 1, becomes
        // progress.
        animator = ObjectAnimator.ofInt(new int[]{0, 100});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = animation.getAnimatedFraction();
                invalidateSelf();
            }
        });
        animator.setDuration(duration);

        animator.addListener(new android.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                // running becomes true inside animator.start(), so draw switches to the
                // interpolated path from the first frame.
                running = true;
            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                running = false;
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                running = false;
            }
        });
        animator.start();
    }

    private void selfAnimator() {
        // Schedules the first update 16 ms ahead; the scheduleSelf override marks the drawable as
        // running.
        scheduleSelf(updateRunnable, SystemClock.uptimeMillis() + 16);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        running = true;
        super.scheduleSelf(what, when);
    }

    private void update() {
        // Linear progress from elapsed time, clamped to 1; e.g. a duration of 200 with 100 ms
        // elapsed gives 0.5. At 1 the loop ends by clearing running without rescheduling.
        progress = Math.min(1f, (SystemClock.uptimeMillis() - startTime)
                / (float) duration);
        if (progress == 1f) {
            running = false;
        } else {
            if (isRunning()) {
                scheduleSelf(updateRunnable, SystemClock.uptimeMillis() + 16L);
            }
            invalidateSelf();
        }
    }

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };


    public int getType() {
        return type;
    }

    public void setType(int type) {
        // A repeated type is ignored, so colours set by setCheckColor survive it.
        if (type == this.type) {
            return;
        }
        this.type = type;

        int color;
        // The constructor creates both paints, so this branch runs only if one is null; initPaint
        // then reads the already updated type.
        if (checkPaint == null || circlePaint == null) {
            if (type == 0) {
                initPaint(context.getResources().getColor(R.color.qkwidget_system_gray));
            } else {
                initPaint(context.getResources().getColor(R.color.qkwidget_system_blue));
            }
        } else {
            // Unlike initPaint, this uses fixed gray or blue resource colours and leaves
            // checkColor unchanged; type 0 gives an outlined ring, other types a filled disc with
            // a white chevron.
            if (this.type == 0) {
                color = context.getResources().getColor(R.color.qkwidget_system_gray);
                checkPaint.setColor(color);
                circlePaint.setStrokeWidth(DimensionUtils.dipToPx(context, 1f));
                circlePaint.setStyle(Style.STROKE);
            } else {
                color = context.getResources().getColor(R.color.qkwidget_system_blue);
                circlePaint.setStyle(Style.FILL);
                checkPaint.setColor(Color.WHITE);
            }
            circlePaint.setColor(color);

        }
    }

    public int getCheckColor() {
        return checkColor;
    }

    public void setCheckColor(int color) {
        this.checkColor = color;
        if (checkPaint != null && circlePaint != null) {
            // For non-zero types only the disc takes the colour; the chevron stays white.
            if (this.type == 0) {
                checkPaint.setColor(checkColor);
                circlePaint.setColor(checkColor);
            } else {
                circlePaint.setColor(checkColor);
            }
        } else {
            initPaint(checkColor);
        }
    }

    /**
     * These setters only store values; halfSize and checkSize stay as the constructor computed
     * them, and the circle bounds are recomputed only in onBoundsChange.
     */
    public void width(int width) {
        this.width = width;
    }

    public void radius(int radius) {
        this.radius = radius;
    }

    public void height(int height) {
        this.height = height;
    }

    /**
     * Milliseconds per animation, read each time an animation starts.
     */
    public void animDuration(int duration) {
        this.duration = duration;
    }
}
