/*
 * Draws a toggle switch as a track bitmap, picked from four by checked and enabled state and
 * cross-faded during a change, with a shadowed white thumb on top built as a path from two half
 * circles. A hosting view passes its drawable state through setState, which reaches onStateChange
 * and starts an animation. The animation only writes animFraction and animProgress and
 * invalidates; draw reads them together with checked, enabled and direction to place the thumb's
 * two ends. onBoundsChange must run before draw, since every position is taken from the centred
 * track rectangle it stores. By default an AnimatorSet drives the fields; with useSelfAnimator
 * set, a runnable rescheduled every 16 ms advances animProgress by elapsed time instead.
 */
package com.dalrira.android.widget.drawble;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.dalrira.android.common.R;
import com.dalrira.android.widget.QkSwitch;

import unnamed.BitmapUtils;
import unnamed.DimensionUtils;

public class SwitchDrawable extends Drawable implements Animatable {
    /**
     * Scratch rectangles for the thumb's left and right half circles, reset on every draw rather
     * than allocated per frame.
     */
    RectF leftArcRect = new RectF();
    RectF rightArcRect = new RectF();
    /**
     * Fraction from 0 to 1 written by the animators; it places the thumb's left arc and sets the
     * cross-fade between the two track bitmaps.
     */
    float animFraction;
    /**
     * Second fraction from 0 to 1 that places the thumb's right arc; the self-animator path writes
     * only this one.
     */
    private float animProgress;
    private long animStartTime;
    /**
     * Chooses the animation path in start: false uses the AnimatorSet, true the scheduled
     * runnable.
     */
    boolean useSelfAnimator = false;
    private int duration;
    /**
     * Read by isRunning, which the draw methods use to pick the moving or resting layout; set by
     * scheduleSelf and by the AnimatorSet listener.
     */
    private boolean running = false;
    private AnimatorSet animatorSet;
    /**
     * Last alpha from setAlpha, 0 to 255, multiplied into each bitmap alpha at draw time.
     */
    private int drawableAlpha = 255;

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    private boolean checked = false;
    private boolean enabled = true;
    private boolean inEditMode = false;
    private boolean animEnable = true;
    /**
     * Thumb end centres computed by draw for the current bounds and passed to the draw methods,
     * which only adjust their own copies.
     */
    float startX;
    float startY;
    float endX;
    float endY;
    /**
     * Only LAYOUT_DIRECTION_RTL flips the thumb's travel; any other value is treated as left to
     * right.
     */
    private int direction = View.LAYOUT_DIRECTION_LTR;
    private Context context;

    /**
     * Pixel sizes from DimensionUtils.dipToPx: unitPx is the base padding unit, shadowRadius sets
     * the thumb shadow blur and offset, circleInset shrinks the thumb radius below half the bitmap
     * height.
     */
    private final int unitPx;
    private final int shadowRadius;
    private final int circleInset;

    // Width and height of entire drawable
    private final int viewWidth;
    private final int viewHeight;
    int spacing;

    private final Paint fillPaint;
    private final Paint bitmapPaint;

    /**
     * Track images: enabled picks the plain or disabled pair, and all four are drawn at the
     * offsets computed from selectedBitmap.
     */
    private Bitmap selectedBitmap;
    private Bitmap unselectedBitmap;
    private Bitmap selectedDisabledBitmap;
    private Bitmap unselectedDisabledBitmap;
    /**
     * Cached by getFramePath on first use and never rebuilt.
     */
    private Path framePath;
    private int bitmapTop;
    private int bitmapLeft;
    /**
     * Half the selected bitmap height; draw uses it as the thumb radius before the inset and to
     * keep the thumb ends inside the track.
     */
    int bitmapHalfHeight;
    private int bitmapHeight;

    int trackWidth;
    int trackHalfWidth;
    int trackHeight;
    /**
     * Track-sized rectangle centred in the last bounds given to onBoundsChange; every drawing
     * position derives from its centre.
     */
    private final RectF bounds;
    /**
     * Reused path for the thumb outline, reset on every draw.
     */
    Path trackPath;

    /**
     * Centre of the intrinsic size, subtracted when moving bitmap offsets to the bounds centre.
     */
    int viewCenterX;
    int viewCenterY;

