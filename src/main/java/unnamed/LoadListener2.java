/*
 * Callback pair for a finished load: onSuccess gets the key, request code and result text, and
 * onFailure gets the error text.
 */
package unnamed;

public interface LoadListener2 {
	void onSuccess(String key, int reqCode, String result);

	void onFailure(String key, int reqCode, String error);
}
