package unnamed;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

/**
 * The settings every built-in browser page shares. init must run before getInstance.
 */
public class WebViewConfig {

    private static WebViewConfig instance;

    private WebViewConfig() {
    }

    /**
     * Creates the shared instance once and lets the pages keep their cookies.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new WebViewConfig();
        }
        CookieManager.getInstance().setAcceptCookie(true);
    }

    public static WebViewConfig getInstance() {
        return instance;
    }

    public void apply(WebSettings settings) {
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
}
