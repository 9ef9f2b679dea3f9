/*
 * Notified when something is shown or hidden.
 */
package unnamed;

public interface VisibilityListener {
    void onShown();
    void onHidden();
}
