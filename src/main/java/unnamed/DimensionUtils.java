/*
 * Converts between px, dp and sp using the context's DisplayMetrics, and scales values designed
 * for a 720x1280 layout to the device screen. Every public converter routes through convertUnit
 * with a unit code and casts the float result to int, which truncates toward zero. The width and
 * height scale factors are computed once and cached in static fields. Later size or density
 * changes are therefore not picked up unless those fields are set back to null.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DimensionUtils {

    public static final float DESIGN_WIDTH = 720f;
    public static final float DESIGN_HEIGHT = 1280f;
    public static final float SCALE_FACTOR = 2.0f;

    public static Float cachedWidthScale = null;
    public static Float cachedHeightScale = null;

    /**
     * Codes 1 and 2 equal TypedValue's dip and sp unit constants and are passed straight to
     * applyDimension. The other codes are understood only by convertUnit.
     */
    private static final int UNIT_DIP = 1;
    private static final int UNIT_SP = 2;
    private static final int UNIT_DENSITY_DP = 6;
    private static final int UNIT_SCALED_SP = 7;
    private static final int UNIT_HEIGHT_SCALED_PX = 8;
    private static final int UNIT_HEIGHT_SCALED = 9;
    private static final int UNIT_WIDTH_SCALED = 10;

    private static float convertUnit(Context context, int toUnit, float value, DisplayMetrics metrics) {
        switch (toUnit) {
            case UNIT_DIP:
            case UNIT_SP: {
                return TypedValue.applyDimension(toUnit, value, metrics);
            }
            case UNIT_DENSITY_DP: {
                return value / metrics.density;
            }
            case UNIT_SCALED_SP: {
                return value / metrics.scaledDensity;
            }
            case UNIT_HEIGHT_SCALED: {
                return value * getHeightScale(context);
            }
            case UNIT_HEIGHT_SCALED_PX: {
                return TypedValue.applyDimension(UNIT_DIP, value * getHeightScale(context), metrics);
            }
            case UNIT_WIDTH_SCALED: {
                return TypedValue.applyDimension(UNIT_DIP, value * getWidthScale(context), metrics);
            }
            // Any code not listed here yields 0.
            default:
                return 0.0f;
        }
    }

    public static int dipToPx(Context context, float dpValue) {
        return (int) convertUnit(context, UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, float spValue) {
        return (int) convertUnit(context, UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Truncation happens after dividing: 1080 px at density 2.75 is about 392.7 dp, and the method
     * returns 392.
     */
    public static int pxToDp(Context context, float pxValue) {
        return (int) convertUnit(context, UNIT_DENSITY_DP, pxValue, context.getResources().getDisplayMetrics());
    }

    public static int pxToSp(Context context, float pxValue) {
        return (int) convertUnit(context, UNIT_SCALED_SP, pxValue, context.getResources().getDisplayMetrics());
    }

    public static int widthScaledToPx(Context context, float pxValue) {
        return (int) convertUnit(context, UNIT_WIDTH_SCALED, pxValue, context.getResources().getDisplayMetrics());
    }

    public static int heightScaledToPx(Context context, float pxValue) {
        return (int) convertUnit(context, UNIT_HEIGHT_SCALED_PX, pxValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the value times the height scale with no dp-to-px step. With a scale of 1.25, an
     * input of 100 gives 125.
     */
    public static int heightScaledUnitToPx(Context context, float pxValue) {
        return (int) convertUnit(context, UNIT_HEIGHT_SCALED, pxValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Equals the screen width in dp divided by 360, the design width over the factor 2. A 1080 px
     * screen at density 3 is 360 dp, giving 1.0, so widthScaledToPx(context, 100) returns 300 px.
     */
    public static float getWidthScale(Context context) {
        if (cachedWidthScale == null) {
            cachedWidthScale = (getScreenWidthPx(context) * SCALE_FACTOR) / (getDensity(context) * DESIGN_WIDTH);
        }

        return cachedWidthScale;
    }

    /**
     * Uses the same scheme as the width: screen height in dp divided by 640. A 2400 px screen at
     * density 3 is 800 dp, giving 1.25.
     */
    public static float getHeightScale(Context context) {
        if (cachedHeightScale == null) {
            cachedHeightScale = (getScreenHeightPx(context) * SCALE_FACTOR) / (getDensity(context) * DESIGN_HEIGHT);
        }

        return cachedHeightScale;
    }

    public static int getScreenWidthDp(Context context) {
        return pxToDp(context, getScreenWidthPx(context));
    }

    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightDp(Context context) {
        return pxToDp(context, getScreenHeightPx(context));
    }

    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
