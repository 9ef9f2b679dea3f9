/*
 * Declares one callback, onEventAsync, that receives a BusEvent; implementers supply the handling.
 */
package unnamed;

import com.dalrira.android.thememall.common.event.BusEvent;

public interface AsyncEventSubscriber {

    void onEventAsync(BusEvent event);

}
