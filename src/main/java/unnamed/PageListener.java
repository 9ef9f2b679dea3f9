/*
 * Callbacks for page scroll progress, page selection and finishing.
 */
package unnamed;

public interface PageListener {
    void onPageScrolled(boolean isDragScroll, int progress);
    void onFinish();
    void onPageSelected(int position, boolean isDragScroll);
}
