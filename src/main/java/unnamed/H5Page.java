/*
 * Hosts a WebView page inside an activity: the constructor inflates the layout and wires the web
 * view to a WebEventCallback, an H5WebViewClient and a VideoChromeClient, and handleIntent then
 * reads a JSON extra into fields and loads the page. Downloads started in the page go to
 * DownloadUtil, either as a bare URL or, when a package name was supplied, as a DownloadInfo built
 * from the intent fields, with a QH5Receiver registered to show progress. Lifecycle callbacks
 * pause, resume and tear down the web view and receiver; onDestroy nulls the web view and
 * activity, so the page cannot be reused afterwards.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qc.sdk.R;
import com.qc.sdk.a.mc.QWebView;
import com.qc.sdk.internal.BackClickListener;
import com.qc.sdk.yy.WebEventCallback;
import com.qc.sdk.mc.QH5Receiver;
import com.qc.sdk.sr.dl.domain.DownloadInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5Page implements PageView {

	String url;
	String tag;
	String appId;
	public Activity activity;
	String posId;
	String trackType;
	Map<String,String> extraHeaders = new HashMap<>();
	/**
	 * Wall-clock milliseconds at construction.
	 */
	public long createTime = 0;
	String dataTag;
	/**
	 * Created on the first download that has a package name, then registered in onResume and
	 * unregistered in onPause and onDestroy.
	 */
	QH5Receiver receiver;

	public H5Page(Activity activity){
		this.activity = activity;
		createTime = System.currentTimeMillis();
		initViews();
	}

	ViewGroup rootView;
	ViewGroup webBackContainer;
	ViewGroup noWebContainer;
	ViewGroup fullscreenContainer;
	QWebView webView;
	ProgressBar progressBar;
	public TextView backButton;
	String packageName;
	String versionCode;
	String reportUrl;
	protected void initViews(){
		// The helper is created even when the views already exist, because the early return below
		// skips only inflation.
		if (webViewHelper == null) {
			webViewHelper = new WebEventCallback(activity);
		}
		// This guard makes repeated calls inflate the layout only once.
		if (rootView != null) {
			return;
		}
		rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.qc_h5_normal, null);
		backButton = (TextView) rootView.findViewById(R.id.web_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new BackClickListener(this));

		webView = (QWebView) rootView.findViewById(R.id.web);
		webBackContainer = (ViewGroup) rootView.findViewById(R.id.web_back_container);

		noWebContainer = (ViewGroup) rootView.findViewById(R.id.no_web_container);
		fullscreenContainer = (ViewGroup) rootView.findViewById(R.id.fullscreen_container);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		initWebView();
	}


	H5WebViewClient webViewClient;
	VideoChromeClient webChromeClient;
	WebEventCallback webViewHelper;

	private void initWebView() {
		try {
			// If any piece is missing, the web view is left with no settings, clients or download
			// listener.
			if (webView == null || webViewHelper == null || activity == null || noWebContainer == null || fullscreenContainer == null) {
				return;
			}
			configureSettings();
			if (webViewHelper != null) {
				webViewHelper.attach(webView);
			}
			webViewClient = new H5WebViewClient(activity, webViewHelper);
			// Both clients share the same helper; the chrome client also gets the containers it
			// uses for full-screen content.
			webChromeClient = new VideoChromeClient(activity, webViewHelper, noWebContainer, fullscreenContainer, webView);
			webView.setWebViewClient(webViewClient);
			webView.setWebChromeClient(webChromeClient);
			webView.requestFocusFromTouch();
			webView.setOnScrollChangedCallback(new QWebView.OnScrollChangedCallback() {
				@Override
				public void onScrollChanged(int dx, int dy) {

				}
			});
			// The download listener is attached only on API 14 and above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				webView.setDownloadListener(downloadListener);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor's initViews call reaches initWebView.
	 */
	private DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			// Empty download URLs are ignored.
			if (!TextUtils.isEmpty(downloadUrl)) {
				// Without a package name from the intent, the URL goes straight to DownloadUtil.
				if (TextUtils.isEmpty(packageName)) {
					DownloadUtil.download(activity, downloadUrl);
				} else {
					// One receiver is created and reused for all later package downloads on this
					// page.
					if (receiver == null) {
						receiver = new QH5Receiver(activity, progressBar);
						receiver.register();
					}
					// Intent fields map onto the download: posId becomes the id prefix, appId the
					// icon, trackType the title and reportUrl the extra info.
					DownloadInfo info = new DownloadInfo.Builder().idPrefix(posId).uri(downloadUrl).icon(appId).title(trackType).pkgname(packageName).extraInfo(reportUrl).build();
					DownloadUtil.download(activity,info);
				}
			}
		}
	};


	private void configureSettings(){
		if( webView == null ){
			return;
		}
		// On API 11 to 16 these built-in JavaScript interfaces are removed, and any error is
		// ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				webView.removeJavascriptInterface("searchBoxJavaBridge_");
				webView.removeJavascriptInterface("accessibility");
				webView.removeJavascriptInterface("accessibilityTraversal");
			} catch (Throwable e){
			}
		}

		WebSettings webSettings = webView.getSettings();

		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		}
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);

		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setGeolocationEnabled(false);

		webSettings.setLoadWithOverviewMode(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAllowFileAccess(true);

		//开启缓存
		webSettings.setAppCacheEnabled(true);
		webSettings.setBlockNetworkImage(true);

		// From the constructor, url is still null, so JavaScript is enabled here; loadContent sets
		// it again for the actual URL.
		if (!TextUtils.isEmpty(url) && url.startsWith("file://")) {
			webSettings.setJavaScriptEnabled(false);
		}else{
			webSettings.setJavaScriptEnabled(true);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webSettings.setMediaPlaybackRequiresUserGesture(false);
		}

		// File URLs may not read other file or web content on API 16 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}

		webSettings.setLoadsImagesAutomatically(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webSettings.setLightTouchEnabled(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
	}

	private void destroyWebView(){
		try {
			// Teardown runs only once; after webView is nulled, later calls do nothing.
			if( webView != null ){
				ViewParent parent = webView.getParent();
				// The view is detached from its parent before it is destroyed.
				if(parent != null){
					((ViewGroup)parent).removeView(webView);
				}
				webView.stopLoading();
				webView.getSettings().setJavaScriptEnabled(false);
				webView.clearHistory();
				webView.clearView();
				webView.removeAllViews();
				webView.setOnScrollChangedCallback(null);
				webView.destroy();
				webView = null;
				// Nulling the activity and clients makes onBackPressed return false and turns the
				// null-guarded lifecycle calls into no-ops afterwards.
				activity = null;
				webChromeClient = null;
				webViewHelper = null;
				webViewClient = null;
			}
		} catch (Throwable e){
			// A failure is printed, and fields after the failing step may stay set.
			e.printStackTrace();
		}
	}

	@Override
	public View getView() {
		return rootView;
	}

	@Override
	public void handleIntent(Intent intent) {
		if (intent == null){
			return;
		}
		// The page's settings arrive as a JSON string in the "json" extra; an intent without it
		// loads nothing.
		String json = intent.getStringExtra("json");
		if (json == null){
			return;
		}
		try {
			JSONObject jobj = new JSONObject(json);
			// Missing keys become empty strings.
			url = jobj.optString("url","");
			tag = jobj.optString("tag","");
			posId = jobj.optString("p","");
			trackType = jobj.optString("t","");
			dataTag = jobj.optString("d","");
			appId = jobj.optString("i","");
			packageName = jobj.optString("pn","");
			versionCode = jobj.optString("vc","");
			reportUrl = jobj.optString("rpt","");
		} catch (JSONException e) {
		}
		loadContent();
	}

	private void loadContent() {
		if (webView == null || TextUtils.isEmpty(url)) {
			return;
		}
		webView.getSettings().setJavaScriptEnabled(!url.startsWith("file://"));
		// The header is sent with an empty value.
		extraHeaders.put("X-Requested-With", "");
		// When tag is "htmldata", url holds the HTML markup itself, loaded with a null base URL.
		if ("htmldata".equals(tag)){
			webView.loadDataWithBaseURL(null,url,"text/html","utf-8", null);
		}else {
			webView.loadUrl(url, extraHeaders);
		}
	}

	@Override
	public boolean onBackPressed() {
		// The chrome client gets the first chance to consume back, then the helper's history;
		// after onDestroy, back is never consumed.
		if (webChromeClient != null) {
			boolean result = webChromeClient.handleBackPressed();
			if (result) {
				return true;
			} else {
				if (webViewHelper != null) {
					return webViewHelper.goBack();
				}
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		if (webChromeClient != null) {
			// The chrome client's back handling also runs on resume, and its result is ignored.
			webChromeClient.handleBackPressed();
		}
		if (webView != null) {
			webView.onResume();
		}
		if (receiver != null){
			// Re-registers the receiver that onPause unregistered.
			receiver.register();
		}
	}

	@Override
	public void onPause() {
		if (webView != null) {
			webView.onPause();
		}
		if (receiver != null){
			receiver.unregister();
		}
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {
		destroyWebView();
		// onPause may already have unregistered the receiver before this call.
		if (receiver != null){
			receiver.unregister();
		}
	}

}
