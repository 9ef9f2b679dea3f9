package unnamed;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Cancels on every SSL error, so pages with unverifiable certificates never load.
 */
public class SslIgnoringWebViewClient extends WebViewClient {

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Refuse to load pages whose certificate cannot be verified
        handler.cancel();
    }
}
