package unnamed;

import android.graphics.Rect;
import android.view.View;

/**
 * A view counts as visible when it is attached, shown and at least half of it is on the screen.
 */
public class DefaultVisibilityChecker implements ViewVisibilityChecker {
    @Override
    public boolean isVisible(View view) {
        if (view == null || !view.isShown() || view.getWindowToken() == null) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long shown = (long) rect.width() * rect.height();
        long total = (long) view.getWidth() * view.getHeight();
        return total > 0 && shown * 2 >= total;
    }
}
