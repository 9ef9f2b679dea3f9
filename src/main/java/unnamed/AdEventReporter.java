/*
 * Forwards ad events to the QDasReporter singleton, one reporter call per public method. Methods
 * that report requests, shows, clicks, fills and request outcomes also pass the fixed string from
 * getProductId. The bean-based ones also add an ad name read from the bean's ad info extras.
 */
package unnamed;

import android.content.Context;

import com.dalrira.android.show.ad.domestic.core.AdBean;

public class AdEventReporter {

    public static void reportEvent(Context context, String value) {
        QDasReporter.getInstance().reportAdRequest(context, value, getProductId());
    }

    public static void reportEventForBean(Context context, String value, AdBean bean) {
        QDasReporter.getInstance().reportAdShow(context, value, getProductId(), extractAdName(bean));
    }

    public static void reportClickForBean(Context context, String value, AdBean bean) {
        QDasReporter.getInstance().reportAdClick(context, value, getProductId(), extractAdName(bean));
    }

    public static void reportCloseForBean(Context context, String value, AdBean bean) {
        QDasReporter.getInstance().reportAdFill(context, value, getProductId(), extractAdName(bean));
    }

    public static void reportEventForBeanWithExtra(Context context, String value,
                                                   AdBean bean, String extra) {
        QDasReporter.getInstance().reportAdRequestSuccess(context, value, getProductId(), extractAdName(bean), extra);
    }

    /**
     * Any exception yields an empty name: a null bean or null ad info throws NullPointerException,
     * and a non-String "adName" extra throws ClassCastException. A missing extra gives null, not
     * an empty string. AdManager passes null beans, so its events carry an empty name.
     */
    private static String extractAdName(final AdBean bean) {
        try {
            return (String) bean.getAdInfo().getExtra("adName");
        } catch (Exception e) {
            return "";
        }
    }

    public static void reportEventWithValue(Context context, String value, String value2) {
        QDasReporter.getInstance().reportAdRequestFail(context, value, getProductId(), value2);
    }

    public static void reportClickWithValue(Context context, String value, String value2) {
        QDasReporter.getInstance().reportFreeTrialVideo(context, value, value2);
    }

    public static void reportCloseWithValue(Context context, String value, String value2) {
        QDasReporter.getInstance().reportPaidTrialVideo(context, value, value2);
    }

    public static void reportEventWithDuration(Context context, String value, long duration) {
        // The duration is sent as its decimal text, so 1500 becomes "1500".
        QDasReporter.getInstance().reportPaidThemeTrial(context, value, String.valueOf(duration));
    }

    private static String getProductId() {
        return "chaomeng";
    }
}
