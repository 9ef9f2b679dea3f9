/*
 * Computes the touch area of a view grown by a configured margin, and checks or drops a cached
 * asset for the slot key. getHitRect clamps the area to the screen when the target has a Context,
 * and otherwise grows the bounds without limits.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

public class ClickAreaCalculator {

    String key;

    int type;

    int margin;

    public ClickAreaCalculator(AdSlotInfo2 slotInfo) {
        this.type = slotInfo.type;
        this.margin = slotInfo.margin;
        this.key = slotInfo.key;
    }

    private Rect clampToScreen(Context context, Rect visibleRect) {
        int screenW = DimensionUtils.getScreenWidthPx(context);
        int screenH = DimensionUtils.getScreenHeightPx(context);

        // Example: margin 10 and bounds (5,20,1075,500) on a 1080x1920 screen give
        // (0,10,1080,510); left and top never go below 0.
        int left = Math.max(visibleRect.left - margin, 0);
        int top = Math.max(visibleRect.top - margin, 0);
        // Right and bottom are capped only when the screen size is positive, so a zero size leaves
        // them unclamped.
        int right = (screenW > 0 && (visibleRect.right + margin) > screenW) ?
                screenW : visibleRect.right + margin;
        int bottom = (screenH > 0 && (visibleRect.bottom + margin) > screenH) ?
                screenH : visibleRect.bottom + margin;

        return new Rect(left, top, right, bottom);
    }

    private Rect expandRect(Rect visibleRect) {
        // With no clamping, the result can have negative edges.
        return new Rect(visibleRect.left - margin, visibleRect.top - margin, visibleRect.right + margin, visibleRect.bottom + margin);
    }

    public Rect getHitRect(TouchTarget touchTarget) {
        Rect visibleRect = touchTarget.getBounds();
        if (touchTarget.getContext() != null) {
            return clampToScreen(touchTarget.getContext(), visibleRect);
        } else {
            return expandRect(visibleRect);
        }
    }

    public boolean isCached(Context context) {
        if (context == null || TextUtils.isEmpty(key) || type == 0) {
            return false;
        }

        return AssetCache.getInstance().contains(context, key, type);
    }

    public void removeCache(Context context) {
        if (context != null && !TextUtils.isEmpty(key)) {
            AssetCache.getInstance().remove(context, key);
        }
    }

}