    public SwitchDrawable(Context context) {
        unCheckColor(0xffd9d9d9);
        animDuration(200);
        this.context = context;

        unitPx = DimensionUtils.dipToPx(context, 1.0f);
        shadowRadius = DimensionUtils.dipToPx(context, 2.0f);
        circleInset = DimensionUtils.dipToPx(context, 2.0f);

        trackWidth = DimensionUtils.dipToPx(context, 40.0f);
        trackHalfWidth = DimensionUtils.dipToPx(context, 20.0f);
        trackHeight = DimensionUtils.dipToPx(context, 24f);
        // Intrinsic size pads the track by one unit in width and ten in height; onBoundsChange
        // still centres only the track rectangle in the real bounds.
        viewWidth = trackWidth + unitPx;
        viewHeight = trackHeight + unitPx * 10;
        spacing = unitPx;

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(0.0f);
        fillPaint.setColor(0xFFFFFFFF);
        // Thumb shadow: blur and downward offset both equal shadowRadius, in black at alpha 61 of
        // 255.
        fillPaint.setShadowLayer(shadowRadius, 0, shadowRadius, Color.argb(61, 0, 0, 0));


        Paint mShadowPaint = new Paint();
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setStrokeWidth(0.0f);
        mShadowPaint.setColor(android.graphics.Color.BLACK);
        mShadowPaint.setShadowLayer(30.0f, 5.0f, 2.0f, Color.argb(125, 255, 0, 0));


        Paint mShadowPaint1 = new Paint();
        mShadowPaint1.setAntiAlias(true);
        mShadowPaint1.setStyle(Paint.Style.FILL);
        mShadowPaint1.setStrokeWidth(0.0f);
        mShadowPaint1.setColor(android.graphics.Color.BLACK);
        mShadowPaint1.setShadowLayer(unitPx * 8, 0, unitPx * 8, Color.argb(255, 0, 0, 0));

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);

        Paint sTestPt = new Paint();
        sTestPt.setAntiAlias(true);
        sTestPt.setStyle(Paint.Style.FILL);
        sTestPt.setStrokeWidth(unitPx);
        sTestPt.setColor(android.graphics.Color.WHITE);

        selectedBitmap = BitmapUtils.getBitmapByResId(context, R.drawable.qkwidget_switch_select);
        unselectedBitmap = BitmapUtils.getBitmapByResId(context, R.drawable.qkwidget_switch_unselect);
        selectedDisabledBitmap = BitmapUtils.getBitmapByResId(context, R.drawable.qkwidget_switch_select_disable);
        unselectedDisabledBitmap = BitmapUtils.getBitmapByResId(context, R.drawable.qkwidget_switch_unselect_disable);

        // The constructor dereferences selectedBitmap, so that resource must decode. These offsets
        // centre bitmaps in the intrinsic size; draw shifts them to the bounds centre, which the
        // thumb also follows.
        // Example: viewHeight 102 and bitmap height 72 give bitmapTop 15.
        bitmapTop = viewHeight / 2 - selectedBitmap.getHeight() / 2;
        bitmapLeft =  viewWidth / 2 -selectedBitmap.getWidth() / 2;

