/*
 * Shows an image cropped to fill the view and clipped to a rounded rectangle, at a width-to-height
 * ratio taken from attributes or the display. Each image or background setter converts the new
 * drawable to a bitmap with getBitmapFromDrawable. setupBitmapShader then wraps that bitmap in a
 * clamped BitmapShader whose matrix scales and centers it to cover the current view size.
 * onSizeChanged repeats the matrix step once real dimensions exist, and onDraw fills a rounded
 * path with the shader rather than drawing the drawable the usual way. Measuring passes the specs
 * through AspectRatioMeasurer first.
 */
package com.dalrira.android.thememall.common.view.aspect_ratio_layout;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalrira.android.show.R;

import unnamed.AspectRatioMeasurer;
import unnamed.DeviceUtil;

public class AspectRatioImageView extends AppCompatImageView {

    /**
     * Reused across measure passes; onMeasure overwrites both fields before each use.
     */
    private final AspectRatioMeasurer.MeasureSpecPair mMeasureSpec = new AspectRatioMeasurer.MeasureSpecPair();
    private float mAspectRatio = 0;

    /**
     * Edge length of the bitmap made for a ColorDrawable, which has no intrinsic size.
     */
    private static final int COLORDRAWABLE_DIMENSION = 2;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * Null whenever there is no bitmap; onDraw sets it on mBitmapPaint on every frame.
     */
    private BitmapShader mBitmapShader;
    private Matrix mShaderMatrix = new Matrix();
    private Paint mBitmapPaint = new Paint();
    private Bitmap mBitmap;



    public AspectRatioImageView(final Context context) {
        this(context, null);
    }

    public AspectRatioImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomAttrs(context,attrs);

    }

    /**
     * 解析属性
     */
    private void initCustomAttrs(final Context context, final AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioLayout);

        mAspectRatio = typedArray.getFloat(0, 0);
        typedArray.recycle();

        // A missing attribute falls back to the display ratio, e.g. 1080 by 2340 gives about
        // 0.4615.
        if (0 == mAspectRatio) {
            final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
            mAspectRatio = (float) displayMetrics.widthPixels / displayMetrics.heightPixels;
        }
    }

    /**
     * 宽高比
     */
    private float getWHRatio() {
        // Runs only if the ratio is still zero after construction, then caches the device-based
        // value.
        if (mAspectRatio == 0) {
            final DeviceUtil.TelephoneInfo telephoneInfo = DeviceUtil.getTelephoneInfo(getContext());
            mAspectRatio = (float) telephoneInfo.getWidth() / telephoneInfo.getHeight();
        }
        return mAspectRatio;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        mMeasureSpec.widthMeasureSpec = widthMeasureSpec;
        mMeasureSpec.heightMeasureSpec = heightMeasureSpec;

        // Super is given the specs read back from the pair after AspectRatioMeasurer has had them.
        AspectRatioMeasurer.applyAspectRatio(mMeasureSpec, getWHRatio(), this);
        super.onMeasure(mMeasureSpec.widthMeasureSpec, mMeasureSpec.heightMeasureSpec);
    }


    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mBitmap = getBitmapFromDrawable(getDrawable());
        setupBitmapShader();
    }

    public Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // A BitmapDrawable's bitmap is returned as is, without redrawing.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = null;

        try {
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION, BITMAP_CONFIG);
            } else {
                // Other drawables are rendered at their intrinsic size; a size of -1 or 0 makes
                // createBitmap throw, and the catch turns that into a null bitmap.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            // The drawable's bounds are set to the whole bitmap so it draws into all of it.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    private void setupBitmapShader(){
        if (mBitmapPaint == null){
            return;
        }
        // With no bitmap the shader is cleared, so the previous image is no longer drawn.
        if (mBitmap == null){
            mBitmapShader = null;
            mBitmapPaint.setShader(null);
            invalidate();
            return;
        }
        // CLAMP repeats edge pixels wherever the scaled bitmap would not reach the view edge.
        mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        mBitmapPaint.setShader(mBitmapShader);

        mShaderMatrix.set(null);
        float scale = 1.0f;
        float dx = 0;
        float dy = 0;


        float scaleX = getWidth() * 1.0f / mBitmap.getWidth();
        float scaleY = getHeight() * 1.0f / mBitmap.getHeight();

        // Center-crop scale: the larger factor makes the bitmap cover both dimensions. A 200 by
        // 100 view with a 100 by 100 bitmap gives scaleX 2, scaleY 1, scale 2; the 200 by 200
        // result is centered with dx 0 and dy -50, cropping 50px at top and bottom. Before layout
        // the width and height are 0, so the scale is 0 until onSizeChanged runs this again.
        scale = Math.max(scaleX, scaleY);

        dx = (getWidth() - mBitmap.getWidth() * scale) / 2;
        dy = (getHeight() - mBitmap.getHeight() * scale) / 2;

        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(dx, dy);
        mBitmapShader.setLocalMatrix(mShaderMatrix);

        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mBitmap = getBitmapFromDrawable(drawable);
        setupBitmapShader();
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        mBitmap = getBitmapFromDrawable(getDrawable());
        setupBitmapShader();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        mBitmap = getBitmapFromDrawable(background);
        setupBitmapShader();
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes the shader matrix for the new width and height.
        setupBitmapShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mBitmapPaint.setAntiAlias(true);
        // The filter adds anti-aliasing and bitmap filtering to every paint drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Path clipPath= new Path();

        int width = getWidth();
        int height = getHeight();

        // The radius comes from the shared round-corner dimension, is the same for all four
        // corners and is read on every draw.
        float radius = getResources().getDimension(com.dalrira.os.show.R.dimen.common_round_corner_radius);  //圆角半径
        float[] radiusArry = new float[] { radius, radius, radius, radius, radius, radius, radius, radius};

        clipPath.addRoundRect(new RectF(0, 0, width, height), radiusArry, Path.Direction.CW);
        // Clipping and filling the same path keeps output inside the rounded rectangle;
        // super.onDraw is not called, so the image appears only through the shader.
        canvas.clipPath(clipPath);

        mBitmapPaint.setShader(mBitmapShader);
        canvas.drawPath(clipPath, mBitmapPaint);

    }
}
