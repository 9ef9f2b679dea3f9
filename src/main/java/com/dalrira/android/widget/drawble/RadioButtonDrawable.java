/*
 * Draws a radio button from bitmaps: the checked bitmap when the drawable state contains
 * state_checked, and the unchecked bitmap otherwise. The bitmap is stretched into a rect centred
 * in the bounds, sized to the bitmap but never larger than the bounds. A change in checked state
 * can start a pop-in: the checked bitmap is scaled from 0.5 toward 1 around the bounds centre.
 * updateTask recomputes the scale from elapsed time and reposts itself every 16 ms. The running
 * flag is set by scheduleSelf and cleared when the scale reaches 1 or by stop().
 */
package com.dalrira.android.widget.drawble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.dalrira.android.common.R;

import unnamed.BitmapUtils;

public class RadioButtonDrawable extends Drawable implements Animatable {
    private boolean running = false;
    private int duration;
    /**
     * Uptime in ms at which the current animation began.
     */
    private long startTime;
    /**
     * Current scale factor applied to the checked bitmap, from 0.5 to 1.
     */
    private float animProgress;
    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            update();
        }
    };

    private Paint paint;
    private boolean checked = false;
    private Bitmap checkedBitmap;
    private Bitmap uncheckedBitmap;
    private Bitmap normalBitmap;
    private Context context;

    private int intrinsicWidth, intrinsicHeight;
    private float centerX;
    private float centerY;
    /**
     * Bitmap size used for the draw rect; onBoundsChange may shrink it.
     */
    private int bitmapHeight;
    private int bitmapWidth;
    private boolean inEditMode = false;
    private boolean animEnabled = true;
    /**
     * Destination rect for drawBitmap, recomputed on each bounds change.
     */
    private RectF bounds;

    public RadioButtonDrawable(Context context) {
        animDuration(200);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        checkedBitmap = BitmapUtils.getBitmapByResId(context, R.drawable.qkwidget_radio_select);
        uncheckedBitmap = BitmapUtils.getBitmapByResId(context, R.drawable.qkwidget_radio_unselect);
        normalBitmap = BitmapUtils.getBitmapByResId(context, R.drawable.qkwidget_radio_nomal);
        if(checkedBitmap != null){
            bitmapHeight = checkedBitmap.getHeight();
            bitmapWidth = checkedBitmap.getWidth();
        }

        // Intrinsic size is the bitmap plus 2 px, e.g. 48 becomes 50; with no checked bitmap it is
        // 2 x 2.
        width(bitmapWidth + 2);
        height(bitmapHeight + 2);

        bounds = new RectF();
    }

    public void setDrawableBitmap(int resId){
        checkedBitmap = BitmapUtils.getBitmapByResId(context, resId);
        // Only the stored size changes; the draw rect picks it up at the next onBoundsChange.
        if(checkedBitmap != null){
            bitmapHeight = checkedBitmap.getHeight();
            bitmapWidth = checkedBitmap.getWidth();
        }
    }

    public void setDrawableBitmap(Bitmap bitmap){
        if(bitmap != null){
            checkedBitmap = bitmap;
            bitmapHeight = checkedBitmap.getHeight();
            bitmapWidth = checkedBitmap.getWidth();
        }
    }

    public void setUnSelectDrawableBitmap(int resId){
        uncheckedBitmap = BitmapUtils.getBitmapByResId(context, resId);
    }

    public void setUnSelectDrawableBitmap(Bitmap bitmap){
        if(bitmap != null)
            uncheckedBitmap = bitmap;
    }

    public void setInEditMode(boolean isEdit){
        inEditMode = isEdit;
    }

    public boolean isAnimEnable() {
        return animEnabled;
    }

    public void setAnimEnable(boolean animationEnabled) {
        animEnabled = animationEnabled;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getMinimumWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getMinimumHeight() {
        return intrinsicHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        if (checked) {
            drawChecked(canvas);
        } else {
            drawUnchecked(canvas);
        }
    }

    private void drawChecked(Canvas canvas) {
        // The scale is applied only while animating; unchecked drawing never scales.
        if (isRunning()) {
            canvas.save();
            canvas.scale(animProgress, animProgress, centerX, centerY);
            canvas.drawBitmap(checkedBitmap, null, bounds, paint);
            canvas.restore();
        } else {
            canvas.drawBitmap(checkedBitmap, null, bounds, paint);
        }
    }

    private void drawUnchecked(Canvas canvas) {
        canvas.drawBitmap(uncheckedBitmap, null, bounds, paint);
    }


    @Override
    protected boolean onStateChange(int[] state) {
        boolean ret = false;
        boolean oldChecked = checked;
        // Checked-ness comes only from the state array, not from a setter.
        checked = BitmapUtils.hasState(state, android.R.attr.state_checked);
        if (oldChecked != checked) {
            // Returning true tells the framework that the appearance changed and needs a redraw.
            ret = true;
            // In edit mode or with animation disabled, the new bitmap simply appears at full size.
            if(!inEditMode){
                if(animEnabled){
                    start();
                }
            }
        }
        return ret;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Shrink the bitmap to fit the bounds, then center it.
        bitmapHeight = bitmapHeight > bounds.height() ? bounds.height() : bitmapHeight;
        bitmapWidth = bitmapWidth > bounds.width() ? bounds.width() : bitmapWidth;
        // Centres the rect, e.g. bounds 40 wide with a 48 px bitmap give width 40 and x from 0 to
        // 40; integer halving turns an odd width of 41 into 40.
        this.bounds.set(bounds.exactCenterX() - bitmapWidth/2,
                        bounds.exactCenterY() - bitmapHeight/2,
                        bounds.exactCenterX() + bitmapWidth/2,
                        bounds.exactCenterY() + bitmapHeight/2);

        // The bounds centre is the pivot for the scale animation.
        centerX = bounds.exactCenterX();
        centerY = bounds.exactCenterY();
    }

    @Override
    public void setAlpha(int alpha) {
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

    private void resetAnimation() {
        startTime = SystemClock.uptimeMillis();
        // Starts the pop-in at half size.
        animProgress = 0.5f;
    }

    @Override
    public void start() {
        resetAnimation();
        // scheduleSelf sets running, which makes drawChecked scale.
        scheduleSelf(updateTask, SystemClock.uptimeMillis() + 16);
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(updateTask);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        // Any scheduled frame marks the animation as running.
        running = true;
        super.scheduleSelf(what, when);
    }

    // The scale starts at 0.5 and grows to 1 over the animation duration.
    private void update() {
        // For example, with duration 200, 50 ms elapsed gives 0.75, and 100 ms gives 1, which ends
        // the animation.
        animProgress = Math.min(1, ((float) (SystemClock.uptimeMillis() - startTime)) / duration + 0.5f);
        if (animProgress == 1) {
            running = false;
        }
        // The task is reposted only until the scale hits 1; one final redraw then draws at full
        // size.
        if (isRunning())
            scheduleSelf(updateTask, SystemClock.uptimeMillis() + 16);
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the framework deliver state changes to onStateChange.
        return true;
    }

    public void width(int intrinsicWidth){
        this.intrinsicWidth = intrinsicWidth;
    }

    public void height(int intrinsicHeight){
        this.intrinsicHeight = intrinsicHeight;
    }

    public void animDuration(int duration){
        this.duration = duration;
    }

}
