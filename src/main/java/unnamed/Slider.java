package unnamed;

import android.view.View;

import java.util.ArrayList;

/**
 * A slide-to-act lock screen control: a handle the finger drags from its origin and targets it can
 * be dropped on. Subclasses react to press, drag, release and cancel; when the handle's move back
 * (or away) ends, the slide is over.
 */
public abstract class Slider extends ElementGroup {

    /**
     * The feedback of the slider and whether a touch is going on.
     */
    public static class Controller {
        public boolean touchActive;

        public void vibrate(long millis) {
            SettingsBase.getInstance().vibrate(millis);
        }
    }

    /**
     * Told when a move of the handle has ended.
     */
    public interface AnimationCallback {
        void onAnimationEnd(Slider slider);
    }

    protected final Controller controller = new Controller();
    protected final ArrayList<SliderPoint> targets = new ArrayList<SliderPoint>();
    protected final View view;
    protected ExpressionValue originX;
    protected ExpressionValue originY;
    protected SliderPoint handle;
    protected SliderPoint activeTarget;
    protected boolean overTarget;

    protected final AnimationCallback animationCallback = new AnimationCallback() {
        @Override
        public void onAnimationEnd(Slider slider) {
            handle.exitSlideState();
            for (SliderPoint target : targets) {
                target.exitSlideState();
            }
            controller.touchActive = false;
            setPosition(handle.getCurrentX() - originX.getValue(), handle.getCurrentY() - originY.getValue());
        }
    };

    public Slider(EngineUtil context) {
        super(context);
        view = context.screen;
        originX = new ExpressionValue(context, "x", null, 0.0f, this, true);
        originY = new ExpressionValue(context, "y", null, 0.0f, this, true);
        handle = new SliderPoint(originX.getValue(), originY.getValue(), 0.0f, null);
    }

    /**
     * Moves the handle with the finger, or animated to the given point.
     */
    protected void updatePosition(float x, float y, boolean animate) {
        controller.touchActive = true;
        if (animate) {
            handle.animateTo(x, y, this, animationCallback);
        } else {
            handle.dragTo(x, y);
        }
        setPosition(handle.getCurrentX() - originX.getValue(), handle.getCurrentY() - originY.getValue());
    }

    public abstract void onPress(float x, float y);

    public abstract void onDrag(float x, float y);

    public abstract void onRelease(float x, float y);

    public abstract void onCancel();
}
