/*
 * A horizontal slider view that keeps a thumb position between 0 and 1, maps it linearly to a
 * value between a minimum and a maximum, and draws it as a two-colour line with a round thumb. The
 * thumb is either a white circle with a shadow or, for the BLUE type, a filled circle with a
 * Bézier tail. Touch events drag the thumb from a hit on it, or jump it to a tapped point. Three
 * inner animators write the shared fields mThumbPosition, mThumbCurrentRadius, mThumbFillPercent
 * and mClickAnimProgress, and call invalidate so that draw reads the new values. Listeners hear
 * about position changes and about drag start and end, and only the position is kept across
 * instance-state saves.
 */
package com.dalrira.android.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import unnamed.AppUtils;
import unnamed.LineUtils;

public class QkSlider extends View {

	/**
	 * mType is compared only with BLUE in draw; NORMAL and any other value draw the white thumb.
	 */
	public static final int NORMAL = 0;
	public static final int BLUE = 1;
	/**
	 * Scratch point, reassigned from LineUtils.getLinePoint on every drawQuad call.
	 */
	PointF jPoint;
	private Paint mPaint;
	private Paint mNormalPaint;
	private Paint mFramePaint;
	/**
	 * Fill colour of the BLUE thumb and its tail; mBlueColor colours the reached part of the line,
	 * and mGreenColor colours the unreached part and disabled parts.
	 */
	private int mCircleColor;
	private int mBlueColor;
	private int mGreenColor;
	private int oneDp;
	private int twoDp;
	private int threeDp;
	private Path mQuadPath;
	private int mType;
	/**
	 * Radii in pixels: 10dp at rest and 14dp focused, so mRadiusOffset is 4dp and is the divisor
	 * in getRadiusRadio.
	 */
	private int mThumbRadius;
	private int mThumbFocusRadius;
	private int mRadiusOffset;
	private RectF mDrawRect;
	private int mThumbBorderSize;
	private ThumbRadiusAnimator mThumbRadiusAnimator;
	private ThumbStrokeAnimator mThumbStrokeAnimator;
	private ThumbMoveAnimator mThumbMoveAnimator;
	private Interpolator mInterpolator;
	/**
	 * True only from an ACTION_DOWN that hits the thumb until the next ACTION_UP or ACTION_CANCEL.
	 */
	private boolean mIsDragging;
	/**
	 * Fraction from the start edge, 0 to 1; written by drags, by direct sets and by every
	 * move-animation frame.
	 */
	private float mThumbPosition;
	private float mThumbCurrentRadius;
	private float mThumbFillPercent;
	private int mTransformAnimationDuration;
	private int mTravelAnimationDuration;
	private int mTouchSlop;
	private OnPositionChangeListener mOnPositionChangeListener;
	private OnSliderDragListener mOnSliderDragListener;
	/**
	 * Last touch point. Its x moves on each drag step so that differences stay incremental, while
	 * its y stays at the down point for the tap-distance test.
	 */
	private PointF mMemoPoint;
	/**
	 * Shared progress from 0 to 1 that drives the tail shape. The radius animator sets it,
	 * move-animation frames force it to 1, and drawQuadType resets it to 0 before shrinking.
	 */
	private float mClickAnimProgress;
	/**
	 * Base tail shape: side points sit 0.2 radius off the centre line, the tail tip reaches 13dp
	 * past the circle, control points shift by 4dp, and 0.4 is the ratio passed to LineUtils.
	 */
	private float mColPInCirOffset;
	private float mColPDisStartPDis;
	private float mEndColPToCircleDis;
	private float mColPOffLineDis;
	/**
	 * Set to the track's left and right ends; draw clamps the thumb centre inside them.
	 */
	private float mLeftRectBoundary;
	private float mRightRectBoundary;
	/**
	 * Per-frame tail parameters, interpolated between the base values; the righttemp fields mirror
	 * them for the right side.
	 */
	private float lefttempColPInCirOffset;
	private float lefttempEndColPToCircleDis;
	private float lefttempColPOffLineDis;
	public boolean mTravelAnimEnable = true;
	boolean isMoveAnimRun = false;
	private boolean isFocuse=false;
	private float righttempEndColPToCircleDis;
	private float righttempColPInCirOffset;
	/**
	 * Progress seen by the previous and the current BLUE draw; drawCount counts draw calls so that
	 * the first one can skip parameter updates.
	 */
	float lastProgress;
	float curProgress;
	int drawCount;
	
	private int mMaxValue = 100;  
    private int mMinValue = 0; 
    /**
     * Last value given to setValue, after clamping to the range.
     */
    private float mTempValue; 

	public QkSlider(Context context) {
		super(context);
		init(context, null, 0, 0);
	}

