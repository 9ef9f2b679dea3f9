package unnamed;

/**
 * Page navigation addressed by integer position, with step forward/back.
 */
public interface PagerController {
    void setCurrentPage(int position);
    void nextPage();
    void previousPage();
    int getCurrentPage();
}
