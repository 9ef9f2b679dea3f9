/*
 * Sends a one-shot log request to a configured URL and, when the server accepts it, deletes the
 * stored crash log.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class EventLogReporter implements EventSink {

    String url;

    boolean loaded = false;

    public EventLogReporter(String logUrl) {
        this.url = logUrl;
    }

    public void sendEvent(Context context) {
        // These guards allow one send per instance; a null context returns before the flag is set,
        // so a later call with a context can still send.
        if (loaded || TextUtils.isEmpty(url)) {
            return;
        }
        if (context == null) {
            return;
        }
        // The flag is set before the request, so a failed send is not retried by this instance.
        loaded = true;
        AdLogger.info("事件 =========================> log");
        AdRequest2 request = new AdRequest2(url);
        String requestUrl = request.getRequestUrl(context);
        DownloadInfoFetcher fetcher = new DownloadInfoFetcher();
        fetcher.fetch(context, requestUrl, request.getDeviceInfo(context).toString(), new DownloadInfoCallback<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                CrashReporter.deleteCrashLog(context);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });

    }


}
