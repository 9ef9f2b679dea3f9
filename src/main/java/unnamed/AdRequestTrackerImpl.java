package unnamed;

import android.app.Activity;
import android.content.Context;

import com.qc.sdk.yy.AdItem;

/**
 * Tracks one position through the request and show limits kept in QcPrefs.
 */
public class AdRequestTrackerImpl implements AdRequestTracker {

    private final Context context;

    private final AdItem adItem;

    public AdRequestTrackerImpl(Activity activity, AdItem adItem) {
        this.context = activity.getApplicationContext();
        this.adItem = adItem;
    }

    @Override
    public boolean canRequest() {
        return QcPrefs.isRequestAllowed(context, context.getPackageName(), adItem.appId, adItem);
    }

    /**
     * A load has started: it counts as one request.
     */
    @Override
    public void reset() {
        QcPrefs.recordRequest(context, context.getPackageName(), adItem.appId);
    }

    /**
     * Status 1 is a shown ad.
     */
    @Override
    public void setStatus(int status) {
        if (status == 1) {
            QcPrefs.recordShow(context, context.getPackageName(), adItem.appId);
        }
    }

    @Override
    public void reportError(AdError3 error, int code) {
        new ErrorReporter(adItem.posId, "", error.getCode(), error.getMessage()).report(context);
    }
}
