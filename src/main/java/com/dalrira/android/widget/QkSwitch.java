/*
 * A switch-style compound button whose look comes from a SwitchDrawable that it installs at
 * construction or on a style call, and rebuilds on demand if the button drawable was replaced.
 * Touch input is handled here rather than by the base class: a tap toggles, while a horizontal
 * drag past the touch slop only moves the switch toward the side it was dragged to. The enabled,
 * clickable and focusable setters forward their flag to the drawable, and each layout pass passes
 * the layout direction to it.
 */
package com.dalrira.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;

import com.dalrira.android.widget.drawble.SwitchDrawable;

public class QkSwitch extends QkCompoundButton {
    /**
     * View-local X positions from MotionEvent.getX; downX stays fixed from ACTION_DOWN, and curX
     * holds the latest sample.
     */
    float lastX = 0;
    float curX = 0;
    float downX = 0;
    boolean isMove;

    private boolean isEnable = true;

    public QkSwitch(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public QkSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public QkSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public QkSwitch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        applyStyle(context, attrs, defStyleAttr, defStyleRes);
        // The view is drawn with a software layer rather than a hardware one.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void applyStyle(int styleRes) {
        applyStyle(getContext(), null, 0, styleRes);
    }

    private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Animation is off while the drawable is installed, so the first state shows without a
        // transition; it is switched back on afterwards.
        SwitchDrawable drawable = new SwitchDrawable(context, this);
        drawable.setInEditMode(isInEditMode());
        drawable.setAnimEnable(false);
        setButtonDrawable(drawable);
        drawable.setAnimEnable(true);

        // Re-applying the current enabled flag through the override pushes it into the new
        // drawable via updateDrawable.
        isEnable = isEnabled();
        setEnabled(isEnable);
    }

    /**
     * Same pattern as applyStyle: the state change is suppressed from animating, then animation is
     * restored for later toggles.
     */
    public void setCheckedImmediately(boolean checked) {
        if (mButtonDrawable instanceof SwitchDrawable) {
            final SwitchDrawable drawable = (SwitchDrawable) mButtonDrawable;
            drawable.setAnimEnable(false);
            setChecked(checked);
            drawable.setAnimEnable(true);
        } else {
            setChecked(checked);
        }
    }

    public void setSelectedDrawable(int drawableId) {
        getButtonDrawable().setSelectedDrawableBitmap(drawableId);
    }

    public void setSelectedDrawable(Bitmap bitmap) {
        getButtonDrawable().setSelectedDrawableBitmap(bitmap);
    }

    public void setUnSelectedDrawable(int drawableId) {
        getButtonDrawable().setUnSelectedDrawableBitmap(drawableId);
    }

    public void setUnSelectedDrawable(Bitmap bitmap) {
        getButtonDrawable().setUnSelectedDrawableBitmap(bitmap);
    }

    @Override
    public SwitchDrawable getButtonDrawable() {
        // If the button drawable has been replaced by another type, a fresh SwitchDrawable is
        // built and installed, so callers never get a cast failure. This one uses the
        // single-argument constructor, unlike applyStyle.
        if (mButtonDrawable instanceof SwitchDrawable) {
            return (SwitchDrawable) mButtonDrawable;
        }

        SwitchDrawable drawable = new SwitchDrawable(getContext());
        drawable.setInEditMode(isInEditMode());
        drawable.setAnimEnable(false);
        setButtonDrawable(drawable);
        drawable.setAnimEnable(true);
        return (SwitchDrawable) mButtonDrawable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final boolean handled;
        // All three flags must hold; otherwise the base class handles the event. When they hold,
        // every event is consumed here and the base click handling never runs.
        final boolean enableNow = isEnabled() && isClickable() && isFocusable();
        if (enableNow) {
            handled = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	lastX = event.getX();
                    curX = lastX;
                    downX = lastX;
                    isMove = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                	// lastX keeps only the previous sample; the decision at UP measures the
                	// whole drag from downX.
                	lastX = curX;
                    curX = event.getX();
                    isMove = true;
                    break;
                case MotionEvent.ACTION_UP:
                	// A tap toggles; a drag toggles only toward the side it was dragged to.
                	float dx = curX - downX;
                    // Example: with downX 100 and curX 40, dx is -60. If that is beyond the slop
                    // and the switch is checked, it toggles off; if it is already unchecked,
                    // nothing changes.
                    if (Math.abs(dx) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        toggleAndSound();
                    }else if (dx < 0 && isChecked()) {
                        toggleAndSound();
                    }else if (dx > 0 && !isChecked()){
                        toggleAndSound();
                    }
                    isMove = false;
                    break;
            }
        } else {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // The setEnabled, setFocusable and setClickable overrides each overwrite isEnable with
        // their own flag, so the drawable shows whichever of them was called last, not their
        // combination.
        this.isEnable = focusable;
        updateDrawable(this.isEnable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.isEnable = enabled;
        updateDrawable(this.isEnable);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        this.isEnable = clickable;
        updateDrawable(this.isEnable);
    }

    public void updateDrawable(boolean isEnable) {
        if (mButtonDrawable instanceof SwitchDrawable) {
            ((SwitchDrawable) mButtonDrawable).updateDrawable(isEnable);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The layout direction is re-sent on each layout, so the drawable follows direction
        // changes made after construction.
        if (mButtonDrawable != null && mButtonDrawable instanceof SwitchDrawable) {
            ((SwitchDrawable) mButtonDrawable).setDirection(getLayoutDirection());
        }
    }

    private void toggleAndSound() {
        // The click sound plays only on toggles caused by touch, not on programmatic setChecked
        // calls.
        toggle();
        playSoundEffect(SoundEffectConstants.CLICK);
    }
}
