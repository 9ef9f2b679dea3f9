/*
 * Draws an image at a fixed width-to-height ratio and covers everything outside a rounded
 * rectangle with a solid color, so the image looks round-cornered. The ratio comes from the
 * AspectRatioLayout attribute or, when that is zero, from the display. onMeasure hands the ratio
 * and the incoming specs to AspectRatioMeasurer before the normal ImageView measure. Corner radii
 * are fixed once in the constructor; onSizeChanged then sets the paint color and rebuilds the path
 * for the new size, and onDraw paints that path over the image on every frame.
 */
package com.dalrira.android.thememall.common.view.aspect_ratio_layout;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalrira.android.show.R;

import java.lang.reflect.Field;

import unnamed.AspectRatioMeasurer;
import unnamed.DeviceUtil;

public class AspectRatioHomeView extends AppCompatImageView {

    /**
     * Reused on every measure pass; both spec fields are overwritten in onMeasure before each use.
     */
    private final AspectRatioMeasurer.MeasureSpecPair mMeasureSpec = new AspectRatioMeasurer.MeasureSpecPair();
    /**
     * Width divided by height; zero means not yet set.
     */
    private float mAspectRatio = 0;

    private Paint mPaint;
    private Path mPath;
    /**
     * Ordered top-left, top-right, bottom-right, bottom-left, each as an x radius then a y radius,
     * which is the order Path.addRoundRect expects.
     */
    private float[] mCorners;//圆角矩形四个角半径的8个数值
    private int mCornerSize;
    private int mLeftTopCorner;      //默认值
    private int mLeftBottomCorner;
    private int mRightTopCorner;
    private int mRightBottomCorner;



    public AspectRatioHomeView(final Context context) {
        this(context, null);
    }

    public AspectRatioHomeView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioHomeView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initCustomAttrs(context,attrs);

        mPath = new Path();
        // Inverse fill makes the path cover the area outside the rounded rectangle, so drawing it
        // paints only the four corner regions on top of the image.
        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        //获取自定义属性
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CornersGifView);
        // Index 0 of the CornersGifView attributes, 0 when absent, which selects the per-corner
        // values below; the cast truncates, so 7.5px becomes 7.
        mCornerSize = (int) ta.getDimension(0, 0);
        mLeftTopCorner = (int) getResources().getDimension(com.dalrira.os.show.R.dimen.common_round_corner_radius);
        mLeftBottomCorner = (int) getResources().getDimension(com.dalrira.os.show.R.dimen.common_round_corner_radius);
        mRightTopCorner = (int) getResources().getDimension(com.dalrira.os.show.R.dimen.common_round_corner_radius);
        mRightBottomCorner = (int) getResources().getDimension(com.dalrira.os.show.R.dimen.common_round_corner_radius);


        ta.recycle();

        //设置圆角的矩形四个角半径的8个值
        if (mCornerSize == 0) {
            // A zero mCornerSize falls back to the four per-corner values, which all come from the
            // same common radius dimension.
            mCorners = new float[]{
                    mLeftTopCorner, mLeftTopCorner,
                    mRightTopCorner, mRightTopCorner,
                    mRightBottomCorner, mRightBottomCorner,
                    mLeftBottomCorner, mLeftBottomCorner
            };
        } else {
            // A nonzero attribute gives all four corners one radius.
            mCorners = new float[]{
                    mCornerSize, mCornerSize,
                    mCornerSize, mCornerSize,
                    mCornerSize, mCornerSize,
                    mCornerSize, mCornerSize
            };
        }

    }

    /**
     * 解析属性
     */
    private void initCustomAttrs(final Context context, final AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioLayout);

        // Index 0 of the AspectRatioLayout attributes, 0 when absent.
        mAspectRatio = typedArray.getFloat(0, 0);
        typedArray.recycle();

        // A missing ratio falls back to the system display, e.g. 1080 by 2340 pixels gives about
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
        // Second fallback, run only if the ratio is still zero after construction; the device size
        // from DeviceUtil is divided and cached in mAspectRatio.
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

        // AspectRatioMeasurer receives the pair, so super is given the specs read back from the
        // pair rather than the method arguments.
        AspectRatioMeasurer.applyAspectRatio(mMeasureSpec, getWHRatio(), this);
        super.onMeasure(mMeasureSpec.widthMeasureSpec, mMeasureSpec.heightMeasureSpec);
    }

    /**
     * 获取背景颜色
     * @param parent parent
     * @return Color
     */
    private int getPaintColor(ViewParent parent){
        //递归查找ViewGrounpr的背景颜色值
        if (parent==null) {
            // A null parent, reached at the top of the hierarchy, yields 0, meaning no color
            // found.
            return 0;
        }
        if (parent instanceof View) {
            View view = (View) parent;
            int color = getViewBackgroundColor(view);
            if (color != 0) {
                return color;
            }else {
                // Continues the search with this view's own parent.
                getPaintColor(view.getParent());
            }
        }
        return 0;
    }

    /**
     * 获取ViewGrounpr的背景颜色值
     */
    private int getViewBackgroundColor(View view){
        Drawable background = view.getBackground();
        if (background != null) {
            // Reads the private mColorState field of the drawable's own class and then its
            // mUseColor int by reflection; a class without those fields throws
            // NoSuchFieldException, which is logged and gives 0.
            Class<?> clazz = background.getClass();
            if (clazz == null) {
                return 0;
            }
            try {
                Field state = clazz.getDeclaredField("mColorState");
                state.setAccessible(true);
                Object object = state.get(background);
                Field color = object.getClass().getDeclaredField("mUseColor");
                color.setAccessible(true);
                int mColor = (int)color.get(object);
                // A stored color of 0 is handled the same as no color.
                if (mColor != 0){
                    return mColor;  //找到背景颜色后就退出查找
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so that the inverse path drawn next covers its corners in
        // mPaint's color.
        super.onDraw(canvas);
        canvas.save();
        //绘制圆角背景
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Color and path are set here because the path needs the final width and height, which the
        // constructor does not have.
        initPaintColor();
        addRoundRectPath(w, h);
    }
    private void initPaintColor() {
        // Corners are painted with the activity_background color resource.
        int color = getResources().getColor(com.dalrira.os.show.R.color.activity_background);
        mPaint.setColor(color);
    }
    /**
     * 画有圆角的矩形
     */
    private void addRoundRectPath(int w, int h) {
        // reset clears the old outline but keeps the inverse fill type set in the constructor; a
        // 300 by 200 view gets a rectangle from 0,0 to 300,200 with mCorners radii.
        mPath.reset();
        mPath.addRoundRect(new RectF(0, 0, w, h), mCorners, Path.Direction.CCW);
    }
}
