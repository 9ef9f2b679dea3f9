package unnamed;

import android.content.Context;

/**
 * Gives the icons of the icon elements registered with it, and tells its view state listeners
 * when their views are shown or hidden.
 */
public interface IconProvider {

    void setContext(Context context);

    void register(IconElement element);

    void unregister(IconElement element);

    void addListener(ViewStateListener listener);

    void removeListener(ViewStateListener listener);
}
