/*
 * An AdEvent for an ad item and position, tagged with type code "0".
 */
package unnamed;

import com.qc.sdk.yy.AdItem;

public class ClickEvent extends AdEvent {
    public ClickEvent(AdItem item,String posId) {
        super(item,posId);
        type = "0";
    }
}
