/*
 * Listener for load-more tasks, adding a failure callback to RingListView.
 */
package unnamed;

public interface SearchMoreListener extends RingListView {

    void onLoadFailed();

}
