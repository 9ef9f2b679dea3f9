/*
 * Callback carrying a boolean result plus a separate completion notice.
 */
package unnamed;

public interface ResultCallback2 {
    void onResult(boolean result);
    void onComplete();
}
