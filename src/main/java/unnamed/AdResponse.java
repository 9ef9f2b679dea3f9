package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qc.sdk.sr.il.QcImageView;
import com.qc.sdk.yy.AdInfo;
import com.qc.sdk.yy.AdItem;

/**
 * An ad the ad server answered with: its data, the position it was asked for and the listeners
 * its clicks and downloads report to.
 */
public abstract class AdResponse extends AdPresenter implements AdViewContract {

    public AdInfo data;

    public AdInfo adInfo;

    public AdItem item;

    public String responseId;

    protected AdEventListener2 listener;

    protected AdEventListener2 subListener;

    protected DownloadListener downloadListener;

    protected final Handler handler = new Handler(Looper.getMainLooper());

    public AdResponse(AdInfo data, AdItem item) {
        this.data = data;
        this.adInfo = data;
        this.item = item;
    }

    /**
     * The user acts on the ad; subclasses start its download or landing page.
     */
    public void onAttach(Context context) {
    }

    public void onShow(Context context) {
    }

    public void openLanding(Context context) {
    }

    /**
     * The ad's icon; a tap reports event 75 and acts on the ad: a download ad starts its
     * download, a landing page ad opens its page.
     */
    @Override
    public View createAdView(final Context context, boolean inList) {
        QcImageView view = new QcImageView(context);
        view.setImageUrl(data == null ? null : data.icon);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.handleEvent(new AdRequestBuilder3().setType(75).setAd(AdResponse.this).setAdData(item));
                }
                onAttach(context);
                openLanding(context);
            }
        });
        return view;
    }

    public int getStatus() {
        return data == null ? 0 : data.status;
    }

    public int getProgress() {
        return data == null ? 0 : data.progress;
    }

    public void pause() {
    }

    public void destroy() {
        release();
    }

    @Override
    public void setEventListener(AdEventListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void setSubEventListener(AdEventListener2 listener) {
        this.subListener = listener;
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }

    @Override
    public String getTitle() {
        return data == null ? "" : data.title;
    }

    @Override
    public String getIconUrl() {
        return data == null ? "" : data.icon;
    }

    @Override
    public int getWidth() {
        return getStatus();
    }

    @Override
    public int getHeight() {
        return getProgress();
    }
}
