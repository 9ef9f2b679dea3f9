package unnamed;

/**
 * Callbacks a ring list screen exposes for toasts, selection, item updates, empty and error
 * states, and hiding the loading indicator.
 */
public interface RingListView {
    void showToast(String msg);
    void setSelectedPosition(int position);
    void updateItem(RingItem ringItem, boolean isOperational);
    void showEmpty();
    void showErrorMessage(int titleId);
    void hideLoading();
}