        viewCenterX = viewWidth / 2;
        viewCenterY = viewHeight / 2;
        trackPath = new Path();
        bounds = new RectF();
        bitmapHeight = selectedBitmap.getHeight();
        bitmapHalfHeight = bitmapHeight / 2;
    }

    /**
     * The switch argument is not used; construction matches the single-argument form.
     */
    public SwitchDrawable(Context context, QkSwitch qkSwitch) {
        this(context);
    }

    /**
     * Routes the decoded bitmap through the Bitmap overload so the offsets and thumb radius follow
     * the new height.
     */
    public void setSelectedDrawableBitmap(int resId) {
        selectedBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        setSelectedDrawableBitmap(selectedBitmap);
    }

    /**
     * Replaces only the unselected image; offsets stay those of the selected bitmap, so an image
     * of another size is drawn from the same corner.
     */
    public void setUnSelectedDrawableBitmap(int resId) {
        unselectedBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Ignores null; otherwise recomputes bitmapTop, bitmapLeft and the half height, which also
     * changes the thumb radius and end positions on the next draw.
     */
    public void setSelectedDrawableBitmap(Bitmap selectedBitmap) {
        if (null != selectedBitmap) {
            this.selectedBitmap = selectedBitmap;
            this.bitmapTop = viewHeight / 2 - this.selectedBitmap.getHeight() / 2;
            this.bitmapLeft =  viewWidth / 2 -this.selectedBitmap.getWidth() / 2;
            bitmapHeight = selectedBitmap.getHeight();
            bitmapHalfHeight = bitmapHeight / 2;
        }
    }

    public void setUnSelectedDrawableBitmap(Bitmap selectedBitmap) {
        if (null != selectedBitmap) {
            this.unselectedBitmap = selectedBitmap;
        }
    }

    /**
     * In edit mode onStateChange updates checked without starting an animation, so the switch
     * jumps to its resting layout.
     */
    public void setInEditMode(boolean inEditMode){
        this.inEditMode = inEditMode;
    }

    public boolean isAnimEnable() {
        return animEnable;
    }

    /**
     * When false, state changes also skip the animation.
     */
    public void setAnimEnable(boolean animEnable) {
        this.animEnable = animEnable;
    }

    public void unCheckColor(int color) {
    }

    /**
     * Intrinsic and minimum sizes are all the padded track size.
     */
    @Override
    public int getIntrinsicWidth() {
        return viewWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return viewHeight;
    }

    @Override
    public int getMinimumWidth() {
        return viewWidth;
    }

    @Override
    public int getMinimumHeight() {
        return viewHeight;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Keeps the track size and moves it to the centre of the new bounds; trackWidth / 2 is
        // integer division. Example: bounds 0,0 to 200,150 with a 120 by 72 track give 40,39 to
        // 160,111.
        this.bounds.set(bounds.exactCenterX() - trackWidth / 2, bounds.exactCenterY() - trackHeight / 2,
                bounds.exactCenterX() + trackWidth / 2, bounds.exactCenterY() + trackHeight / 2);
    }

    @Override
    public void draw(Canvas canvas) {
        final float radius = bitmapHalfHeight;

        final float centerX = bounds.centerX();
        final float centerY = bounds.centerY();

        // Resting ends sit one bitmap half height in from each track edge. Example: centre x 100,
        // trackHalfWidth 60 and bitmapHalfHeight 36 put startX at 76 and endX at 124, and the
        // thumb radius passed on is 36 minus circleInset.
        startX = centerX - trackHalfWidth + radius;
        startY = centerY;
        endX = centerX + trackHalfWidth - bitmapHalfHeight;
        endY = centerY;

        canvas.save();
        if (checked) {
            drawCheckCircle(canvas, radius - circleInset, startX, startY, endX, endY, trackPath);
        } else {
            drawUncheckCircle(canvas, radius - circleInset, startX, startY, endX, endY, trackPath);
        }
        canvas.restore();
    }

    /**
     * Builds a stadium outline between two circles of the given radius around the bounds centre,
     * with the left centre shifted two units right; because the path is cached, radius and bounds
     * from later calls are ignored.
     */
    public Path getFramePath(float radius) {
        if (framePath == null) {
            final float centerX = bounds.centerX();
            final float centerY = bounds.centerY();

            float startX = centerX - trackHalfWidth + radius + unitPx * 2;
            float endX = centerX + trackHalfWidth - bitmapHalfHeight;

            framePath = new Path();
            framePath.reset();
            framePath.moveTo(startX, centerY + radius);
            RectF tempRect = new RectF();
            tempRect.set(startX - radius, centerY - radius, startX + radius,
                    centerY + radius);
            framePath.addArc(tempRect, 90, 180);
            framePath.lineTo(endX , centerY - radius);

            tempRect = new RectF();
            tempRect.set(endX - radius, centerY - radius, endX + radius,
                    centerY + radius);
            framePath.addArc(tempRect, -90, 180);
            framePath.lineTo(startX, centerY + radius);
        }
        return framePath;
    }

    /**
     * Moving in left to right layout, both ends start at endX and slide left to startX, the left
     * arc following animFraction and the right arc animProgress; at rest both sit at startX, or at
     * endX in RTL, so the thumb is a single circle.
     */
    private void drawUncheckCircle(Canvas canvas, float radius, float startX,
                                   float startY, float endX, float endY, Path bitmapPath) {
        int bitmapAlpha = 0;
        if (isRunning()) {
            float distance = endX - startX;
            float newStartX;
            if (isSupportRtl()) {
                newStartX = startX + distance * animFraction;
                endX = startX + distance * animProgress;
            } else {
                newStartX = endX - distance * animFraction;
                endX = endX - distance * animProgress;
            }
            startX = newStartX;
            // The unselected image fades in with animFraction while the selected one fades out; at
            // rest the unselected one is drawn at full alpha and the other at zero. Example:
            // animFraction 0.5 with drawableAlpha 255 gives alphas 127 and 128.
            bitmapAlpha = (int) (255 * animFraction);
            bitmapPaint.setAlpha(bitmapAlpha);
        } else {
            bitmapAlpha = 255;
            if (isSupportRtl()) {
                startX = endX;
            } else {
                endX = startX;
            }
        }
        // Moves the intrinsic-size offsets to the bounds centre. Example: bounds centre x 100 and
        // viewCenterX 61 turn bitmapLeft, which is 61 minus half the width, into 100 minus half
        // the width.
        float bitmapX = bitmapLeft + bounds.centerX() - viewCenterX;
        float bitmapY = bitmapTop + bounds.centerY() - viewCenterY;
        bitmapPaint.setAlpha(bitmapAlpha * drawableAlpha / 255);
        canvas.drawBitmap(enabled ? unselectedBitmap : unselectedDisabledBitmap, bitmapX, bitmapY,
                bitmapPaint);
        bitmapPaint.setAlpha((255 - bitmapAlpha) * drawableAlpha / 255);
        canvas.drawBitmap(enabled ? selectedBitmap : selectedDisabledBitmap, bitmapX, bitmapY, bitmapPaint);

        leftArcRect.set(startX - radius, startY - radius, startX
                + radius, startY + radius);
        rightArcRect.set(endX - radius, endY - radius, endX
                + radius, endY + radius);

        // The left arc is the right half of the circle at startX and the right arc the left half
        // of the circle at endX; when the centres coincide they form one full circle.
        bitmapPath.reset();
        bitmapPath.moveTo(startX, startY - radius);
        bitmapPath.addArc(leftArcRect, -90, 180);
        bitmapPath.lineTo(endX, endY + radius);
        bitmapPath.addArc(rightArcRect, 90, 180);
        bitmapPath.lineTo(startX, startY - radius);

        // Drawn after the track bitmaps, so the thumb and its shadow sit on top.
        canvas.drawPath(bitmapPath, fillPaint);
    }

    /**
     * Mirror of drawUncheckCircle: moving ends slide from startX to endX in left to right layout
     * and from endX to startX in RTL; at rest both sit at endX, or at startX in RTL, and the
     * selected image is the one faded in.
     */
    private void drawCheckCircle(Canvas canvas, float radius, float startX,
                                 float startY, float endX, float endY, Path bitmapPath) {
        int bitmapAlpha = 0;
        if (isRunning()) {
            float distance = endX - startX;
            float newStartX;
            if (isSupportRtl()) {
                newStartX = endX - distance * animFraction;
                endX = endX - distance * animProgress;
            } else {
                newStartX = startX + distance * animFraction;
                endX = startX + distance * animProgress;
            }
            startX = newStartX;
            bitmapAlpha = (int) (255 * animFraction);
            bitmapPaint.setAlpha(bitmapAlpha);
        } else {
            bitmapAlpha = 255;
            if (isSupportRtl()) {
                endX = startX;
            } else {
                startX = endX;
            }
        }

        float bitmapX = bitmapLeft + bounds.centerX() - viewCenterX;
        float bitmapY = bitmapTop + bounds.centerY() - viewCenterY;
        bitmapPaint.setAlpha(bitmapAlpha * drawableAlpha / 255);
        canvas.drawBitmap(enabled ? selectedBitmap : selectedDisabledBitmap, bitmapX, bitmapY, bitmapPaint);
        bitmapPaint.setAlpha((255 - bitmapAlpha) * drawableAlpha / 255);
        canvas.drawBitmap(enabled ? unselectedBitmap : unselectedDisabledBitmap, bitmapX, bitmapY, bitmapPaint);

        leftArcRect.set(startX - radius, startY - radius, startX
                + radius, startY + radius);
        rightArcRect.set(endX - radius, endY - radius, endX
                + radius, endY + radius);

        bitmapPath.reset();
        bitmapPath.moveTo(startX, startY - radius);
        bitmapPath.addArc(leftArcRect, -90, 180);
        bitmapPath.lineTo(endX, endY + radius);
        bitmapPath.addArc(rightArcRect, 90, 180);
        bitmapPath.lineTo(startX, startY - radius);

        canvas.drawPath(bitmapPath, fillPaint);
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // Returns true only when the checked flag flips, as reported by BitmapUtils.hasState for
        // state_checked; a repeated equal state neither changes nor restarts anything.
        final boolean isChecked = BitmapUtils.hasState(stateSet, android.R.attr.state_checked);
        boolean stateChanged = false;
        if (checked != isChecked) {
            checked = isChecked;
            stateChanged = true;
            if(!inEditMode && animEnable) {
                start();
            }
        }
        return stateChanged;
    }

    @Override
    public void setAlpha(int alpha) {
        // The thumb fill and the track bitmaps honour alpha and the colour filter; bitmapPaint
        // alpha is set on every draw, scaled by the stored alpha.
        fillPaint.setAlpha(alpha);
        drawableAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        bitmapPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent, since the shadow and the faded bitmaps blend with what lies
        // beneath.
        return PixelFormat.TRANSLUCENT;
    }

    private void resetAnimation() {
        // Only the self-animator path reads animStartTime; both paths start animProgress from
        // zero.
        animStartTime = SystemClock.uptimeMillis();
        animProgress = 0;
    }

    @Override
    public void start() {
        // Always restarts from the beginning, even while an animation is running.
        resetAnimation();
        if (useSelfAnimator) {
            selfAnimator();
        } else {
            inlineAnimator();
        }
    }

    public void inlineAnimator() {
        long fractionDuration = duration;
        long progressDuration = duration;
        // True when the thumb travels right: checked in left to right layout, or unchecked in RTL.
        if (checked ? !isSupportRtl() : isSupportRtl()) {
            fractionDuration += 100;
        } else {
            progressDuration += 100;
        }

        // Only getAnimatedFraction is read, so the 0 to 100 integer values do not matter; the
        // set's DecelerateInterpolator shapes both fractions.
        ValueAnimator fractionAnimator = ObjectAnimator.ofInt(0, 100);
        fractionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animFraction = animation.getAnimatedFraction();
                invalidateSelf();
            }
        });
        // The fraction animator takes progressDuration and the progress animator fractionDuration.
        // Example: duration 200 moving right gives animFraction 200 ms and animProgress 300 ms, so
        // the left arc leads; moving left the right arc leads. Either way startX stays at or right
        // of endX, giving a stretched convex thumb.
        fractionAnimator.setDuration(progressDuration);

        ValueAnimator progressAnimator = ObjectAnimator.ofInt(0, 100);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animProgress = animation.getAnimatedFraction();
                invalidateSelf();
            }
        });
        progressAnimator.setDuration(fractionDuration);

        // Each call cancels any earlier set before building a fresh one, so only one set writes
        // these fields.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(fractionAnimator, progressAnimator);
        // running follows the set: both start overloads set it and both end overloads clear it;
        // cancel also leads to onAnimationEnd, so a cancelled set clears it before the new set
        // starts.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
                running = true;
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                running = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                running = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                running = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Animates only animFraction over the set duration and never touches running, so draw shows
     * movement only while another animation keeps running true.
     */
    public void drawBitmapAnimator() {
        ValueAnimator drawBitmapAnimator = ObjectAnimator.ofInt(0, 100);
        drawBitmapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animFraction = animation.getAnimatedFraction();
                invalidateSelf();
            }
        });
        drawBitmapAnimator.setDuration(duration);
        drawBitmapAnimator.start();
    }

    private void selfAnimator() {
        // Schedules the first tick 16 ms ahead; the scheduleSelf override marks the drawable
        // running.
        scheduleSelf(updateRunnable, SystemClock.uptimeMillis() + 16);
        invalidateSelf();
    }

    @Override
    public void stop() {

    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        // Sets running before delegating, so each rescheduled tick keeps isRunning true.
        running = true;
        super.scheduleSelf(what, when);
    }

    private void update() {
        // animProgress is elapsed time over duration, capped at 1. Example: 120 ms into a 200 ms
        // run gives 0.6 and another tick 16 ms later; at 1, running is cleared and no further tick
        // is scheduled.
        animProgress = Math.min(
                1, (float) (SystemClock.uptimeMillis() - animStartTime) / duration);
        if (animProgress == 1) {
            running = false;
        } else {
            if (isRunning()) {
                scheduleSelf(updateRunnable, SystemClock.uptimeMillis() + 16);
            }
            invalidateSelf();
        }
    }

    public void animDuration(int duration) {
        this.duration = duration;
    }

    public void updateDrawable(boolean enabled) {
        // Chooses the normal or disabled bitmap pair; the thumb is drawn the same either way.
        this.enabled = enabled;
        invalidateSelf();
    }

    public void setDirection(int direction) {
        // Does not invalidate; the new direction shows on the next draw.
        this.direction = direction;
    }

    public boolean isSupportRtl() {
        return this.direction == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public boolean isStateful() {
        // Returning true makes hosting views pass their drawable state here, which is how checked
        // changes arrive.
        return true;
    }
}
