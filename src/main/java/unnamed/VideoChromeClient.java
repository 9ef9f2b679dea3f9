/*
 * Lets web video go fullscreen inside a WebView host. onShowCustomView swaps the page's content
 * view for the video's view in a container and sets fullscreen window flags; onHideCustomView or
 * handleBackPressed undoes both. Page progress, icon and title are forwarded to a callback. The
 * three fullscreen fields are set together on show and cleared together on hide.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class VideoChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener  {

    private FrameLayout customViewContainer; //视图容器
    private WebChromeClient.CustomViewCallback customViewCallback; //自定义viewHost
    private View contentView;    //原视图
    /**
     * Host that receives the fullscreen view; it is made visible on show and invisible on hide.
     */
    private ViewGroup containerView;
    private WebView webView;
    /**
     * True between a successful show and the next hide; it guards both hide and back handling.
     */
    private boolean inFullscreen;

    com.qc.sdk.yy.WebEventCallback callback;
    Context context;

    public VideoChromeClient(Context context, com.qc.sdk.yy.WebEventCallback callback, View contentView, ViewGroup containerView, WebView webView){
        super();
        this.context = context;
        this.callback = callback;
        this.contentView = contentView;
        this.containerView = containerView;
        this.webView = webView;
    }

    private void setFullscreenFlags(boolean enable){
        // The context must be an Activity; otherwise the cast fails, the exception is ignored, and
        // no window flag changes.
        try {
            if (enable) {
                WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                ((Activity) context).getWindow().setAttributes(attrs);
                // On API 14 and later, the system bars are also dimmed when enabling and restored
                // when disabling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                }
            } else {
                WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                ((Activity) context).getWindow().setAttributes(attrs);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        }catch (Exception e){
            //ignore
        }
    }

    /**
     * 退出全屏
     * @return  是否已退出
     */
    public boolean handleBackPressed() {
        // Returns true when it left fullscreen, so the caller should then skip its own back
        // handling.
        if (inFullscreen) {
            onHideCustomView();
            return true;
        }else{
            return false;
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // An empty full-size layout replaces the default loading indicator, so nothing is drawn
        // while the video buffers.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false marks the error as unhandled, which makes MediaPlayer go on to call
        // onCompletion.
        return false;
    }

    @Override
    public void onHideCustomView() {
        if (inFullscreen){
            containerView.setVisibility(View.INVISIBLE);
            containerView.removeView(customViewContainer);
            contentView.setVisibility(View.VISIBLE);
            // The hide callback is skipped for callbacks whose class name contains ".chromium.";
            // all others are told that the custom view is gone.
            if (customViewCallback != null
                    && !customViewCallback.getClass().getName().contains(".chromium.")) {
                customViewCallback.onCustomViewHidden();
            }
            // State is cleared before the window flags are restored, so a second hide is a no-op.
            inFullscreen = false;
            customViewContainer = null;
            customViewCallback = null;
            setFullscreenFlags(false);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Forwarded only when a callback was supplied; the same holds for icon and title.
        if (callback != null)
            callback.onProgress(newProgress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        if (callback != null)
            callback.onIcon(icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (callback != null)
            callback.onTitle(title);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Views that are not a FrameLayout are ignored entirely: nothing is shown and the callback
        // is not stored.
        if (view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) view;
            View focusedChild = frameLayout.getFocusedChild();

            this.inFullscreen = true;
            this.customViewContainer = frameLayout;
            this.customViewCallback = callback;

            this.contentView.setVisibility(View.INVISIBLE);
            this.containerView.addView(customViewContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            this.containerView.setVisibility(View.VISIBLE);
            // A native VideoView gets this client as its prepared, completion and error listener;
            // the handlers here do nothing beyond returning false on error.
            if (focusedChild instanceof VideoView) {
                VideoView videoView = (VideoView) focusedChild;
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            } else {
                if (webView != null && webView.getSettings().getJavaScriptEnabled()) {
                    // For a SurfaceView-backed video, script is injected that listens for the
                    // page's first video element ending.
                    if (focusedChild instanceof SurfaceView) {
                        String js = "javascript:";
                        // The var redeclaration keeps any existing value, so the last-seen element
                        // survives between injections and the listener is not added twice to the
                        // same element.
                        js += "var _ytrp_html5_video_last;";
                        js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                        js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                        {
                            js += "_ytrp_html5_video_last = _ytrp_html5_video;";

                            js += "function _ytrp_html5_video_ended() {";
                            {
                                // This call works only if the page has an object under this name.
                                js += "_VideoEnabledWebView.notifyVideoEnd();";
                            }
                            js += "}";
                            js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                        }
                        js += "}";
                        webView.loadUrl(js);
                    }
                }
            }
            // Window flags are set only after the view is in place, and only for FrameLayout
            // views.
            setFullscreenFlags(true);
        }
    }

}
