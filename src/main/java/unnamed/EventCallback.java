/*
 * Receives an event name together with a Bundle of extra data.
 */
package unnamed;

import android.os.Bundle;

/**
 * 事件回调
 */
public interface EventCallback {

    void onEvent(String event, Bundle bundle);

}
