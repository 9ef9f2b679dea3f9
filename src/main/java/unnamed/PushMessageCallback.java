package unnamed;

import android.content.Intent;

/**
 * Receives push messages that are not notifications; the intent carries "msgid" and "msg".
 */
public interface PushMessageCallback {
    void onMessage(Intent intent);
}
