package unnamed;

import android.content.Context;

import com.qc.sdk.yy.AdItem;

/**
 * One event of an ad at a position; subclasses set its type and data.
 */
public class AdEvent {

    protected AdItem item;

    protected String posId;

    public String type = "";

    public String data = "";

    public AdEvent(AdItem item, String posId) {
        this.item = item;
        this.posId = posId;
    }

    public void report(Context context) {
        AdLogger.debug(posId + " event " + type + " " + data);
        AdReporter.getInstance().report(context, posId, type, item == null ? "" : item.sessionId);
    }
}
