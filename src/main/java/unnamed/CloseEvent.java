/*
 * An AdEvent for an ad item and position, tagged with type code "9".
 */
package unnamed;

import com.qc.sdk.yy.AdItem;

public class CloseEvent extends AdEvent {
    public CloseEvent(AdItem item,String posId) {
        super(item,posId);
        type = "9";
    }
}
