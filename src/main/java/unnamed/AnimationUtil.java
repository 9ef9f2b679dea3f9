/*
 * Builds property animations for views: alpha fades, vertical and horizontal slides, and combined
 * alpha-plus-position moves, plus two overshoot interpolators that the slide helpers use.
 * fadeAlpha, fadeAlphaWithListener and slideTranslationY start their animator at once. Every other
 * method returns an unstarted Animator that the caller must start or combine in a set. Many
 * methods come in pairs that differ only in taking an explicit duration in milliseconds versus
 * using DEFAULT_DURATION.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class AnimationUtil {

    /**
     * Duration in milliseconds for the overloads that take no duration.
     */
    public static final int DEFAULT_DURATION = 200;

    public static void fadeAlphaWithListener(View contentView, int duration, boolean fadeIn, Animator.AnimatorListener listener) {
        // Explicit start and end values make the view jump to 0 (fade in) or 1 (fade out) first,
        // whatever its current alpha.
        ObjectAnimator anim = ObjectAnimator.ofFloat(contentView, "alpha", fadeIn ? 0f : 1f, fadeIn ? 1f : 0f);
        anim.setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
        // The listener gets this animator's start, end, cancel and repeat callbacks.
        anim.addListener(listener);
        anim.start();
    }

    public static void fadeAlpha(View contentView, int duration, boolean fadeIn) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(contentView, "alpha", fadeIn ? 0f : 1f, fadeIn ? 1f : 0f);
        anim.setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    /**
     * from and to are pixel offsets from the view's laid-out position, not absolute coordinates.
     */
    public static void slideTranslationY(View contentView, int duration, float from, float to) {
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(contentView, "translationY", from, to);
        slideAnim.setDuration(duration);
        slideAnim.setInterpolator(new DecelerateInterpolator());
        slideAnim.start();
    }

    public static Animator animateAlphaAndX(View view, float x, float alpha) {
    	return animateAlphaAndXDuration(view, x, alpha, DEFAULT_DURATION);
    }

    /**
     * Single-value holders animate from the view's current alpha and x to the targets; x is the
     * absolute position (left plus translationX), unlike the translationX variants below.
     */
    public static Animator animateAlphaAndXDuration(View view, float x, float alpha, int duration) {
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(view,
            PropertyValuesHolder.ofFloat ("alpha", alpha),
            PropertyValuesHolder.ofFloat ("x", x));

        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    public static Animator animateAlphaAndXAlt(View view, float x, float alpha) {
    	return animateAlphaAndXAltDuration(view, x, alpha, DEFAULT_DURATION);
    }

    /**
     * Produces the same animation as animateAlphaAndXDuration.
     */
    public static Animator animateAlphaAndXAltDuration(View view, float x, float alpha, int duration) {
    	Animator animator = ObjectAnimator.ofPropertyValuesHolder(view,
        		PropertyValuesHolder.ofFloat ("alpha", alpha),
        		PropertyValuesHolder.ofFloat ("x", x));
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    /**
     * Animates from the current values to the given alpha and to a translationX offset from the
     * laid-out position.
     */
    public static Animator animateAlphaAndTranslationX(View view, float translationX, float alpha, int duration) {
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(view,
            PropertyValuesHolder.ofFloat("alpha", alpha),
            PropertyValuesHolder.ofFloat("translationX", translationX));
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    public static Animator animateAlphaAndTranslationXDefault(View view, float translationX, float alpha) {
    	return animateAlphaAndTranslationXAlt(view, translationX, alpha, DEFAULT_DURATION);
    }

    /**
     * Produces the same animation as animateAlphaAndTranslationX.
     */
    public static Animator animateAlphaAndTranslationXAlt(View view, float translationX, float alpha, int duration) {
    	Animator animator = ObjectAnimator.ofPropertyValuesHolder(view,
        		PropertyValuesHolder.ofFloat("alpha", alpha),
        		PropertyValuesHolder.ofFloat("translationX", translationX));
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    public static Animator animateAlphaAndTranslationXAltDefault(View view, float translationX, float alpha) {
    	return animateAlphaAndTranslationXOther(view, translationX, alpha, DEFAULT_DURATION);
    }

    /**
     * Produces the same animation as animateAlphaAndTranslationX.
     */
    public static Animator animateAlphaAndTranslationXOther(View view, float translationX, float alpha, int duration) {
        Animator animator = ObjectAnimator.ofPropertyValuesHolder(view,
            PropertyValuesHolder.ofFloat ("alpha", alpha),
            PropertyValuesHolder.ofFloat ("translationX", translationX));
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    public static Animator fadeIn(View view) {
        return fadeInEnable(view, 1f, AnimationUtil.DEFAULT_DURATION);
    }

    /**
     * Animates alpha from its current value to the target, then enables the target view in
     * onAnimationEnd; the framework also calls onAnimationEnd after a cancel, so a cancelled fade
     * still enables it.
     */
    public static Animator fadeInEnable(View view, float alpha, int duration) {
        Animator anim = ObjectAnimator.ofFloat(view, "alpha", alpha);
        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
            }
            @Override
            public void onAnimationEnd(final Animator animation) {
                ((View)((ObjectAnimator)animation).getTarget()).setEnabled(true);
            }
            @Override
            public void onAnimationCancel(final Animator animation) {
            }
            @Override
            public void onAnimationRepeat(final Animator animation) {
            }
        });
        return anim;
    }
    
    public static Animator fadeOut(View view) {
        return fadeOutDisable(view, 0f, AnimationUtil.DEFAULT_DURATION);
    }

    /**
     * Mirror of fadeInEnable: the view is disabled at the end, so a faded-out view stops taking
     * clicks.
     */
    public static Animator fadeOutDisable(View view, float alpha, int duration) {
        Animator anim = ObjectAnimator.ofFloat(view, "alpha", alpha);
        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
            }
            @Override
            public void onAnimationEnd(final Animator animation) {
                ((View)((ObjectAnimator)animation).getTarget()).setEnabled(false);
            }
            @Override
            public void onAnimationCancel(final Animator animation) {
            }
            @Override
            public void onAnimationRepeat(final Animator animation) {
            }
        });
        return anim;
    }
    
    /**
     * Same linear fade as fadeInEnable but leaves the view's enabled state alone.
     */
    public static Animator fadeAlphaTo(View view, float alpha, int duration) {
        Animator anim = ObjectAnimator.ofFloat(view, "alpha", alpha);
        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }
    
    public static Animator slideInX(View view, float offset) {
        return translateX(view, offset, AnimationUtil.DEFAULT_DURATION);
    }

    /**
     * Moves the view to the given translationX with an overshoot, so it briefly passes the target
     * before settling on it.
     */
    public static Animator translateX(View view, float offset, int duration) {
        Animator drawerEntrance = ObjectAnimator.ofFloat(view, "translationX", offset);
        drawerEntrance.setDuration(duration);
        drawerEntrance.setInterpolator(new AdjustableOvershootInterpolator());
        return drawerEntrance;
    }

    public static Animator translateXDefault(View view, float offset) {
    	return translateXOther(view, offset, DEFAULT_DURATION);
    }

    /**
     * Produces the same animation as translateX.
     */
    public static Animator translateXOther(View view, float offset, int duration) {
    	Animator drawerEntrance = ObjectAnimator.ofFloat(view, "translationX", offset);
    	drawerEntrance.setDuration(duration);
    	drawerEntrance.setInterpolator(new AdjustableOvershootInterpolator());
    	return drawerEntrance;
    }

    /**
     * amount is the duration in milliseconds; the animated value runs from 1 to 0 and drives both
     * alpha and translationX in one update listener.
     */
    public static Animator slideOutWithFade(View view, int amount) {
        ValueAnimator va = ValueAnimator.ofFloat(1f, 0f);
        // Tension 1 gives a smaller overshoot than the default 1.4, so the value dips only
        // slightly past 0 before settling on it.
        va.setInterpolator(new AdjustableOvershootInterpolator(1f));
        va.setDuration(amount);

        final float fadeTranslation = -100;
        final View viewFinal = view;
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // translationX is -100 times the value, so it goes from -100 px at the start to 0
                // px at the end while alpha goes from 1 to 0.
                float va1Out = (Float) animation.getAnimatedValue();
                //fade out
                viewFinal.setAlpha(va1Out);

                // slide 100 px to the left
                viewFinal.setTranslationX(fadeTranslation * va1Out);
            }

        });
        return va;
    }

    /**
     * Animates the view's translationX as width times a value going from start to end.
     */
    public static Animator animateTranslationX(View view, float startTranslation, float endTranslation, int width) {
        // With width 400, start 0 and end 1, translationX goes from 0 to 400 px, briefly past 400
        // from the overshoot; the int cast drops fractional pixels.
        ValueAnimator va = ValueAnimator.ofFloat(startTranslation, endTranslation);
        va.setInterpolator(new DefaultOvershootInterpolator());

        final View viewFinal = view;
        final int widthFinal = width;

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float va1Out = (Float) animation.getAnimatedValue();
                viewFinal.setTranslationX((int) (widthFinal * va1Out));
            }

        });
        va.setDuration(DEFAULT_DURATION);
        return va;
    }

    /**
     * Overshoot curve f(t) = s^2 ((tension + 1) s + tension) + 1 with s = t - 1: it gives 0 at t =
     * 0 and 1 at t = 1 and rises above 1 near the end. With tension 1.4 at t = 0.8, s = -0.2 gives
     * 0.04 * 0.92 + 1 = 1.0368; larger tension gives a bigger overshoot.
     */
    public static class AdjustableOvershootInterpolator implements Interpolator {
        private static final float DEFAULT_TENSION = 1.4f;

        float tension;

        /**
         * The no-argument form uses tension 1.4; both constructors are package-private.
         */
        AdjustableOvershootInterpolator() {
            tension = DEFAULT_TENSION;
        }

        AdjustableOvershootInterpolator(float t) {
            tension = t;
        }

        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * ((tension + 1) * t + tension) + 1.0f;
        }
    }

    /**
     * Same curve as AdjustableOvershootInterpolator, but tension is a public field that can be
     * changed after construction instead of a constructor argument.
     */
    public static class DefaultOvershootInterpolator implements Interpolator {
        private static final float DEFAULT_TENSION = 1.4f;

        public float tension = DEFAULT_TENSION;

        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * ((tension + 1) * t + tension) + 1.0f;
        }
    }


}
