/*
 * Tracks one selected integer id and reports changes to a Listener. select deselects the previous
 * id before selecting the new one, while activate and deactivate announce the current id again.
 * Listener exceptions are printed and swallowed, so the stored value is updated either way.
 */
package unnamed;

public class ValueSelector {

    /**
     * -1 means no id has been chosen yet. activate() on a new selector turns it into 0 and reports
     * onSelected(0), while deactivate() before any selection reports onDeselected(-1).
     */
    private int currentValue = -1;

    private final Listener listener;

    public ValueSelector(Listener listener) {
        this.listener = listener;
    }

    private void notifySelected(int id) {
        try {
            listener.onSelected(id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void notifyDeselected(int id) {
        try {
            listener.onDeselected(id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void activate() {
        if (currentValue == -1) {
            currentValue = 0;
        }
        notifySelected(currentValue);
    }

    public void deactivate() {
        notifyDeselected(currentValue);
    }

    public void select(int id) {
        if (currentValue != -1) {
            notifyDeselected(currentValue);
        }
        currentValue = id;
        notifySelected(currentValue);
    }

    public interface Listener {
        void onSelected(int id);
        void onDeselected(int id);
    }

}
