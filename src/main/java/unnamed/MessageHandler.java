package unnamed;

import android.os.Message;

/**
 * Handles the activity lifecycle messages of a hooked main-thread handler.
 */
public interface MessageHandler {
    void handleTokenMessage(Message message);

    void onResumeMessage(Message message);

    void onStopMessage(Message message);

    void onDestroyMessage(Message message);
}
