/*
 * Sends one report to a URL built by AdRequest2: send runs once per instance and marks itself sent
 * before any request, then posts the device info through DownloadInfoFetcher and sends again on
 * failure.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class ReportSender implements EventSink {
    public String url = "";

    public ReportSender(String url) {
        this.url = url;
    }

    /**
     * Set before the request, so a failed send is not started again by another send call.
     */
    boolean sent = false;

    public void send(final Context context) {
        if (sent) {
            return;
        }
        // A null context returns before sent is set, so a later call can still try.
        if (context == null) {
            return;
        }
        sent = true;
        AdLogger.info("事件 =========================>12");
        final AdRequest2 request = new AdRequest2(url);
        // This local url shadows the field and holds the full request URL.
        final String url = request.getRequestUrl(context);
        if (!TextUtils.isEmpty(url)) {
            sendReport(context, url, request);
        }
    }

    int retryCount = 0;
    long startTime = System.currentTimeMillis();

    // Retries once on failure
    private void sendReport(final Context context, final String url, final AdRequest2 request) {
        // If the failure callback arrives after fetch returns, the counter is 1 on the first
        // failure, so a second attempt runs, and a failure of that attempt finds 2 and stops.
        if (retryCount > 1) {
            return;
        }
        DownloadInfoFetcher fetcher = new DownloadInfoFetcher();
        fetcher.fetch(context, url, request.getDeviceInfo(context).toString(), new DownloadInfoCallback<String>() {
            @Override
            public void onSuccess(String downloadInfo) {
                super.onSuccess(downloadInfo);
            }

            @Override
            public void onFailure(Throwable t, int errorCode, String strMsg) {
                super.onFailure(t, errorCode, strMsg);
                sendReport(context, url, request);
            }
        });
        retryCount++;
    }
}
