package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

/**
 * 颜色处理相关的操作方法集合
 */
public class ColorUtil {

    private static final String TAG = "ColorUtil";
    private static int lerp(int a, int b, float t) {
        return Math.round(a + (b - a) * t);
    }


    /**
     * Blend {@code min} and {@code max} using the given ratio.
     *
     * @param min the first color
     * @param max the second color
     * @param ratio 0.0 will return {@code min}, 1.0 will return {@code max},
     *              0.5 will return a mix of the provided colors.
     * @return A color that blends the two provided colors
     */
    public static int blendColor(int min, int max, float ratio) {
        if (min == max) {
            return max;
        }
        if (ratio == 0.0f) {
            return min;
        }
        if (ratio == 1.0f) {
            return max;
        }
        return Color.argb(lerp(Color.alpha(min), Color.alpha(max), ratio), lerp(Color.red(min),
            Color.red(max), ratio), lerp(Color.green(min), Color.green(max), ratio),
            lerp(Color.blue(min), Color.blue(max), ratio));
    }


    /**
     * 根据定制的透明度更新颜色
     */
    public static int withAlpha(int color, float alpha) {
        int a = Math.round(Color.alpha(color) * alpha);
        return (color & 0x00ffffff) | (a << 24);
    }

    /**
     * 根据资源id获取颜色值
     */
    public static int getColorResource(Context context, int resId) {
        int color = Color.BLACK;

        if (resId > 0 && context != null) {
            try {
                Resources res = context.getResources();
                color = res.getColor(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return color;
    }
}
