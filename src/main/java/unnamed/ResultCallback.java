/*
 * Receives either a JSON result with its index or an error code.
 */
package unnamed;

public interface ResultCallback {
    void onSuccess(String json, int startIndex, String statusMsg);

    void onFailure(String errorMsg, int errorCode, String statusMsg);
}
