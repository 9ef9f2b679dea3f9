package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

public class AspectRatioMeasurer {

    private AspectRatioMeasurer() {
    }

    /**
     * Start and end padding are used so the horizontal padding stays correct in RTL layouts.
     */
    public static void applyAspectRatio(MeasureSpecPair measuredSize, float aspectRatio, View view) {
        applyAspectRatioParams(measuredSize, aspectRatio, view.getLayoutParams(),
                               ViewCompat.getPaddingStart(view) + ViewCompat.getPaddingEnd(view),
                               view.getPaddingTop() + view.getPaddingBottom()
        );
    }

    /**
     * <pre>
     *
     * 尺寸 = padding + 内容, ratio = 内容宽 / 内容高
     *
     * mh = (mw - pl - pr) / ratio + pt + pb
     * mw = (mh - pt - pb) * ratio + pl + pr
     *
     * layout_height 为 0 或 WRAP_CONTENT 时修正高度，否则 layout_width 为 0 或 WRAP_CONTENT 时修正宽度。
     *
     * </pre>
     *
     * @param measuredSize 重新设置后的size
     */
    public static void applyAspectRatioParams(MeasureSpecPair measuredSize, float ratio,
                                              ViewGroup.LayoutParams lp,
                                              int paddingLeftAndRight, int paddingTopAndBottom) {

        // A ratio of zero or less, or missing layout params, leaves both specs unchanged.
        if (ratio <= 0.0f) {
            return;
        }
        if (null == lp) {
            return;
        }

        // If both sides are auto, only the height is adjusted.
        if (isAutoSize(lp.height)) {
            final int w = View.MeasureSpec.getSize(measuredSize.widthMeasureSpec);
            // Example: width 400, horizontal padding 20, ratio 2, vertical padding 10 gives
            // (400-20)/2+10 = 200. The cast truncates.
            final int calculatedHeight = (int) ((w - paddingLeftAndRight) / ratio + paddingTopAndBottom);
            // resolveSize keeps the result within the parent's AT_MOST or EXACTLY limit. The new
            // spec is then EXACTLY, so the child cannot override it.
            final int finalHeight = View.resolveSize(calculatedHeight, measuredSize.heightMeasureSpec);
            measuredSize.heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(finalHeight, View.MeasureSpec.EXACTLY);
        } else if (isAutoSize(lp.width)) {
            final int h = View.MeasureSpec.getSize(measuredSize.heightMeasureSpec);
            final int calculatedWidth = (int) ((h - paddingTopAndBottom) * ratio + paddingLeftAndRight);
            final int finalWidth = View.resolveSize(calculatedWidth, measuredSize.widthMeasureSpec);
            //mw与mh同理！
            measuredSize.widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(finalWidth, View.MeasureSpec.EXACTLY);
        }
    }

    /**
     * @param size layout params - layout_height or layout_width
     * @return 为 0 或 WRAP_CONTENT 时返回 true
     */
    private static boolean isAutoSize(int size) {
        // 0 is a 0dp size. MATCH_PARENT does not count as auto.
        return 0 == size || ViewGroup.LayoutParams.WRAP_CONTENT == size;
    }


    /**
     * Holder for widthMeasureSpec and heightMeasureSpec.
     */
    public static class MeasureSpecPair {
        public int widthMeasureSpec;
        public int heightMeasureSpec;
    }
}
