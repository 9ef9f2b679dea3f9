/*
 * Shows a web page inside the app. The launching Intent supplies the url and title extras, and the
 * content view is a BuiltInWebView built in code. initContent configures that view, wires the
 * JavaScript bridge, the chrome client and the page client, then loads the url.
 * BuiltInWebChromeClient handles the progress bar and fullscreen video, and onPause asks it to
 * leave fullscreen first. Back navigation walks the page history before closing the screen, and
 * onDestroy detaches and destroys the view.
 */
package com.dalrira.android.thememall.external.builtin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalrira.android.common.base.TitleBarActivity;
import com.dalrira.android.thememall.user.JSTransfer;

import java.lang.reflect.Method;

import unnamed.QikuLogger;
import unnamed.WebViewConfig;
import unnamed.WebViewJsHelper;

public class BuiltInBrowserActivity extends TitleBarActivity {

    public static final String TAG = "BuiltInBrowserActivity";

    private BuiltInWebView webView = null;
    private String url;
    private String title;

    private BuiltInWebChromeClient webChromeClient;

    /**
     * No layout resource is given here; the content view is built by getCustomContentView.
     */
    @Override
    public int getContentLayoutId() {
        return 0;
    }


    @Override
    public View getCustomContentView() {
        return new BuiltInWebView(this);
    }

    @Override
    public void onBeforeSetContent() {
        super.onBeforeSetContent();
        // Reads the url and title extras before the content is built, so setupStatusBar and
        // initContent can use them; an empty or missing url finishes the activity.
        try{
            Intent intent = getIntent();
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");

            if (TextUtils.isEmpty(url)) {
                QikuLogger.warn(TAG, "no url loaded");
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        setTitle(title);
    }

    @Override
    public void initContent(Bundle state, View contentView) {

        // The cast holds because getCustomContentView creates a BuiltInWebView.
        webView = (BuiltInWebView)contentView;

        WebViewConfig.init(this);

        configureWebView(webView);

        WebViewJsHelper.setup(webView);
        // Pages can reach the JSTransfer object under the JavaScript name qihu.
        WebViewJsHelper.addJavascriptInterface(this.webView, new JSTransfer(), "qihu");

        // The web view must exist before the chrome client is built, because its constructor takes
        // the view's progress bar; both clients are set before loadUrl, so the first load already
        // reports progress through them.
        webChromeClient = new BuiltInWebChromeClient(this,webView);

        webView.setWebChromeClient(webChromeClient);

        webView.setWebViewClient(new BuiltInWebViewClient(this));

        webView.loadUrl(url);

    }

    public void onBackClick(View v) {
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void configureWebView(WebView web) {
        // The hardware layer is set first; on KitKat and older it is then replaced by a software
        // layer through a reflective call to setLayerType, and a failure there is only printed.
        web.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                Method method = WebView.class.getMethod("setLayerType",
                        int.class, Paint.class);
                method.setAccessible(true);
                method.invoke(web, View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        web.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        web.getSettings().setJavaScriptEnabled(true);

        web.setScrollbarFadingEnabled(true);
        web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        web.setMapTrackballToArrowKeys(false);
        web.getSettings().setBuiltInZoomControls(true);

        // On-screen zoom buttons appear only on devices without multitouch, where pinch zoom is
        // not available.
        PackageManager packageManager = getPackageManager();
        boolean isMultitouchSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)
                || packageManager.hasSystemFeature(PackageManager.FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT);
        web.getSettings().setDisplayZoomControls(!isMultitouchSupported);

        web.getSettings().setAllowFileAccess(false);
        web.getSettings().setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            web.getSettings().setAllowFileAccessFromFileURLs(false);
            web.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }

        // Applied after the settings above, so any setting it makes takes precedence over them.
        WebViewConfig.getInstance().apply(web.getSettings());

        // Remote debugging of page contents is turned on only for debuggable builds on KitKat or
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        web.setDownloadListener(downloadListener);
    }

    /* download friendly --begin */
    private DownloadListener downloadListener = new DownloadListener() {

        // Downloads are not handled in the page: the url and its headers are logged, and the url
        // is handed to another app through an ACTION_VIEW intent.
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            QikuLogger.infoFormat(TAG, "onDownloadStart url = %s", url);
            QikuLogger.infoFormat(TAG, "userAgent = %s", userAgent);
            QikuLogger.infoFormat(TAG, "contentDisposition = %s", contentDisposition);
            QikuLogger.infoFormat(TAG, "mimetype = %s", mimetype);
            QikuLogger.infoFormat(TAG, "contentLength = %d", contentLength);

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    };

    @Override
    public void onPause() {
        // Leaves fullscreen video before pausing, so the window flags, the hidden web view and the
        // requested orientation are restored.
        if (webChromeClient.isCustomViewShowing()) {
            webChromeClient.onHideCustomView();
        }

        super.onPause();
    }

    @Override
    public void onDestroy () {
        // The view is removed from its parent before destroy, and the field is cleared to drop the
        // reference.
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed(){
        // Goes back in page history while there is any; only on the first page does back close the
        // activity.
        if(webView.canGoBack()){
           webView.goBack();
        }else{
            super.onBackPressed();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        // Consumes the back key whenever the page can go back, so the key never reaches the
        // default handling in that case.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("NewApi")
    private String getCurrentUrl(){
        String curUrl = null;
        final String url = webView.getUrl();

        if(!TextUtils.isEmpty(url)){
            curUrl = url;
        }

        return curUrl;
    }
}
