/*
 * Controls a banner ad. load starts an ApiAdLoader that reports back to handleEvent. On a result,
 * handleEvent builds an ApiImgTextBanner from the first returned presenter, renders it and tells
 * actionListener. An empty result or a type 71 event is passed on as type 73 with an error.
 * destroy tears down the banner view.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.qc.sdk.yy.AdItem;
import com.qc.sdk.ui.mc.ApiImgTextBanner;
import com.qc.sdk.ui.mc.QBannerView;

import java.util.List;

public class BannerAdController extends AdContainer implements AdEventListener2 {
    QBannerView bannerView;
    AdError3 lastError;
    AdLoader2 loader;

    public BannerAdController(Activity activity, ViewGroup container, AdItem adInfo) {
        super(activity, container, adInfo);
    }

    @Override
    public void load() {
        super.load();
        // The loader is created on the first load only. Later loads restart the same loader, which
        // keeps the adData it was built with.
        if (loader == null) {
            loader = new ApiAdLoader(activity, adData, this);
        }
        loader.start();
    }

    @Override
    public void setDownloadListener(DownloadListener downloadListener) {
        // Before a load succeeds there is no banner view, so the download listener is ignored here
        // and is not kept for later.
        if (bannerView != null) {
            bannerView.setDownloadListener(downloadListener);
        }
    }

    @Override
    public void handleEvent(AdRequestBuilder3 event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            case 70:
                List<AdViewContract> adList = event.adList;
                // A type 70 event with a null or empty list counts as a failure. The event's error
                // is stored and passed on as type 73, and a new AdError3 is used when it is null.
                if (adList == null || adList.size() <= 0) {
                    lastError = event.error;
                    AdLogger.debug( "#9 banner load fail--->"+lastError.getMessage());
                    if(actionListener!=null){
                        actionListener.handleEvent(new AdRequestBuilder3()
                                .setType(73).setError(lastError==null?new AdError3():lastError));
                    }
                } else {
                    AdLogger.debug("#9 banner load success--->"+event.adList.size());
                    // Only the first item is used, cast to AdPresenter. Its presenterData is
                    // assigned to adData before the banner view is built from both.
                    AdPresenter presenter = (AdPresenter) event.adList.get(0);
                    adData.presenterData = presenter.presenterData;
                    bannerView = new ApiImgTextBanner(activity, container, adData, presenter);
                    bannerView.setDownloadConfirmListener(downloadConfirmListener);
                    if(bannerView!=null){
                        bannerView.setActionListener(actionListener);
                        bannerView.render();
                    }
                    // The forwarded type 70 event carries no list, only its type.
                    if(actionListener!=null){
                        actionListener.handleEvent(new AdRequestBuilder3().setType(70));
                    }
                }
                break;
            case 71:
                // Type 71 is passed on as type 73 with the event's error as it is, which may be
                // null.
                if(actionListener!=null){
                    actionListener.handleEvent(new AdRequestBuilder3().setType(73).setError(event.error));
                }
                break;
        }
    }

    @Override
    public void attach(AdEventListener2 listener) {

    }

    @Override
    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
            // Setting the field to null after destroy means setDownloadListener and a second
            // destroy do not touch the destroyed view.
            bannerView = null;
        }
    }

    @Override
    public void setDownloadConfirmListener(AdEventListener2 listener) {
        super.setDownloadConfirmListener(listener);
    }

    @Override
    public void setInterval(int second) {
        super.setInterval(second);
    }
}
