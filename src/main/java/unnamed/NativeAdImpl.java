/*
 * Wraps the SDK ad taken from AdData and turns its numeric events into calls on the app's
 * listeners. The getters pass straight through to the ad, several of them reading fields that
 * carry other names. The listeners are plain fields that the setters can replace at any time. The
 * constructor hooks the event path once, and every event then flows through dispatch.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qc.sdk.open.QcNativeActionListener;

import java.util.List;

/**
 * A native ad backed by one loaded ad of the SDK. Its events (72 status, 73 error, 75 click,
 * 76 exposure, 82-86 video) go to the action and video listeners; download confirmations and
 * download information go to the app's request and info listener.
 */
public class NativeAdImpl implements NativeAd {

    private final AdViewContract ad;

    private QcNativeActionListener actionListener;

    private VideoListener videoListener;

    public NativeAdImpl(AdData data) {
        this.ad = data.getData();
        // The event listener is installed before any app listener can be set, so events that
        // arrive earlier reach dispatch with null listeners and are dropped.
        ad.setEventListener(new AdEventListener2() {
            @Override
            public void handleEvent(AdRequestBuilder3 event) {
                dispatch(event);
            }
        });
    }

    private void dispatch(AdRequestBuilder3 event) {
        if (event == null) {
            return;
        }
        // Each listener field is read once into a local, so a setter running at the same moment
        // can't change the object between the null check and the call.
        QcNativeActionListener action = actionListener;
        VideoListener video = videoListener;
        // Types not listed here, such as 74 or 77 to 81, match no case and are ignored.
        switch (event.type) {
            case 72:
                if (action != null) action.onStatusChanged();
                break;
            case 73:
                if (action != null) action.onError(event.error);
                break;
            case 75:
                if (action != null) action.onClicked();
                break;
            case 76:
                if (action != null) action.onExposed();
                break;
            // The video cases follow playback order rather than numeric order: 83 start, 82 pause,
            // 86 resume, 84 complete, 85 error.
            case 83:
                if (video != null) video.onVideoStart();
                break;
            case 82:
                if (video != null) video.onVideoPause();
                break;
            case 86:
                if (video != null) video.onVideoResume();
                break;
            case 84:
                if (video != null) video.onVideoComplete();
                break;
            case 85:
                if (video != null) video.onVideoError(event.error);
                break;
        }
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getDesc() {
        return ad.getDescription();
    }

    @Override
    public String getIconUrl() {
        return ad.getIconUrl();
    }

    @Override
    public List<String> getImageUrls() {
        return ad.getImageUrls();
    }

    /**
     * The loaded ad hands its main image out as its button text.
     */
    @Override
    public String getMainImageUrl() {
        return ad.getButtonText();
    }

    @Override
    public int getMaterialType() {
        // The material type comes from the ad's slot value and the interaction type from its ad
        // style, so the codes described on NativeAd are read from those fields.
        return ad.getSlot();
    }

    @Override
    public int getInteractionType() {
        return ad.getAdStyle();
    }

    /**
     * The loaded ad hands its app status and download progress out as its width and height.
     */
    @Override
    public int getStatus() {
        return ad.getWidth();
    }

    @Override
    public int getProgress() {
        return ad.getHeight();
    }

    @Override
    public View bindAdToView(ViewGroup parent, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        // Parent, click views and layout params go to the ad unchanged, and the view it builds is
        // returned for the caller to show.
        return ad.createLayoutAdView(parent, clickViews, layoutParams);
    }

    @Override
    public View getMediaView(Context context) {
        return ad.createAdView(context, false);
    }

    @Override
    public void setNativeActionListener(QcNativeActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    @Override
    public void setDownloadConfirmListener(AdRequest request) {
        // The app's request is wrapped in a RequestAdapter, so the ad's sub-events reach it as
        // download confirmations.
        ad.setSubEventListener(new RequestAdapter(request));
    }

    @Override
    public void fetchDownloadInfo(final InfoListener listener) {
        // The info arrives later through the download listener, and each delivery is parsed with
        // AdInfo2.parse; with a null listener a delivery does nothing.
        ad.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadInfo(String info) {
                if (listener != null) {
                    listener.infoLoaded(AdInfo2.parse(info));
                }
            }
        });
    }

    /**
     * The loaded ad releases itself on this call.
     */
    @Override
    public void destroy() {
        ad.onClick();
    }
}
