/*
 * Receives batches of added or removed names and a request to clear the current selection.
 */
package unnamed;

import java.util.List;

public interface ListCallback {
    void onItemsAdded(List<String> names);
    void onItemsRemoved(List<String> names);
    void clearSelection();
}
