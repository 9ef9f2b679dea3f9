/*
 * Drives a BuiltInWebView's loading bar and fullscreen video for the hosting activity. The
 * constructor inflates the custom_screen layout into the activity's content frame.
 * onShowCustomView puts the video view in a black holder that absorbs touches, adds it to the
 * window decor, hides the web view, goes fullscreen and switches orientation. onHideCustomView
 * reverses each of these steps. customView marks whether a fullscreen view is shown, and
 * isCustomViewShowing exposes that to the activity.
 */
package com.dalrira.android.thememall.external.builtin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dalrira.os.show.R;

import unnamed.WebViewConfig;

public class BuiltInWebChromeClient extends WebChromeClient {

    protected FrameLayout fullscreenContent;
    protected FrameLayout mainContent;
    
    protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private Bitmap defaultVideoPoster;
    private View videoLoadingProgressView;
    private Activity activity;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Takes the progress bar from the web view, so the view must be fully built before this
     * client; main_content and fullscreen_custom_content are looked up in the layout just
     * inflated.
     */
    public BuiltInWebChromeClient(Activity activity, BuiltInWebView webView) {
        this.webView = webView;
        this.progressBar = webView.getProgressbar();
        this.activity = activity;
        
        FrameLayout content = (FrameLayout) this.activity.getWindow()
                .getDecorView().findViewById(android.R.id.content);
        LayoutInflater.from(this.activity).inflate(R.layout.custom_screen, content);
        this.mainContent = (FrameLayout)content.findViewById(R.id.main_content);
        this.fullscreenContent = (FrameLayout)content.findViewById(R.id.fullscreen_custom_content);
    }

    @Override
    public void onProgressChanged(final WebView webView, int progress) {
        // Progress runs from 0 to 100: at 40 the bar is shown if hidden and set to 40; at 100 it
        // is hidden, so the next page load makes it reappear from GONE.
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setMax(100);
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(progress);
        }
        super.onProgressChanged(webView, progress);
    }

    private View customView;
    private CustomViewCallback customViewCallback;
    private int originalOrientation;
    protected FrameLayout fullscreenHolder;

    @Override
    public void onShowCustomView(View view,
            CustomViewCallback callback) {
        // Passes the current requested orientation, so this variant does not rotate the screen.
        onShowCustomView(view, this.activity.getRequestedOrientation(), callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // Only one custom view is shown at a time: a second request is refused at once by telling
        // its own callback it was hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        FrameLayout decor = (FrameLayout) this.activity.getWindow().getDecorView();
        // A new holder is made each time and stored, so onHideCustomView can remove this same
        // instance from the decor.
        fullscreenHolder = new FullscreenHolder(this.activity);
        fullscreenHolder.addView(view, FULL_SCREEN_PARAMS);
        decor.addView(fullscreenHolder, FULL_SCREEN_PARAMS);
        customView = view;

        /*
         * Setting the activity to full screen and hiding
         * the webView with below 2 line of code
         */
        this.setFullscreen(true);
        webView.setVisibility(View.INVISIBLE);

        customViewCallback = callback;

        // Remembered so that onHideCustomView can restore it
        originalOrientation = this.activity.getRequestedOrientation();
        this.activity.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onHideCustomView() {
        // Making the activity full screen view to WebView and clearing the
        // full screen custom view 
        webView.setVisibility(View.VISIBLE);
        // The web view is made visible before this check, so the page shows again even when no
        // custom view was active.
        if (customView == null) {
            return;
        }

        // Fullscreen is left while customView is still set, so the system UI reset goes to the
        // video view rather than main content; clearing customView first would change that target.
        this.setFullscreen(false);
        FrameLayout decor = (FrameLayout) this.activity.getWindow().getDecorView();
        decor.removeView(fullscreenHolder);
        fullscreenHolder = null;
        customView = null;
        
        // The player is told only after the holder is gone, and the orientation saved in
        // onShowCustomView is restored last.
        customViewCallback.onCustomViewHidden();
        this.activity.setRequestedOrientation(originalOrientation);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog,
                                  boolean userGesture, Message resultMsg) {
        // No new window is created: the shared settings are applied again and the existing web
        // view is returned through the transport, so a page that opens a window loads into this
        // same view.
        WebView webView = this.webView;
        WebViewConfig.getInstance().apply(webView.getSettings());
        webView.setWebChromeClient(this);

        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(webView);
        resultMsg.sendToTarget();

        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {

        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {

        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {

        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message,
                                    final JsResult result) {

        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Decoded on the first request and cached for later calls.
        if (defaultVideoPoster == null) {
            defaultVideoPoster = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.default_video_image);
        }
        return defaultVideoPoster;
    }

    @Override
    public View getVideoLoadingProgressView()
    {
        return videoLoadingProgressView;
    }

    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    public boolean isCustomViewShowing() {
        return this.customView != null;
    }

    /**
     * Sets or clears only the FLAG_FULLSCREEN bit and leaves the other window flags alone; when
     * leaving fullscreen it also resets system UI visibility, on the custom view if one is set and
     * otherwise on main content.
     */
    public void setFullscreen(boolean fullscreen) {
        Window window = this.activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (fullscreen) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (this.customView != null) {
                this.customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else {
                this.mainContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        window.setAttributes(params);
    }
}
