package unnamed;

import android.webkit.WebView;

/**
 * Prepares a WebView for the pages' script calls: drops the interfaces the system itself adds,
 * then hands the page the app's objects by name.
 */
public class WebViewJsHelper {

    public static void setup(WebView webView) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    public static void addJavascriptInterface(WebView webView, Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }
}
