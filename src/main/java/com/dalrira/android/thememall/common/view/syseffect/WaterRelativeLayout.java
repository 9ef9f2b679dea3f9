/*
 * Draws a translucent circle that grows from where a touch ends until it covers the view, and only
 * then performs the click. onTouchEvent records the centre and the farthest-corner distance,
 * performClick only requests a redraw, and dispatchDraw enlarges the circle every 20 ms and fires
 * the real click when it is done. A TouchLock keyed by view id lets one view at a time own the
 * gesture; each instance registers its own lock unless registerCallback shares one.
 */
package com.dalrira.android.thememall.common.view.syseffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class WaterRelativeLayout extends RelativeLayout {

	private float mRevealRadius = 1;
	private float centerX;
	private float centerY;
	private Paint mPaint;
	private float maxRadius;

	private TouchLock callback;
	private int count = 1;

	public interface TouchLock {
		boolean tryAcquire(int owner); // owner应该为发起touch事件的view的id
		int getOwner();
		void release();
	}

	/**
	 * An owner of 0 means free, so tryAcquire succeeds only while no id holds the lock.
	 */
	TouchLock touchLock = new TouchLock() {

		private int owner;

		@Override
		public boolean tryAcquire(int owner) {
			if (this.owner == 0) {
				this.owner = owner;
				return true;
			} else {
				return false;
			}
		}

		@Override
		public int getOwner() {
			return owner;
		}

		@Override
		public void release() {
			owner = 0;
		}
	};


	public WaterRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mPaint = new Paint();
		mPaint.setColor(Color.argb(170, 255, 255, 255));
		mPaint.setAntiAlias(true);
		registerCallback(touchLock);
	}

	public void setWaterColor(int color){
		mPaint.setColor(color);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (callback != null) {
			int owner = callback.getOwner();
			if (owner == 0) {
				callback.tryAcquire(getId());
			} else if (callback.getOwner() != getId()) {
				return false;
			}
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP
				&& count == 1 ) {
			centerX = event.getX();
			centerY = event.getY();
			
			mRevealRadius = 1;
			// Tap at (50, 30) in a 200×100 view: mw is 150, mh is 70, maxRadius is about 165.5.
			float mw = Math.max(centerX, getWidth() - centerX);
			float mh = Math.max(centerY, getHeight() - centerY);
			
			maxRadius = (float) Math.sqrt(mw * mw + mh * mh);
			callback.release();
		}
		if(event.getAction() == MotionEvent.ACTION_CANCEL){
			callback.release();
		}

		return super.onTouchEvent(event);
	}

	public WaterRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaterRelativeLayout(Context context) {
		this(context, null);
	}
	
	public void registerCallback(TouchLock cb) {
		callback = cb;
	}

	/**
	 * Only the redraw happens here; the superclass click runs later from dispatchDraw once the
	 * circle is full.
	 */
	@Override
	public boolean performClick() {
		invalidate();
		{
			return false;
		}
	}
	
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Subtracting (count-1)², the last step added, tests the radius just drawn (1, 2, 6, 15,
		// 31…). While idle, count is 1, so nothing is drawn.
		if (mRevealRadius - (count - 1) * (count - 1) > maxRadius) {
			if (count != 1) {
				count = 1;
				
				invalidate();
				super.performClick();
				if (callback != null)
					callback.release();
				
			}
			return;
		}

		canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight());
		canvas.drawCircle(centerX, centerY, mRevealRadius, mPaint);
		canvas.restore();
		
		mRevealRadius = mRevealRadius + count * count;
		count++;

		postInvalidateDelayed(20);
	}
}
