/*
 * Draws a circular reveal of a source bitmap. The constructor renders the source, stretched to the
 * given size, into an image layer, and renders a small centered circle from a drawable resource
 * into a mask layer. start() marks the drawable running and launches a ValueAnimator. Its updates
 * grow the mask scale from 1 to maxScale and the overlay alpha from 0 to 1, invalidating on every
 * frame. draw() composites the image, the scaled mask and the optional overlay in an offscreen
 * layer, and paints nothing while not running; child drawable callbacks are forwarded to this
 * drawable's own host.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.dalrira.os.show.R;

public class CircleImageDrawable extends Drawable implements Animatable, Drawable.Callback, Runnable {
    public static final String TAG = "CircleImageDrawable";

    public static final int DEFAULT_DURATION = 1200;

    private static final Xfermode[] XFERMODES = {
        new PorterDuffXfermode(PorterDuff.Mode.CLEAR),
        new PorterDuffXfermode(PorterDuff.Mode.SRC),
        new PorterDuffXfermode(PorterDuff.Mode.DST),

        new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER),
        new PorterDuffXfermode(PorterDuff.Mode.DST_OVER),
        new PorterDuffXfermode(PorterDuff.Mode.SRC_IN),
        new PorterDuffXfermode(PorterDuff.Mode.DST_IN),
        new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT),
        new PorterDuffXfermode(PorterDuff.Mode.DST_OUT),

        new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP),
        new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP),
        new PorterDuffXfermode(PorterDuff.Mode.XOR),

        new PorterDuffXfermode(PorterDuff.Mode.DARKEN),
        new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN),
        new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY),
        new PorterDuffXfermode(PorterDuff.Mode.SCREEN),

    };
    int density = 160;
    PorterDuffXfermode maskMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * Shared by the image and mask draws in draw(), which switches its transfer mode to DST_IN
     * only for the mask.
     */
    Paint maskPaint = new Paint();
    private Handler handler = new Handler();
    private boolean running = false;
    private Bitmap imageLayer;
    private boolean repeatable = true;
    /**
     * Set only by the animator as 1 + (maxScale - 1) * fraction. It is 0 until the first update,
     * so a frame drawn right after start() scales the mask to nothing and shows nothing. After the
     * animation ends it keeps the value maxScale.
     */
    private float scale = 0f;
    /**
     * Final mask scale: a mask radius of 20 px gives a 40 px circle that grows to 2000 px across
     * by the end.
     */
    private float maxScale = 50;
    private Bitmap maskLayer;
    private boolean animationEnded = false;
    private Bitmap shapeBitmap;
    private int duration = DEFAULT_DURATION;
    private int width, height;
    private Bitmap sourceBitmap;
    private float centerX, centerY;
    /**
     * Animated fraction from 0 to 1, converted to 0..255 for the overlay paint in draw().
     */
    private float alpha;
    private Paint fillPaint;
    private Paint overlayPaint;
    /**
     * Identity as created and not changed by the shown code, so the image and overlay are drawn at
     * the origin without scaling.
     */
    private Matrix matrix = new Matrix();
    private Bitmap overlay;
    /**
     * Latest animator, kept so stop() can cancel it; each startAnimation() call creates a new one.
     */
    private ValueAnimator animator;

    public CircleImageDrawable(Context context, Bitmap src, Point size) {

        sourceBitmap = src;
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        overlayPaint = new Paint(fillPaint);
        // Decoded before createMaskLayer runs, because that method reads its width to size the
        // circle.
        shapeBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.shape_cirlce);

        
        maskPaint.setFilterBitmap(false);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStyle(Paint.Style.FILL);

        // Size and center must be set before the two layers are built, because both create methods
        // read these fields rather than their parameters. The center uses integer division, so a
        // width of 101 gives a centerX of 50.
        width = size.x;
        height = size.y;
        centerX = width / 2;
        centerY = height / 2;
        maskLayer = createMaskLayer(width, height);
        imageLayer = createImageLayer(width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing into an offscreen layer makes DST_IN cut only the image pixels drawn in this
        // frame, not what the canvas already holds; restoreToCount then composites the result.
        int id = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        if (running) {
            canvas.drawBitmap(imageLayer, matrix, maskPaint);
            // Index 6 is DST_IN, which keeps image pixels only where the mask circle is opaque, so
            // everything outside the scaled circle turns transparent.
            maskPaint.setXfermode(XFERMODES[6]);
            canvas.save();
            // Scaling about the layer's middle keeps the circle centered as it grows; halfway
            // through, the scale is 1 + 49 * 0.5 = 25.5.
            canvas.scale(scale, scale, width / 2, height / 2);
            canvas.drawBitmap(maskLayer, 0, 0, maskPaint);
            canvas.restore();
            // The overlay is drawn after the mask with normal blending, so it is not clipped to
            // the circle and fades in over it; at fraction 0.5 its alpha is (int) 127.5 = 127.
            if (overlay != null) {
                overlayPaint.setAlpha((int)(alpha * 255));
                canvas.drawBitmap(overlay, matrix, overlayPaint);
            }
            // Clearing the mode makes the next frame's image draw plain again instead of reusing
            // DST_IN.
            maskPaint.setXfermode(null);

        }
        canvas.restoreToCount(id);
    }

    Bitmap createImageLayer(int width, int height) {
        // The whole source is stretched into a rect from centerX - width/2 to centerX + width/2,
        // which covers the full layer when the size is even.
        Bitmap target = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffcc44);
        RectF rect = new RectF(centerX - this.width / 2, centerY - this.height / 2,
                centerX + this.width / 2, centerY + this.height / 2);
        canvas.drawBitmap(sourceBitmap, null, rect, paint);
        return target;

    }

    Bitmap createMaskLayer(int width, int height) {
        Bitmap bm = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff66aaff);
        // The circle radius is a fifteenth of the shape bitmap's width: a 300 px wide shape gives
        // a radius of 20, so the circle starts 40 px across.
        float radius = shapeBitmap.getWidth() / 15f;
        RectF rect = new RectF(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);
        canvas.drawBitmap(shapeBitmap, null,
                rect, paint);
        return bm;

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }


    @Override
    public int getOpacity() {

        // TRANSLUCENT because pixels outside the revealed circle are transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect b) {
        super.onBoundsChange(b);
        // Layers already built keep the constructor's center, and the scaling in draw() uses that
        // same center.
        centerX = b.exactCenterX();
        centerY = b.exactCenterY();
    }


    @Override
    public int getIntrinsicHeight() {
        // The intrinsic size is the size passed to the constructor, not the current bounds.
        return height;
    }


    @Override
    public int getIntrinsicWidth() {

        return width;
    }

    @Override
    public void invalidateDrawable(Drawable who) {

        // Passing the request to this drawable's own callback lets a drawable that uses this one
        // as its callback reach the hosting view; with no callback the request is dropped.
        final Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(who);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {

        final Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(who, what, when);
        }

    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {

        final Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(who, what);
        }
    }

    @Override
    public void start() {
        // running is set before the animator starts, so the first update frame is already drawn.
        // Each call restarts the reveal from scale 1.
        running = true;
        startAnimation();

    }

    @Override
    public void stop() {
        // With running false, draw() paints nothing, so the drawable goes blank at once rather
        // than holding the last frame.
        running = false;
        // This removes posted Runnables and cancels the animator from startAnimation().
        handler.removeCallbacks(this);
        if (animator != null) {
            animator.cancel();
        }

    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {

    }

    public void startAnimation() {
        // The 0..100 range is not read: the update listener uses the animated fraction, which runs
        // from 0 to 1 over duration milliseconds.
        ValueAnimator va = ObjectAnimator.ofFloat(0f, 100f);
        animator = va;
        va.setDuration(duration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = animation.getAnimatedFraction();
                scale = 1 + (maxScale - 1) * p;
                alpha = p;
                // invalidateSelf asks the callback to redraw; with no callback set, nothing
                // repaints.
                invalidateSelf();

            }
        });

        va.addListener(new Animator.AnimatorListener() {
            
            @Override
            public void onAnimationStart(Animator animation) {
                animationEnded = false;
                
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                animationEnded = true;
                // Scale and alpha keep their final values, so the fully grown circle and the
                // opaque overlay stay drawn while running is still true.
                invalidateSelf();
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        va.start();


    }

    /**
     * Null disables the overlay. The bitmap is drawn at the origin without fitting it to the
     * drawable size, and recycleBitmaps() does not recycle it.
     */
    public void setOverlay(Bitmap overlay) {
        this.overlay = overlay;
        
    }

    /**
     * Also recycles the caller's source bitmap, so neither it nor the result of getSourceBitmap()
     * can be drawn afterwards. Call stop() first, because draw() while running would use the
     * recycled layers.
     */
    public void recycleBitmaps() {
        if (shapeBitmap != null) {
            shapeBitmap.recycle();
        }
        if (maskLayer != null) {
            maskLayer.recycle();
        }
        if (imageLayer != null) {
            imageLayer.recycle();
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }

    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }
    
    

}
