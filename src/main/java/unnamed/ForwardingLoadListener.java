/*
 * Adapts a LoadListener2 to ResultCallback by passing each success and failure call straight
 * through with the same three arguments. The wrapped listener is used without a null check.
 */
package unnamed;

public class ForwardingLoadListener implements ResultCallback {

    private LoadListener2 listener;

    public ForwardingLoadListener(LoadListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String requestTag, int requestCode, String resultString) {
        listener.onSuccess(requestTag, requestCode, resultString);
    }

    @Override
    public void onFailure(String requestTag, int errorCode, String error) {
        listener.onFailure(requestTag, errorCode, error);
    }

}
