package unnamed;

import android.view.ViewGroup;

/**
 * Public callback interfaces for external interaction with the ad system.
 */
public class AdCallbacks {
    /** Implemented by activities that react to the ad being closed. */
    public interface CloseListener {
        void onClosed();
    }

    public interface ViewListener {
        void onViewAttached(ViewGroup container);
        void onDismiss();
    }
}
