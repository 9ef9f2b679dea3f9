package unnamed;

/**
 * Told when a slide panel of the lock screen has settled open or closed.
 */
public interface SlideListener {
    void onOpened();

    void onClosed();
}
