package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.qc.sdk.yy.WebEventCallback;

/**
 * Keeps web links of an ad's landing page inside its WebView and hands other schemes (app links,
 * app store) to the system; page titles go to the page's callback.
 */
public class H5WebViewClient extends SslIgnoringWebViewClient {
    private final Activity activity;
    private final WebEventCallback callback;

    public H5WebViewClient(Activity activity, WebEventCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            QikuLogger.warn("H5WebViewClient", "no activity for " + url);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (callback != null) {
            callback.onTitle(view.getTitle());
        }
    }
}
