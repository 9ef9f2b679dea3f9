/*
 * Declares, without implementing them, the controls that a concrete progress drawable must supply.
 * These are progress and secondary progress as floats against a max, animation speed, stroke width
 * and colors, animation on or off, and layout direction. Animatable adds start, stop and
 * isRunning.
 */
package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * A progress drawable: determinate progress out of a max, a secondary progress, and an
 * animated indeterminate mode.
 */
public abstract class BaseProgressDrawable extends Drawable implements Animatable {

    public abstract int getProgressMode();

    public abstract float getProgress();

    public abstract void setProgress(float progress);

    public abstract float getSecondaryProgress();

    public abstract void setSecondaryProgress(float secondaryProgress);

    public abstract void travelSpeed(int speed);

    public abstract void strokeSize(int size);

    /**
     * Varargs, so callers may pass one color, several, or none.
     */
    public abstract void strokeColors(int... colors);

    public abstract float getMax();

    public abstract void setMax(float max);

    public abstract void setHasAnimation(boolean hasAnimation);

    public abstract void setCustomLayoutDirection(int direction);
}
