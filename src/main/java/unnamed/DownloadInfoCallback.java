package unnamed;

/**
 * Result of a DownloadInfoFetcher request, delivered on the main thread. Both methods do nothing
 * here; callers override the ones they need.
 */
public class DownloadInfoCallback<T> {

    public void onSuccess(T result) {
    }

    /**
     * errorCode is the HTTP status, or -1 when no answer came.
     */
    public void onFailure(Throwable error, int errorCode, String message) {
    }
}
