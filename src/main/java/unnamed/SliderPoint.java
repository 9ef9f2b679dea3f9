package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * A round spot of a slider: the handle the finger drags, or a target the handle is dropped on,
 * whose action then runs.
 */
public class SliderPoint {
    private final float radius;
    private final Runnable action;
    private float currentX;
    private float currentY;
    private float startX;
    private float startY;
    private float touchX;
    private float touchY;
    private boolean sliding;

    public SliderPoint(float x, float y, float radius, Runnable action) {
        this.currentX = x;
        this.currentY = y;
        this.radius = radius;
        this.action = action;
    }

    public float getCurrentX() {
        return currentX;
    }

    public float getCurrentY() {
        return currentY;
    }

    /**
     * Where the finger went down; later drags move the point by the finger's way from here.
     */
    public void setTouchPosition(float x, float y) {
        touchX = x;
        touchY = y;
        startX = currentX;
        startY = currentY;
    }

    public void dragTo(float x, float y) {
        currentX = startX + x - touchX;
        currentY = startY + y - touchY;
    }

    public void enterSlideState() {
        sliding = true;
    }

    public void exitSlideState() {
        sliding = false;
    }

    public boolean contains(float x, float y) {
        float dx = x - currentX;
        float dy = y - currentY;
        return dx * dx + dy * dy <= radius * radius;
    }

    public void performAction() {
        if (action != null) {
            action.run();
        }
    }

    /**
     * Moves the point to (x, y) in 200 ms, then tells the callback.
     */
    public void animateTo(final float x, final float y, final Slider slider, final Slider.AnimationCallback callback) {
        final float fromX = currentX;
        final float fromY = currentY;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                currentX = fromX + (x - fromX) * f;
                currentY = fromY + (y - fromY) * f;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onAnimationEnd(slider);
                }
            }
        });
        animator.start();
    }
}
