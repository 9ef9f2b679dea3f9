package unnamed;

/**
 * Selection tracking by item position, including bulk delete.
 */
public interface SelectionCallback {
    void setSelected(int position);
    void clearSelection();
    void deleteSelected();
    int getSelectedCount();
}
