package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qc.sdk.open.QcNativeActionListener;

import java.util.List;

/**
 * A loaded native ad as the app renders it: its material, the views it binds to and its
 * listeners.
 */
public interface NativeAd {

    String getTitle();

    String getDesc();

    String getIconUrl();

    List<String> getImageUrls();

    String getMainImageUrl();

    /**
     * 2 three images, 5 or 6 a large or small image, 7 or 8 a video.
     */
    int getMaterialType();

    /**
     * 1 for an app ad.
     */
    int getInteractionType();

    int getStatus();

    int getProgress();

    View bindAdToView(ViewGroup parent, List<View> clickViews, FrameLayout.LayoutParams layoutParams);

    View getMediaView(Context context);

    void setNativeActionListener(QcNativeActionListener listener);

    void setVideoListener(VideoListener listener);

    void setDownloadConfirmListener(AdRequest request);

    void fetchDownloadInfo(InfoListener listener);

    void destroy();
}
