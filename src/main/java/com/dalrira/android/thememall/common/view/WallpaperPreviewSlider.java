/*
 * A horizontal slider that draws one thumb bitmap, half the view's width, stretched into mDstRect
 * over a background, and lets the user drag it. Drag mode uses the drag images. Slide mode uses
 * the slide images, recentres the thumb and calls the restore listener when a touch ends. Each
 * move shifts mSeekX by the finger's x change, and moves that would push the thumb past an edge
 * are ignored. getCutRect turns the position into a screen-sized rectangle, and the bitmaps are
 * recycled on detach and decoded again on attach.
 */
package com.dalrira.android.thememall.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalrira.os.show.R;

import unnamed.DeviceUtil;

public class WallpaperPreviewSlider extends View {

    private Bitmap mDragBmp;
    private Bitmap mSlidBmp;
    private Bitmap mThumbBmp;
    /**
     * Screen size from DeviceUtil, used only by getCutRect.
     */
    private int screenWidth;
    private int screenHeight;

    private OnSlidListener mOnSlidListener;
    private OnRestoreListener mOnRestoreListener;

    /**
     * mDstRect is where the thumb is drawn in view coordinates; mSrcRect covers the whole thumb
     * bitmap and is sized in setSliderMode.
     */
    private Rect mDstRect;
    private Rect mSrcRect;
    private int height;
    private int width;
    /**
     * Left edge of the thumb in view pixels, kept between 0 and width - mSliderWidth.
     */
    private int mSeekX;
    private int mSliderWidth;

    /**
     * X of the previous event, updated after every move so each move is measured from the last
     * one.
     */
    private float mTouchDownX;
    private boolean isSlideMode = false;
    private boolean isTouch = false;

    public WallpaperPreviewSlider(@NonNull Context context) {
        this(context, null);
    }

    public WallpaperPreviewSlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mDstRect = new Rect();
        mSrcRect = new Rect();

        iniAttrs(context);
    }

    private void iniAttrs(@NonNull Context context) {
        DeviceUtil.TelephoneInfo tel = DeviceUtil.getTelephoneInfo(context);
        screenWidth = tel.getWidth();
        screenHeight = tel.getHeight();
        Resources res = context.getResources();
        mDragBmp = BitmapFactory.decodeResource(res, R.drawable.wallpaper_drag_frame);
        mSlidBmp = BitmapFactory.decodeResource(res, R.drawable.wallpaper_slide_frame);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A previous detach may have recycled the bitmaps, so they are decoded again before
        // drawing.
        if (mDragBmp == null || mDragBmp.isRecycled() || mSlidBmp == null || mSlidBmp.isRecycled()) {
            iniAttrs(getContext());
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // Width and height come from the layout params, so exact pixel sizes are expected. With
        // width 600, the thumb is 300 wide, mSeekX is 150, and the thumb spans 150 to 450.
        width = params.width;
        height = params.height;
        mSliderWidth = (int) (width * 0.5f);
        mSeekX = (width - mSliderWidth) / 2;
        mDstRect.top = 0;
        mDstRect.bottom = height;
        setDstHorizontal();
        // Re-applying the mode points mThumbBmp and mSrcRect at the freshly decoded bitmaps.
        setSliderMode(isSlideMode);
    }

    private void setDstHorizontal(){
        mDstRect.left = mSeekX;
        mDstRect.right = mSeekX + mSliderWidth;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDragBmp != null && !mDragBmp.isRecycled()) {
            mDragBmp.recycle();
        }
        if (mSlidBmp != null && !mSlidBmp.isRecycled()) {
            mSlidBmp.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumb position is recomputed from mSeekX on each draw, so invalidate after changing
        // mSeekX is enough.
        setDstHorizontal();
        canvas.drawBitmap(mThumbBmp, mSrcRect, mDstRect, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A drag starts only when the press lands inside the thumb.
                isTouch = mDstRect.contains(((int) event.getX()), ((int) event.getY()));
                if(isTouch){
                    mTouchDownX = event.getX();
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isTouch) {
                    setPressed(true);
                    trackMoveEvent(event);
                    mTouchDownX = event.getX();
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                isTouch = false;
                setPressed(false);
                invalidate();
                // The restore listener fires on every up or cancel in slide mode, even when the
                // press missed the thumb.
                if (mOnRestoreListener != null && isSlideMode) {
                    mOnRestoreListener.onRestore();
                }
                break;
            }
            default:
                break;
        }
        // Returning true for every event keeps later events of the gesture coming to this view.
        return true; // consume's this event
    }

    private void trackMoveEvent(MotionEvent event) {
        // With mSeekX 150, a 30 px move gives 180, which is accepted when width is 600 and the
        // thumb is 300. A move to 320 is rejected, but mTouchDownX still advances, so that step is
        // lost.
        final float xDiff = Math.round(event.getX() - mTouchDownX);
        int seek = (int) (mSeekX + xDiff);
        if (seek >= 0 && (seek + mSliderWidth <= width)) {
            mSeekX = seek;
            invalidate();
            // The parent is asked not to intercept only after a move has been accepted.
            attemptClaimDrag();

            if (mOnSlidListener != null) {
                mOnSlidListener.onSlide(getSeekPercent());
            }
        }
    }

    private void attemptClaimDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private float getSeekPercent() {
        // The thumb's share of its travel: 180 / (600 - 300) = 0.6.
        return ((float) mSeekX) / (width - mSliderWidth);
    }

    public Rect getCutRect() {
        final float percent = getSeekPercent();
        // With screenWidth 1080 and percent 0.5, the rectangle runs from 540 to 1620, always one
        // screen wide.
        int startWidth = (int) (screenWidth * percent);
        return new Rect(startWidth, 0, startWidth + screenWidth, screenHeight);
    }

    public interface OnSlidListener {
        void onSlide(float percent);
    }

    public interface OnRestoreListener {
        void onRestore();
    }

    public void setOnSlidListener(final OnSlidListener onSlidListener) {
        mOnSlidListener = onSlidListener;
    }

    public void setOnRestoreListener(final OnRestoreListener onRestoreListener) {
        mOnRestoreListener = onRestoreListener;
    }

    public void seekAsDefault() {
        mSeekX = (width - mSliderWidth) / 2;
        invalidate();
    }

    public void setSliderMode(boolean isSlideMode) {
        this.isSlideMode = isSlideMode;
        // Slide mode recentres the thumb, while drag mode keeps the current position.
        if (this.isSlideMode) {
            mThumbBmp = mSlidBmp;
            setBackgroundResource(R.drawable.wallpaper_slide_background);
            seekAsDefault();
        } else {
            mThumbBmp = mDragBmp;
            setBackgroundResource(R.drawable.wallpaper_drag_background);
        }
        // left and top stay 0 from the constructor, so the whole bitmap is the source.
        mSrcRect.right = mThumbBmp.getWidth();
        mSrcRect.bottom = mThumbBmp.getHeight();
    }
}
