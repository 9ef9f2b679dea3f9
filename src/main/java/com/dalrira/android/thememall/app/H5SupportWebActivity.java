/*
 * Shows a web page inside an H5SupportView. In direct mode it loads the "url" extra at once.
 * Otherwise it first asks the server for a url keyed by the banner id on a background task,
 * falling back to the extra when no usable url comes back. A callback object ties page events to
 * the progress bar and can adopt the page's title. Back presses walk the web history before
 * leaving the activity.
 */
package com.dalrira.android.thememall.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.common.view.H5SupportView;
import com.dalrira.os.show.R;

import org.json.JSONObject;

import unnamed.ActivityLayoutUtil;
import unnamed.DomainUrls;
import unnamed.HttpUtil;
import unnamed.QikuLogger;
import unnamed.ExecutorUtil;

public class H5SupportWebActivity extends BaseShowActivity {

    private static final String TAG = "H5SupportWebActivity";

    private View loadingView;

    private H5SupportView supportView;
    private ProgressBar progressBar;

    private long bannerId;

    /**
     * A null title lets the first page title received from the web view become the action bar
     * title.
     */
    private String title;
    private String url;
    private boolean isDirect = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLayoutUtil.setContentViewRes(this, R.layout.h5_support_layout);

        ActivityLayoutUtil.showBackButtonForActivity(this);
        ActivityLayoutUtil.bindBackButton(this);

        try {
            Intent intent = getIntent();
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url"); // For direct open.
            isDirect = intent.getBooleanExtra("isDirect", true); // false means banner access.
            bannerId = intent.getLongExtra("banner_id", 0); // Sent to the server to request the url.

            QikuLogger.debug(TAG, "title := " + title);
            QikuLogger.debug(TAG, "requestUrl := " + url);
            QikuLogger.debug(TAG, "isDirect := " + isDirect);
            QikuLogger.debug(TAG, "bannerId := " + bannerId);
        } catch (Exception e) {
            QikuLogger.error(TAG, "getIntent e := " + e);
            e.printStackTrace();
            // Returning here leaves supportView null and loads nothing. onBackPressed checks for
            // that null.
            return;
        }

        // An empty but non-null title is neither shown here nor replaced later, since
        // onReceivedTitle fills only a null title.
        if (!TextUtils.isEmpty(title)) {
            ActivityLayoutUtil.setTitle(title, this);
        }

        initViews();

        // Direct mode loads the url extra as is. In banner mode that extra is only the fallback.
        if (isDirect) {
            supportView.loadUrl(url);
        } else { // If is banner access, then need to parse url from server.
            // The task runs on ExecutorUtil.serialExecutor rather than AsyncTask's default
            // executor. The loading view is looked up and shown on the main thread before the
            // request starts.
            new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingView = findViewById(R.id.loading_view);
                    loadingView.setVisibility(View.VISIBLE);
                }

                @Override
                protected String doInBackground(Void... voids) {
                    String baseUrl = DomainUrls.getAlbumH5Url();
                    // No separator is added, so the base url must supply it. For example, bannerId
                    // 42 yields the base url followed directly by id=42.
                    String param = "id=" + bannerId;
                    String requestUrl = baseUrl + param;
                    String result = HttpUtil.get(requestUrl, true, true);
                    QikuLogger.debug(TAG, "url := " + requestUrl);
                    QikuLogger.debug(TAG, "result := " + result);
                    String resultUrl = null;
                    // A null or malformed response or a missing key leaves resultUrl null. The
                    // "url" key is read only when "result" is true.
                    try {
                        JSONObject object = new JSONObject(result);
                        boolean enabled = object.getBoolean("result");
                        if (enabled) {
                            resultUrl = object.getString("url");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return resultUrl;
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    QikuLogger.debug(TAG, "result := " + result);
                    // A null or empty server answer keeps the url from the intent, which is then
                    // loaded instead.
                    if (!TextUtils.isEmpty(result)) { // Succeed.
                        url = result;
                    }
                    loadingView.setVisibility(View.GONE);
                    supportView.loadUrl(url);
                }

            }.executeOnExecutor(ExecutorUtil.serialExecutor);
        }
    }

    @Override
    public void onBackPressed() {
        // Walks back through the web view's history first and leaves the activity only when there
        // is none.
        if (supportView != null && supportView.canGoBack()) {
            supportView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        supportView = (H5SupportView) findViewById(R.id.h5_support_view);
        supportView.setVisibility(View.VISIBLE);
        supportView.setCallback(callback);
        progressBar = (ProgressBar) findViewById(R.id.webview_loading_progress);
    }

    /**
     * Drives the progress bar from page events and may adopt the page title. URL override and
     * finish requests are ignored.
     */
    private H5SupportView.H5SupportCallback callback = new H5SupportView.H5SupportCallback() {

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            if (H5SupportWebActivity.this.title == null) {
                H5SupportWebActivity.this.title = title;
                setActionBarTitle(H5SupportWebActivity.this.title);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            progressBar.setProgress(progress);
        }

        @Override
        public void onPageOverrideUrlLoading(WebView webView, String url) {
            // No implement.
        }

        @Override
        public void finishActivity() {
            // No implement.
        }

    };

}
