package unnamed;

import android.content.Context;

/**
 * Drives the screen-state elements as the host starts, stops, resumes and pauses the lock screen.
 */
public interface ScreenStateHandler {

    void setContext(Context context);

    void register(ScreenStateElement element);

    void unregister(ScreenStateElement element);

    void start();

    void stop();

    void resume();

    void pause();
}
