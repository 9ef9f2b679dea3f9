package unnamed;

/**
 * Steps of loading the next page: loadNextPage starts it, onPreLoadMore runs first, onLoadMore
 * in the background, and onPostLoadMore gets its result.
 */
public interface PagerController {
    void onPostLoadMore(int result);
    void loadNextPage();
    void onPreLoadMore();
    int onLoadMore();
}
