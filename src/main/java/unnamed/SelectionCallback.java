package unnamed;

/**
 * Steps of the first data load: startInit starts it, onPreInit runs first, onInit in the
 * background, and onPostInit gets its result.
 */
public interface SelectionCallback {
    void onPostInit(int result);
    void startInit();
    void onPreInit();
    int onInit();
}
