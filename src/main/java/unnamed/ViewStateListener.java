package unnamed;

/**
 * Told when a view of the lock screen is shown or hidden, with the view's id.
 */
public interface ViewStateListener {

    void onShown(int id);

    void onHidden(int id);
}