	public QkSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0, 0);
	}

	public QkSlider(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr, 0);
	}

	public QkSlider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr, defStyleRes);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		oneDp = AppUtils.dpToPx(context, 1);
		twoDp = AppUtils.dpToPx(context, 2);
		threeDp = AppUtils.dpToPx(context, 3);
		// Software rendering is needed for the shadow layer in drawWhiteType to show on circles;
		// hardware-accelerated canvases before API 28 draw shadow layers only for text.
		this.setLayerType(LAYER_TYPE_SOFTWARE, null);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The 2dp stroke gives the track lines their thickness; FILL covers the thumb circle and
		// the tail path.
		mPaint.setStrokeWidth(AppUtils.dpToPx(context, 2));
		mPaint.setStyle(Paint.Style.FILL);
		
		mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        
		// Draws a 1px light outline over the white thumb.
		mFramePaint = new Paint();
		mFramePaint.setAntiAlias(true);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(1);
		mFramePaint.setColor(Color.rgb(0xe3, 0xe3, 0xe3));
		mQuadPath = new Path();
		mDrawRect = new RectF();
		mThumbRadiusAnimator = new ThumbRadiusAnimator();
		mThumbStrokeAnimator = new ThumbStrokeAnimator();
		mThumbMoveAnimator = new ThumbMoveAnimator();
		// Distance below which a down-up pair counts as a tap rather than a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMemoPoint = new PointF();
		mColPInCirOffset = 0.2f;
		mEndColPToCircleDis = AppUtils.dpToPx(context, 13f);
		mColPOffLineDis = AppUtils.dpToPx(context, 4f);
		mColPDisStartPDis = 0.4f;
		jPoint = new PointF();
		// Start the tail collapsed: no extension past the circle and a 1px control offset.
		lefttempColPInCirOffset = mColPInCirOffset;
		lefttempEndColPToCircleDis = 0.0f;
		lefttempColPOffLineDis = 1.0f;
		righttempColPInCirOffset = mColPInCirOffset;
		righttempEndColPToCircleDis = 0.0f;

		// Must run after the animators exist, because setValue calls setPosition, and setPosition
		// asks mThumbMoveAnimator whether it is running.
		applyStyle(context, attrs, defStyleAttr, defStyleRes);

	}

	/**
	 * Resets radii, durations, range and step, and puts the value back at 0 without animation.
	 */
	public void applyStyle(int styleRes) {
		applyStyle(getContext(), null, 0, styleRes);
	}

	/**
	 * Apply style to Slider.
	 * 
	 * @param context
	 *            Context.
	 * @param attrs
	 *            Attribute set.
	 * @param defStyleAttr
	 *            Default style attribute.
	 * @param defStyleRes
	 *            Default style resource id.
	 */
	private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		mThumbBorderSize = AppUtils.dpToPx(context, 2);
		mThumbRadius = AppUtils.dpToPx(context, 10);
		mThumbFocusRadius = AppUtils.dpToPx(context, 14);
		mRadiusOffset = mThumbFocusRadius - mThumbRadius;
		mTravelAnimationDuration = 400;
		mTransformAnimationDuration = 200;
		mInterpolator = new DecelerateInterpolator();
		mGravity = Gravity.CENTER_VERTICAL;
		// Any range set earlier through setMinValue or setMaxValue is replaced by 0 to 100 with
		// step 1.
		mMinValue = 0;
		mMaxValue = 100;
		mStepValue = 1;  
		// With animate false, setPosition sets the radius to mThumbRadius and the fill to 0 at
		// once.
		setValue(0, false);

		// getIdentifier returns 0 when the app has no colour resource of that name, so the
		// built-in constant is used instead.
		int systemBlueId = context.getResources().getIdentifier("qkwidget_system_blue", "color", context.getPackageName());
		if (systemBlueId != 0) {
			mCircleColor = context.getResources().getColor(systemBlueId);
		} else {
			mCircleColor = 0xff087dff;
		}
		mBlueColor = mCircleColor;
		int systemGrayId = context.getResources().getIdentifier("qkwidget_system_gray", "color", context.getPackageName());
		if (systemGrayId != 0) {
			mGreenColor = context.getResources().getColor(systemGrayId);
		} else {
			mGreenColor = 0xffd9d9d9;
		}
        

		setEnabled(true);

		mPaint.setTextAlign(Paint.Align.CENTER);

	}

	// inner logic methods  当前value值
	public int getValue() {
		// For example, with range 0 to 100 and position 0.437, the exact value is 43.7, which
		// rounds to 44.
		return Math.round(getExactValue());
	}
	
	public float getExactValue() { 
		return mMinValue + (mMaxValue - mMinValue) * getPosition();  
    } 
	
	public float getPosition() {
		// While travel runs, this reports the destination instead of the in-between
		// mThumbPosition, so getValue, listeners and saved state all see the target.
		return mThumbMoveAnimator.isRunning() ? mThumbMoveAnimator.getPosition() : mThumbPosition;
	}
	
	// Animate thumb movement.
	public void setPosition(float position, boolean animate) {
		setPosition(position, animate, animate);
	}
	
	/**
	 * Does not invalidate; the new look appears at the next draw.
	 */
	public void setType(int type) {
		mType = type;
	}
	
	/**
	 * animate chooses travel animation; animateThumb chooses animated radius and fill over
	 * immediate ones. The direct branch also runs when startAnimation returns false, which happens
	 * when the thumb is already at the position or the view is detached.
	 */
	private void setPosition(float position, boolean animate, boolean animateThumb) {
		// Old position and value are read before any change so that the listener can report both;
		// while travel runs, they are the previous target.
		float oldPosition = getPosition();
		boolean changed = oldPosition != position;
		int oldValue = getValue();  
		if (!animate || !mThumbMoveAnimator.startAnimation(position)) {
			mThumbPosition = position;
			if (animateThumb) {
				// During a drag the radius is left alone and focus stays on; otherwise the thumb
				// animates back to its resting radius.
				if (!mIsDragging) {
					isFocuse=false;
					mThumbRadiusAnimator.startAnimation(mThumbRadius); 
				}

				// Fill goes to 0 only at the start position, and to 1 anywhere else.
				mThumbStrokeAnimator.startAnimation(mThumbPosition == 0 ? 0 : 1);
			} else {
				mThumbCurrentRadius = mThumbRadius;
				mThumbFillPercent = mThumbPosition != 0 ? 1 : 0;
				invalidate();
			}
		}

		int newValue = getValue();
		float newPosition = getPosition();
		// The listener fires only when the requested position differs from the old one;
		// newPosition may be an animation target rather than the drawn spot.
		if (changed && mOnPositionChangeListener != null) {
			mOnPositionChangeListener.onPositionChanged(this, oldPosition, newPosition, oldValue, newValue);
		}
	}
	
	public void setValue(float value, boolean animate) {
		// Clamps and normalises: with range 0 to 100, a value of 150 gives 1.0 and a value of 25
		// gives 0.25. The maximum must differ from the minimum, or the division is 0/0.
		mTempValue = Math.min(mMaxValue, Math.max(value, mMinValue));
		float per = (mTempValue - mMinValue) / (mMaxValue - mMinValue);
		setPosition(per, animate);
	}

	public void setOnPositionChangeListener(OnPositionChangeListener listener) {
		mOnPositionChangeListener = listener;
	}

	public void setOnSliderDragListener(OnSliderDragListener listener) {
		mOnSliderDragListener = listener;
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
	}

	@Override
	public void setOnClickListener(final OnClickListener listener) {
		super.setOnClickListener(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The desired size
		int desiredW = getSuggestedMinimumWidth();
		int desiredH = getSuggestedMinimumHeight();

		int measuredWidth;
		int measuredHeight;

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		// Measure width
		switch (widthMode) {
		case MeasureSpec.EXACTLY:
			// Must be my size
			measuredWidth = widthSize;
			break;

		// AT_MOST takes the smaller of the parent's limit and the desired size; UNSPECIFIED takes
		// the desired size.
		case MeasureSpec.AT_MOST:
			// Can't be bigger than ...
			measuredWidth = Math.min(widthSize, desiredW);
			break;

		case MeasureSpec.UNSPECIFIED:
		default:
			measuredWidth = desiredW;
			break;
		}

		// Measure height
		switch (heightMode) {
		case MeasureSpec.EXACTLY:
			// Must be my size
			measuredHeight = heightSize;
			break;

		case MeasureSpec.AT_MOST:
			// Can't be bigger than ...
			measuredHeight = Math.min(heightSize, desiredH);
			break;

		case MeasureSpec.UNSPECIFIED:
		default:
			measuredHeight = desiredH;
			break;
		}

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	public int getSuggestedMinimumWidth() {
		// In continuous mode the unit is the focus radius, so the width is 4 × 14dp = 56dp plus
		// horizontal padding.
		int unit = mDiscreteMode ? (int) (mThumbRadius * Math.sqrt(2)) : mThumbFocusRadius;

		return getPaddingLeft() + unit * 4 + getPaddingRight();
	}

	@Override
	public int getSuggestedMinimumHeight() {
		// In continuous mode this is the focus diameter, 28dp, plus vertical padding.
		int unit = mDiscreteMode ? (int) (mThumbRadius * (Math.sqrt(2) + 4)) : mThumbFocusRadius * 2;

		return getPaddingTop() + unit + getPaddingBottom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The track is inset by the resting radius on each side, so a thumb at either end still
		// fits inside the padding.
		mDrawRect.left = getPaddingLeft() + mThumbRadius;
		mDrawRect.right = w - getPaddingRight() - mThumbRadius;
		// centerX ± width/2 works out to the track's own left and right edges.
		mLeftRectBoundary = mDrawRect.centerX() - mDrawRect.width() / 2;
		mRightRectBoundary = mDrawRect.centerX() + mDrawRect.width() / 2;
		int side = mThumbFocusRadius * 2;
		switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP:
			mDrawRect.top = getPaddingTop();
			mDrawRect.bottom = mDrawRect.top + side;
			break;

		case Gravity.CENTER_VERTICAL:
			// Example: with h = 40dp and side = 28dp, top = 6dp + 1dp = 7dp and bottom = 7dp +
			// 28dp − 1dp = 34dp.
			mDrawRect.top = (h - side) / 2f + oneDp;
			mDrawRect.bottom = mDrawRect.top + side - oneDp;
			break;

		case Gravity.BOTTOM:
			mDrawRect.bottom = h - getPaddingBottom();
			mDrawRect.top = mDrawRect.bottom - side;
			break;

		default:
			mDrawRect.top = (h - side) / 2f + oneDp;
			mDrawRect.bottom = mDrawRect.top + side - oneDp;
			break;
		}
	}

	private boolean isThumbHit(float x, float y, float maxDistance) {
		// Matches the centre computed in draw before clamping; under RTL, position 0 sits at the
		// right end.
		float centerX = mThumbPosition * mDrawRect.width() + mDrawRect.left;
		if (isLayoutRtl()) {
			centerX = mDrawRect.right - mDrawRect.width() * mThumbPosition;
		}
		float centerY = mDrawRect.centerY();

		// Tests a square box, not a circle, and the bottom edge is exclusive.
		return x >= centerX - maxDistance && x <= centerX + maxDistance && y >= centerY - maxDistance && y < centerY + maxDistance;
	}

	/**
	 * Helper to find the distance between two points
	 * 
	 * @param x1
	 *            x for the first point
	 * @param y1
	 *            y for the first point
	 * @param x2
	 *            x for the second point
	 * @param y2
	 *            y for the second point
	 * @return Distance between the two points
	 */
	private double distance(float x1, float y1, float x2, float y2) {
		return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
	}

	/**
	 * Example in discrete mode: range 100, step 5 and position 0.437 give value 44, round1 40 and
	 * round2 45; 4 < 1 is false, so the result is 45/100 = 0.45. Ties round up.
	 */
	private float correctPosition(float currentPosition) {
		if (!mDiscreteMode) {
			return currentPosition;
		}

		float range = mMaxValue - mMinValue;
		// correct by value
		int value = Math.round(currentPosition * range);
		// Integer division drops the value down to a multiple of the step.
		int round1 = value / mStepValue * mStepValue;
		int round2 = Math.min(mMaxValue, round1 + mStepValue);

		float position = (value - round1 < round2 - value) ? round1 : round2;
		return position / range;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the gesture unconsumed, so later events in it are not delivered
		// here.
		if (!isEnabled()) {
			return false;
		}

		int action = event.getAction();
		float touchX = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// Despite its name, this is used as the half-side of the hit box, so with a 10dp
			// radius a touch counts within 40dp of the thumb centre both ways.
			final int diameter = mThumbRadius * 4;
			// A drag cannot start while travel animation runs.
			mIsDragging = isThumbHit(touchX, event.getY(), diameter) && !mThumbMoveAnimator.isRunning();
			mMemoPoint.set(touchX, event.getY());
			if (mIsDragging){
				isFocuse=true;				
				if (mOnSliderDragListener != null) onCallEndStartInterface();
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			// Called on every move, even when not dragging, so a parent cannot intercept once the
			// gesture has moved.
			attemptClaimDrag();
			if (mIsDragging) {
				// Change is measured against track width: on a 300px track, a 30px finger move
				// adds 0.1, and the sign is flipped under RTL.
				float difference = (touchX - mMemoPoint.x) / mDrawRect.width();
				if (isLayoutRtl()) {
					difference = -difference;
				}

				float newPosition = Math.min(1, Math.max(0, mThumbPosition + difference));
				// mIsDragging is true here, so only the fill animates; the radius and focus stay
				// as they are.
				setPosition(newPosition, false, true);
				mMemoPoint.x = touchX;
				invalidate();
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			if (mIsDragging) {
				mIsDragging = false;
				// The target equals mThumbPosition, so startAnimation returns false after setting
				// isMoveAnimRun. The direct branch then clears focus and shrinks the radius, which
				// sends drawQuadType into its shrink branch.
				setPosition(getPosition(), true);
				onCallEndDragInterface();
			}
			invalidate();
			break;
		}

		case MotionEvent.ACTION_UP: {
			if (mIsDragging) {
				mIsDragging = false;
				setPosition(getPosition(), true);
				onCallEndDragInterface();
			} else {
				// Total distance between the down and up points, which tells a tap from a slide
				// that never hit the thumb.
				double dragTotal = distance(mMemoPoint.x, mMemoPoint.y, touchX, event.getY());
				if (dragTotal <= mTouchSlop) {
					float tx = touchX - mDrawRect.left;
					// Maps the tap x to a fraction measured from the start edge; RTL measures from
					// the right end. The result is clamped to 0..1.
					float newPosition = Math.min(1, Math.max(0, (isLayoutRtl() ? mDrawRect.right - touchX : tx) / mDrawRect.width()));
					newPosition = correctPosition(newPosition);
					
					// A tap is reported as start, move, end. The start value is the old value, and
					// the end value is the target, because getValue reads the animation target.
					onCallEndStartInterface();
					setPosition(newPosition, mTravelAnimEnable);
					onCallEndDragInterface();
				}
			}
			break;
		}
		}

		// Every event is consumed while enabled, including ACTION_DOWN, so the rest of the gesture
		// arrives here.
		return true;
	}
	
	private void onCallEndDragInterface() {
		if (mOnSliderDragListener != null) {
			mOnSliderDragListener.onEndDrag(getValue());
		}
	}

	private void onCallEndStartInterface() {
		if (mOnSliderDragListener != null) {
			mOnSliderDragListener.onStartDrag(getValue());
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		drawCount=drawCount+1;
		float centerX = mThumbPosition * mDrawRect.width() + mDrawRect.left;
		if (isLayoutRtl()) {
			centerX = mDrawRect.right - mDrawRect.width() * mThumbPosition;
		}

		float centerY = mDrawRect.centerY();

		// keep the whole thumb inside the track boundaries
		centerX = Math.max(centerX, mLeftRectBoundary + mThumbCurrentRadius);
		centerX = Math.min(centerX, mRightRectBoundary - mThumbCurrentRadius);

		// draw lines
		// 绘制未达到的进度区间
		if (isLayoutRtl()){
			if (isEnabled()) {
				mPaint.setColor(mBlueColor);
			} else {
				mPaint.setColor(mGreenColor);
			}
		}else{			
			mPaint.setColor(mGreenColor);
		}
		canvas.drawLine(centerX, centerY, mDrawRect.right, centerY, mPaint);
		
		// 绘制达到的进度区间
		if (isLayoutRtl()){
			mPaint.setColor(mGreenColor);
		}else if (isEnabled()) {
			mPaint.setColor(mBlueColor);
		} else {
			mPaint.setColor(mGreenColor);
		}
		canvas.drawLine(mDrawRect.left, centerY, centerX, centerY, mPaint);
		
		// 绘制圆坐标
		if (mType == BLUE){
			drawQuadType(canvas, centerX, centerY,mLeftRectBoundary + mThumbCurrentRadius,
					mRightRectBoundary - mThumbCurrentRadius);			
		}else {
			drawWhiteType(canvas, centerX, centerY);
		}
	}
	
	private void drawWhiteType(Canvas canvas,float centerX,float centerY){
		// Shadow blur and y-offset grow from 2dp at the resting radius to 5dp at the focus radius;
		// scale 0.5, for example, gives 2dp + 1.5dp = 3.5dp.
		float scale = getRadiusRadio();
        float radius=twoDp +threeDp*scale;
        mNormalPaint.setShadowLayer(radius, 0, radius, Color.argb(0x3d, 0, 0, 0));
        if (isEnabled()) {
            mNormalPaint.setColor(Color.WHITE);       
        }else {
        	mNormalPaint.setColor(mGreenColor);
		}
        canvas.drawCircle(centerX, centerY, mThumbCurrentRadius, mNormalPaint);
        canvas.drawCircle(centerX, centerY, mThumbCurrentRadius, mFramePaint);
	}
	
	private void drawQuadType(Canvas canvas,float centerX,float centerY,float left,float right){
		// Progress history is recorded before this frame's parameters are set.
		lastProgress=curProgress;
		curProgress=mClickAnimProgress;
		// 绘制圆左侧的 曲线封装圆--左侧贝塞尔曲线的点
		if (drawCount>1){//第一次绘制的时候动画还没走完

			// isFocuse is true while dragging, or from the start of a travel animation until its
			// last frame.
			if (isFocuse == true) {
				// Edge zones of 13dp inside each limit. If 13dp is 39px and the right limit is
				// 300px, x = 261, and a centre at 280 gives j = 19/39 ≈ 0.49, which fades the
				// right tail as the thumb nears that end.
				float x = right - mEndColPToCircleDis;
				float y = left + mEndColPToCircleDis;
				if (centerX >= x) {//分贝塞尔的起点和圆心的中间过程和起点到边的过程
					float j = (centerX - x) / mEndColPToCircleDis;
					setLeftQuadMiss(j);
				} else if (centerX <= y) {
					float k = (y - centerX) / mEndColPToCircleDis;
					setRightQuadMiss(k);
				} else {//表示从圆心到起点的过程
					setDragParam();
				
				}
				
			} else if (isMoveAnimRun == false) {
				mClickAnimProgress=0.0f;
				mThumbRadiusAnimator.startAnimation(mDiscreteMode ? 0 : mThumbRadius);
				isMoveAnimRun = true;
			} else {//圆缩小的过程				
				setScaleToLittleParams();
			}
		}
				
		// When disabled the paint keeps the last line colour set in draw, which is mGreenColor in
		// every disabled case.
		if (isEnabled()) {
            mPaint.setColor(mCircleColor);
        }
		
		// The tail is painted first so that the circle covers its inner edge.
		drawQuad(canvas, centerX, centerY);
		// 绘制圆
		canvas.drawCircle(centerX, centerY, mThumbCurrentRadius, mPaint);
	}	
	private void drawQuad(Canvas canvas,float centerX,float centerY){
		// 绘制圆左侧的 曲线封装圆--左侧贝塞尔曲线的点
		float circleOffy = mThumbCurrentRadius * lefttempColPInCirOffset;
		float circleOffx = (float) Math.sqrt(mThumbCurrentRadius * mThumbCurrentRadius - circleOffy * circleOffy);
		
		PointF colCenter = new PointF();		
		colCenter.x =centerX-circleOffy;
		colCenter.y =centerY-circleOffx;//上左侧控制点
		
		PointF colCenter1 = new PointF();		
		colCenter1.x =centerX-circleOffy;
		colCenter1.y =centerY+circleOffx;//下左侧控制点
		
		// 起点
		PointF startPoint = new PointF();
		// Tail tip, on the centre line, one radius plus the current extension left of the centre.
		startPoint.x = centerX - mThumbCurrentRadius - lefttempEndColPToCircleDis;
		startPoint.y = centerY;
		
		//循环的终点左侧控制点之一
		jPoint=LineUtils.getLinePoint(startPoint.x, startPoint.y, colCenter.x, colCenter.y, mColPDisStartPDis, true);
		PointF colCenterOut0 =new PointF();
		// The top control point moves right and down by the offset, and the bottom one (below)
		// moves right and up, pulling both curves toward the axis.
		colCenterOut0.x=jPoint.x+lefttempColPOffLineDis;
		colCenterOut0.y=jPoint.y+lefttempColPOffLineDis;
		
		//循环的终点左侧控制点之二
		jPoint=LineUtils.getLinePoint(startPoint.x, startPoint.y, colCenter1.x, colCenter1.y, mColPDisStartPDis, true);
		PointF colCenterOut1 =new PointF();
		colCenterOut1.x=jPoint.x+lefttempColPOffLineDis;
		colCenterOut1.y=jPoint.y-lefttempColPOffLineDis;
		
		// 绘制圆右侧的 曲线封装圆--右侧贝塞尔曲线的点
		float circleOffyr = mThumbCurrentRadius * righttempColPInCirOffset;
		float circleOffxr = (float) Math.sqrt(mThumbCurrentRadius * mThumbCurrentRadius - circleOffyr * circleOffyr);
		
		// 结束点
		float endX = centerX + mThumbCurrentRadius + righttempEndColPToCircleDis;
		jPoint=LineUtils.getLinePoint(endX, centerY, centerX+ circleOffyr, centerY - circleOffxr, mColPDisStartPDis, false);
		jPoint=LineUtils.getLinePoint(endX, centerY, centerX+ circleOffyr, centerY + circleOffxr, mColPDisStartPDis, false);

		// Outline: top side point, curve to the tip, curve to the bottom side point, then a
		// straight line back up; filled with the thumb colour.
		mQuadPath.reset();
		mQuadPath.moveTo(colCenter.x, colCenter.y);
		mQuadPath.quadTo(colCenterOut0.x, colCenterOut0.y, startPoint.x, startPoint.y);
		mQuadPath.quadTo(colCenterOut1.x, colCenterOut1.y, colCenter1.x, colCenter1.y);
		mQuadPath.lineTo(colCenter.x, colCenter.y);
		canvas.drawPath(mQuadPath, mPaint);
	}
	
	/**
	 * Shrink: progress 0 gives k 0.2, extension 13dp and offset 4dp (full tail); progress 1 gives
	 * k 1, extension 0 and offset 0, so the tail collapses into the circle.
	 */
	private void setScaleToLittleParams(){
		lefttempColPInCirOffset=mColPInCirOffset+(1-mColPInCirOffset)*mClickAnimProgress;
		lefttempEndColPToCircleDis=mEndColPToCircleDis-mEndColPToCircleDis*mClickAnimProgress;
		lefttempColPOffLineDis=mColPOffLineDis-mColPOffLineDis*mClickAnimProgress;

		
		righttempColPInCirOffset=lefttempColPInCirOffset;
		righttempEndColPToCircleDis=lefttempEndColPToCircleDis;
	}
	/**
	 * Progress 0 gives k 1 with no extension or offset; progress 1 gives k 0.8, extension 13dp and
	 * offset 4dp.
	 */
	private void setDragParam() {
		
		lefttempColPInCirOffset = 1-mColPInCirOffset * mClickAnimProgress;
		lefttempEndColPToCircleDis = mEndColPToCircleDis* mClickAnimProgress;
		lefttempColPOffLineDis = mColPOffLineDis* mClickAnimProgress;
		
		righttempColPInCirOffset=lefttempColPInCirOffset;
		righttempEndColPToCircleDis=lefttempEndColPToCircleDis;

	}

	/**
	 * Used near the left limit. The right tail follows progress, and the left tail goes from the
	 * base shape at value 0 to fully collapsed at value 1.
	 */
	private void setRightQuadMiss(float value){
		//右侧贝塞尔多移动 锚点继续在X轴旋转 
		//value 移动的初试锚点 0-1 mClickAnimProgress从 滚动纵坐标0-1
		righttempColPInCirOffset=1-mColPInCirOffset*mClickAnimProgress;
		righttempEndColPToCircleDis=mEndColPToCircleDis*mClickAnimProgress;

		lefttempColPInCirOffset=mColPInCirOffset+(1-mColPInCirOffset)*value;
		lefttempEndColPToCircleDis=mEndColPToCircleDis-mEndColPToCircleDis*value;
		lefttempColPOffLineDis=mColPOffLineDis-value*mColPOffLineDis;
		
	}
	
	/**
	 * Mirror of setRightQuadMiss, used near the right limit: the left tail follows progress and
	 * the right tail collapses as value reaches 1.
	 */
	private void setLeftQuadMiss(float value){
		//锚点纵轴，右侧贝塞尔横轴位移 
		//左侧贝塞尔正在走
		lefttempColPInCirOffset=1-mColPInCirOffset*mClickAnimProgress;
		lefttempEndColPToCircleDis=mEndColPToCircleDis*mClickAnimProgress;
		lefttempColPOffLineDis=mColPOffLineDis*mClickAnimProgress;
		//右侧贝塞尔移动
		righttempColPInCirOffset=mColPInCirOffset+(1-mColPInCirOffset)*value;
		righttempEndColPToCircleDis=mEndColPToCircleDis-value*mEndColPToCircleDis;

	}
	
	
	// Save state.
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);

		// Only the position is saved; range, type and radius are not, so the restored value
		// depends on the range in force at restore time.
		ss.position = getPosition();

		return ss;
	}

	// Restore state.
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast assumes the state came from onSaveInstanceState here.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		// Restores without animation; the position listener fires if the value differs.
		setPosition(ss.position, false);

		requestLayout();
	}

	/**
	 * Parcel layout is the super state followed by one float; writeToParcel and the Parcel
	 * constructor must keep this order.
	 */
	static class SavedState extends BaseSavedState {
		float position;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			position = in.readFloat();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeFloat(position);
		}

		@Override
		public String toString() {
			return "Slider.SavedState" + ('{' + Integer.toHexString(System.identityHashCode(this)) + " pos=" + position + '}');
		}

		/**
		 * Parcelable looks the creator up by the field name CREATOR.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	// Travel animation.
	class ThumbMoveAnimator implements Runnable {
		float startPosition;
		float targetPosition;
		float startFillPercent;
		float targetFillPercent;

		long startTime;
		int duration;

		boolean running = false;

		private ThumbMoveAnimator() {
		}

		public boolean isRunning() {
			return running;
		}

		public float getPosition() {
			return targetPosition;
		}
		
		
		// reset the animator
		public void resetAnimation() {
			startTime = SystemClock.uptimeMillis();
			startPosition = mThumbPosition;
			startFillPercent = mThumbFillPercent;
			targetFillPercent = targetPosition != 0 ? 1 : 0;

			// 400ms, or 800ms in discrete mode when not dragging.
			duration = (mDiscreteMode && !mIsDragging) ? mTravelAnimationDuration + mTransformAnimationDuration *2: mTravelAnimationDuration;
		}

		// returns false if the animation terminated immediately
		public boolean startAnimation(float position) {
			// Both flags are set even on the early return, and callers such as setPosition may
			// clear isFocuse afterwards.
			isMoveAnimRun=true;
			isFocuse=true;
			if (mThumbPosition == position){
				invalidate();
				return false;
				}
			targetPosition = position;

			// getHandler is null while the view is detached, so the jump happens at once instead.
			if (getHandler() != null) {
				resetAnimation();
				running = true;
				getHandler().postAtTime(this, SystemClock.uptimeMillis() + 16);
				invalidate();

				return true;
			} else {
				// terminate immediately if not attached
				mThumbPosition = position;
				invalidate();

				return false;
			}
		}

		public void stopAnimation() {
			running = false;
			// Snaps every animated field to its end state and drops any pending frame.
			mThumbCurrentRadius = (mDiscreteMode && mIsDragging) ? 0 : mThumbRadius;
			mThumbFillPercent = targetFillPercent;
			mThumbPosition = targetPosition;
			
			if (getHandler() != null) {
				getHandler().removeCallbacks(this);
			}
			
			invalidate();
		}

		@Override
		public void run() {
			// Elapsed time over duration, capped at 1: 200ms into a 400ms run gives 0.5.
			float dt = Math.min(1, ((float) (SystemClock.uptimeMillis() - startTime)) / duration);
			float interp = mInterpolator.getInterpolation(dt);

			mClickAnimProgress=1.0f;
			mThumbPosition = (targetPosition - startPosition) * interp + startPosition;
			mThumbFillPercent = (targetFillPercent - startFillPercent) * interp + startFillPercent;

			// Radius bump. In the first 20% it grows toward r + border (dt 0.1 gives r + 1dp), and
			// max keeps it from shrinking. From 20% to 80% it is untouched, and in the last 20% it
			// falls from r + 2dp back to r.
			if (dt < 0.2) {
				mThumbCurrentRadius = Math.max(mThumbRadius + mThumbBorderSize * dt * 5, mThumbCurrentRadius);
			} else if (dt >= 0.8) {
				mThumbCurrentRadius = mThumbRadius + mThumbBorderSize * (5 - dt * 5);
			}

			// On the last frame the flags clear and stopAnimation sets running to false, so no
			// further frame is posted.
			if (dt == 1) {
				isFocuse=false;
				isMoveAnimRun=false;
				stopAnimation();
			}

			if (running) {
				if (getHandler() != null) {
					getHandler().postAtTime(this, SystemClock.uptimeMillis() + 16);
				} else {
					stopAnimation();
				}
			}

			invalidate();
		}

	}

	// Animate the thumb fill percent.
	class ThumbStrokeAnimator implements Runnable {
		/**
		 * Same frame loop as the travel animator, over mTransformAnimationDuration.
		 */
		int targetFillPercent;
		float startFillPercent;

		long startTime;

		boolean running = false;

		public void resetAnimation() {
			startTime = SystemClock.uptimeMillis();
			startFillPercent = mThumbFillPercent;
		}

		/**
		 * Returns false when the fill is already at the target, so nothing is started.
		 */
		public boolean startAnimation(int fillPercent) {
			if (mThumbFillPercent == fillPercent)
				return false;

			targetFillPercent = fillPercent;

			if (getHandler() != null) {
				resetAnimation();
				running = true;
				getHandler().postAtTime(this, SystemClock.uptimeMillis() + 16);
				invalidate();

				return true;
			} else {
				// terminate immediately if not attached
				mThumbFillPercent = targetFillPercent;
				invalidate();

				return false;
			}
		}

		public void stopAnimation() {
			running = false;
			mThumbFillPercent = targetFillPercent;

			if (getHandler() != null) {
				getHandler().removeCallbacks(this);
			}

			invalidate();
		}

		@Override
		public void run() {
			float dt = Math.min(1, ((float) (SystemClock.uptimeMillis() - startTime)) / mTransformAnimationDuration);
			float interp = mInterpolator.getInterpolation(dt);

			mThumbFillPercent = (targetFillPercent - startFillPercent) * interp + startFillPercent;

			if (dt == 1) {
				stopAnimation();
			}

			if (running) {
				if (getHandler() != null) {
					getHandler().postAtTime(this, SystemClock.uptimeMillis() + 16);
				} else {
					stopAnimation();
				}
			}

			invalidate();
		}
	}

	// Animate the current thumb radius.
	class ThumbRadiusAnimator implements Runnable {
		int targetRadius;
		float startRadius;

		long startTime;

		boolean running = false;

		/**
		 * Selects the handler-driven run() loop when true, or a ValueAnimator when false.
		 */
		boolean useSelfAnimation = false;

		public void resetAnimation() {			
			startTime = SystemClock.uptimeMillis(); //获取开机到现在毫秒数
			startRadius = mThumbCurrentRadius;
		}

		public boolean startAnimation(int thumbRadius) {
			// The start radius is captured before branching, so both paths interpolate from the
			// current radius.
			resetAnimation();
			if (useSelfAnimation) {
				return startSelfAnimation(thumbRadius);
			} else {
				return startInnerAnimation(thumbRadius);
			}

		}

		private boolean startSelfAnimation(int thumbRadius) {
			if (mThumbCurrentRadius == thumbRadius)
				return false;

			targetRadius = thumbRadius;

			if (getHandler() != null) {
				resetAnimation();
				running = true;

				getHandler().postAtTime(this, SystemClock.uptimeMillis() + 16);
				invalidate();

				return true;
			} else {
				// terminate immediately if not attached
				mThumbCurrentRadius = targetRadius;
				invalidate();

				return false;
			}
		}

		public boolean startInnerAnimation(int thumbRadius) {
			targetRadius = thumbRadius;
			// The animator's 0..100 range is ignored; only its fraction is read. It runs for 200ms
			// and eases through mInterpolator.
			ValueAnimator animator = ObjectAnimator.ofInt(0,100);		
			animator.setDuration(mTransformAnimationDuration );
			animator.setInterpolator(mInterpolator);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mClickAnimProgress=animation.getAnimatedFraction();
					// The radius moves linearly with the fraction, and the same fraction drives
					// the tail shape in drawQuadType.
					mThumbCurrentRadius = (targetRadius - startRadius)* mClickAnimProgress + startRadius;
					invalidate();
					
				}
				
			});
			animator.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					mClickAnimProgress=0.0f;
					running = true;
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					mClickAnimProgress=1.0f;
					running = false;
					mThumbCurrentRadius=targetRadius;
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {					
				}

			});
			
			animator.start();
			// Always returns true, even when the radius is already at the target.
			return true;
		}

		public void stopAnimation() {
			running = false;
			mThumbCurrentRadius =  targetRadius;

			if (getHandler() != null) {
				getHandler().removeCallbacks(this);
			}

			invalidate();
		}

		@Override
		public void run() {
			long currentUptime = SystemClock.uptimeMillis();
			// The self-animation runs on a fixed 2000ms timeline, independent of the transform
			// duration.
			mClickAnimProgress = Math.min(1, (currentUptime - startTime) / 2000.0f);
			float interp = mInterpolator.getInterpolation(mClickAnimProgress);

			mThumbCurrentRadius = (targetRadius - startRadius) * interp + startRadius;

			if (mClickAnimProgress == 1) {
				stopAnimation();
			}

			if (running) {
				if (getHandler() != null) {
					getHandler().postAtTime(this, SystemClock.uptimeMillis() + 16);
				} else {
					stopAnimation();
				}
			}

			invalidate();
		}
	}

	/**
	 * Get how far the current thumb radius lies between the normal radius and the focus radius.
	 * 
	 * @return The fraction.
	 */
	public float getRadiusRadio() {
		// 0 at the resting radius and 1 at the focus radius: 12dp gives (12 − 10)/4 = 0.5. A
		// radius below rest gives a negative value.
		return (mThumbCurrentRadius - mThumbRadius) / mRadiusOffset;
	}

	
	private void attemptClaimDrag() {
		if (getParent() != null) {
			// Stops scrolling parents from taking over the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	public boolean isLayoutRtl() {
		return ((getLayoutDirection() == LAYOUT_DIRECTION_RTL) ? true : false);
	}

	/**
	 * Positions are fractions from 0 to 1; values are the rounded values from getValue.
	 */
	public interface OnPositionChangeListener {
		public void onPositionChanged(QkSlider sender, float oldPosition, float newPosition, int oldValue, int newValue);
	}
	
	public interface OnSliderDragListener {
		/**
		 * Each value comes from getValue at the moment of the call, so it can be an animation
		 * target.
		 */
		public void onEndDrag(int newValue);
		public void onStartDrag(int newValue);
	}

	private int mGravity;

	/**
	 * Affects only taps; drag releases always call setPosition with animation.
	 */
	public void setTranvelAimEnable(boolean enable) {
		mTravelAnimEnable = enable;
	}
	/**
	 * No clamp or redraw; the position is kept, so the value shifts. For example, position 0.5
	 * with min 20 and max 100 gives 60.
	 */
	public void setMinValue(int mMinValue) {
		this.mMinValue = mMinValue;
	}
	
	public void setMaxValue(int mMaxValue) {
		this.mMaxValue = mMaxValue;
	}
	
	/**
	 * When true, taps snap to step multiples, the size estimates change, and radius targets become
	 * 0.
	 */
	private boolean mDiscreteMode = false;
	private int mStepValue;
	

}
