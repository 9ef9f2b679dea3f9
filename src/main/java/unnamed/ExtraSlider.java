/*
 * A Slider variant whose handle vibrates on press, on first entering a target and on a release
 * outside any target. A release over a target runs that target's action and, after 100 ms,
 * animates the handle to (-1, 0); otherwise the handle animates back to its origin.
 */
package unnamed;

public class ExtraSlider extends Slider {

    public static final String TAG_EX = "SliderEx";

    /**
     * Whether the handle was over a target on the previous drag, so onDrag vibrates only on
     * entering one; leaving all targets clears it.
     */
    private boolean dragActive;

    public ExtraSlider(EngineUtil engineUtil) {
        super(engineUtil);
    }

    @Override
    public void onPress(float x, float y) {
        handle.setTouchPosition(x, y);
        handle.enterSlideState();
        for (SliderPoint target: targets) {
            target.enterSlideState();
        }
        controller.vibrate(50L);
    }

    @Override
    public void onDrag(float x, float y) {
        updatePosition(x, y, false);
        overTarget = false;
        activeTarget = null;
        // There is no break, so when targets overlap, the last one in the list that contains the
        // handle becomes activeTarget.
        for (SliderPoint target: targets) {
            if (target.contains(handle.getCurrentX(), handle.getCurrentY())) {
                overTarget = true;
                activeTarget = target;
            }
        }

        if (overTarget) {
            if (!dragActive) {
                dragActive = true;
                controller.vibrate(50L);
            }
        }
        else {
            dragActive = false;
        }
    }

    @Override
    public void onRelease(float x, float y) {
        if (overTarget) {
            activeTarget.performAction();
        }
        else {
            controller.vibrate(50L);
        }

        if (overTarget) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handle.animateTo(-1.0f, 0.0f, ExtraSlider.this, animationCallback);
                }
            }, 100);
        }
        else {
            handle.animateTo(originX.getValue(), originY.getValue(), this, animationCallback);
        }
    }

    @Override
    public void onCancel() {
        controller.touchActive = false;
        handle.exitSlideState();
        for (SliderPoint target: targets) {
            target.exitSlideState();
        }
    }
}
