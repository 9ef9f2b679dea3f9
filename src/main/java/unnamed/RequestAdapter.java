package unnamed;

/**
 * Passes download-confirm events of an ad on to the app's AdRequest.
 */
public class RequestAdapter implements AdEventListener2 {

    private final AdRequest request;

    public RequestAdapter(AdRequest request) {
        this.request = request;
    }

    /**
     * Only events that carry a pending download (a config) are passed on.
     */
    @Override
    public void handleEvent(AdRequestBuilder3 event) {
        if (request != null && event != null && event.config != null) {
            request.onDownloadConfirm(event.context, event.config);
        }
    }
}
