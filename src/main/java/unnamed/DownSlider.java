/*
 * Turns a group of elements into a pull-down panel driven by gesture callbacks. onDown accepts
 * touches inside the scaled rectangle read in parse, onMove pauses pausable children, and onUp
 * moves the group down by the drag distance. onLongPress then animates the group fully open or
 * back to zero, depending on slideThreshold. Opening marks the panel expanded and tells the host
 * and the listener; restore later animates it shut and resumes the children, while onFling snaps
 * it closed without any notification.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.quadetia.element.PausableElement;

import org.xmlpull.v1.XmlPullParser;

public class DownSlider extends ElementGroup implements GestureListener {

    /**
     * Name of the tag, in XML
     */
    public static final String NAME = "SliderDown";

    /**
     * Length of the closing animation run by restore, in milliseconds.
     */
    public static final int CLOSE_DURATION_MS = 480;

    /**
     * Boundary
     */
    private float leftBound;
    private float topBound;
    private float rightBound;
    private float bottomBound;

    /**
     * Drag offset recorder
     */
    private float dragStartY;
    /**
     * Offset in pixels the panel must reach before onLongPress opens it fully: 48
     * density-independent units, so 96 pixels at density 2.0.
     */
    private float slideThreshold;

    /**
     * Status
     */
    private boolean expanded;
    private SlideListener listener;

    public DownSlider(EngineUtil context) {
        super(context);
        this.slideThreshold = 48 * context.appContext.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean parse(XmlPullParser xpp, String tagName) {
        try {
            // Each bound is multiplied by engineUtil.scale, so left="10" at scale 1.5 becomes 15.
            // A missing attribute makes Float.parseFloat throw, and the Throwable catch turns that
            // into false before super.parse reads the children.
            leftBound = Float.parseFloat(xpp.getAttributeValue(null, "left")) * engineUtil.scale;
            topBound = Float.parseFloat(xpp.getAttributeValue(null, "top")) * engineUtil.scale;
            rightBound = Float.parseFloat(xpp.getAttributeValue(null, "right")) * engineUtil.scale;
            bottomBound = Float.parseFloat(xpp.getAttributeValue(null, "bottom")) * engineUtil.scale;

            return super.parse(xpp, tagName);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    public void setListener(SlideListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDown(float x, float y) {
        // Only touches inside the rectangle, edges included, are accepted; an accepted touch
        // records y as the reference that onUp measures from.
        boolean inside = x >= leftBound && x <= rightBound && y >= topBound && y <= bottomBound;
        if (inside) {
            dragStartY = y;
        }
        return inside;
    }

    @Override
    public void onMove(float x, float y) {
        // Pauses child animations while dragging.

        for (AnimatedView v: children) {
            if (v instanceof PausableElement) {
                ((PausableElement) v).pauseAnimation();
            }
        }
    }

    @Override
    public void onUp(float x, float y) {

        // Only downward drags move the panel: a start of 100 and a release at 250 give 150, while
        // a release at 60 is clamped to 0.
        float dy = y - dragStartY;
        if (dy < 0) {
            dy = 0.0f;
        }
        setPosition(0.0f, dy);
    }

    @Override
    public void onLongPress(float x, float y) {
        // An offset at or above the threshold animates to the full screen height (screen_height
        // times scale), anything less back to 0; with a threshold of 96, an offset of 120 opens
        // and 50 closes.
        float from = offsetY;
        float to = offsetY >= slideThreshold ?
                Float.parseFloat(engineUtil.variables.get("screen_height")) * engineUtil.scale : 0.0f;

        final ValueAnimator animator = ValueAnimator.ofFloat(from, to)
                .setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                DownSlider.this.setPosition(0, (float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending at 0 means the panel fell back shut, so the paused children resume and no
                // open notification is sent.
                if (offsetY == 0.0f) {
                    for (AnimatedView v: children) {
                        if (v instanceof PausableElement) {
                            ((PausableElement) v).resumeAnimation();
                        }
                    }
                }
                else {
                    // The host is told first, then expanded is set so restore can close the panel,
                    // then the optional listener is called.
                    engineUtil.host.onSlideOpened();
                    expanded = true;

                    if (listener != null) {
                        listener.onOpened();
                    }
                }
            }
        });
        animator.start();
    }

    @Override
    public void onFling(float x, float y) {
        // Snaps straight back to 0 with no animation and no host or listener calls, and leaves
        // expanded unchanged.
        setPosition(0.0f, 0.0f);
        for (AnimatedView v: children) {
            if (v instanceof PausableElement) {
                ((PausableElement) v).resumeAnimation();
            }
        }
    }

    @Override
    public void onReset() {

    }

    @Override
    public boolean isInteracting() {
        // Any non-zero offset counts as an interaction in progress.
        return getOffset() != 0.0f;
    }

    public void restore() {
        // expanded is true only from the end of an opening animation in onLongPress until the end
        // of a closing one here.
        if (!expanded) {
            return;
        }

        // expanded stays true until this animation ends, so a second call meanwhile starts another
        // closing animation from the current offset; the overshoot interpolator carries the panel
        // slightly past 0 before it settles.
        final ValueAnimator animator = ValueAnimator.ofFloat(offsetY, 0.0f)
                .setDuration(CLOSE_DURATION_MS);
        animator.setInterpolator(new OvershootInterpolator(1.2f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                DownSlider.this.setPosition(0, (float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                engineUtil.host.onSlideClosed();
                expanded = false;

                for (AnimatedView v: children) {
                    if (v instanceof PausableElement) {
                        ((PausableElement) v).resumeAnimation();
                    }
                }

                if (listener != null) {
                    listener.onClosed();
                }
            }
        });
        animator.start();
    }
}
