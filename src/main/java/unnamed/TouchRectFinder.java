package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the rect of an ad view that counts as its click area. Subclasses pick it from the leaf
 * views of the ad's view tree.
 */
public abstract class TouchRectFinder {
    protected final List<TouchTarget> targets = new ArrayList<>();
    protected Rect hitRect;

    public abstract boolean isTouchInside(TouchData data, TouchTarget target);

    /** The rect to use before any search; none by default. */
    public Rect findRect(TouchTarget target) {
        return null;
    }

    /** Takes the rect findRect gives, grown by offset on every side, as the hit rect. */
    protected void prepare(TouchTarget target, int offset) {
        Rect rect = findRect(target);
        if (rect != null) {
            hitRect = new Rect(rect);
            hitRect.inset(-offset, -offset);
        }
    }

    /** Collects the visible leaf views below root, replacing what was collected before. */
    protected void collectTargets(ViewGroup root) {
        targets.clear();
        addLeaves(root);
    }

    private void addLeaves(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                addLeaves(group.getChildAt(i));
            }
        } else {
            targets.add(new TouchTarget(view));
        }
    }
}
