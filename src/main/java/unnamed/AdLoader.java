/*
 * Two separate loading paths share this class. The Activity constructor wraps a MultiAdLoader and
 * turns each TimedHolder result into an ExpressAd before passing the list to the LoadListener
 * given in the latest load call. The Context constructor chains two stages: a ServerAdLoader, then
 * an ApiAdLoader built from its first item. Every callback on this path checks a captured request
 * id, so only the current request reaches the AdLoaderListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.qc.sdk.yy.AdItem;

import java.util.ArrayList;
import java.util.List;

public class AdLoader {
    Activity activity;
    MultiAdLoader loader;
    LoadListener listener;

    /**
     * With a null activity the constructor returns early and loader stays null, so setCount,
     * setSize, loadAdWithCount and setMode need a non-null activity here.
     */
    public AdLoader(Activity activity){
        if(activity==null){
            return;
        }
        this.activity=activity;
        this.loader=new MultiAdLoader(this.activity, new MultiAdLoader.LoadListener() {
            @Override
            public void onError(AdError3 error) {
                // The listener field is read when the callback fires, so results go to the
                // listener from the most recent loadAdWithCount call.
                if(listener!=null){
                    listener.onLoadFailed(new LoadErrorResult(error));
                }
            }

            @Override
            public void onLoaded(List<TimedHolder> result) {
                List<ExpressAdData> ads=new ArrayList<>();
                // Each TimedHolder becomes one ExpressAd, and the order of result is kept.
                for (TimedHolder holder : result) {
                    ads.add(new ExpressAd(holder));
                }
                if(listener!=null) {
                    listener.onAdsLoaded(ads);
                }
            }
        });
    }
    public void destroy(){
        if(this.loader!=null){
            this.loader.reset();
        }
    }

    public void setCount(int count){
        loader.setAdCount(count);
    }

    public void setSize(int width,int height){
        loader.setSize(width,height);
    }
    /**
     * The listener is stored before the load starts, so callbacks that fire straight away still
     * find it.
     */
    public void loadAdWithCount(String placementId, int count, LoadListener listener){
        this.listener=listener;
        loader.load(placementId,count);
    }
    public void loadAd(String placementId, LoadListener listener){
        loadAdWithCount(placementId,1,listener);
    }

    public void setMode(int mode) {
        loader.setTimeout(mode);
    }

    /**
     * These fields serve only the Context constructor path, and the Activity path never touches
     * them.
     */
    Context context;
    AdLoaderListener adLoaderListener;
    String posId;
    /**
     * cancel increments this value, and each callback compares it with the id it captured, for
     * example 1 against 1 to go on, or 1 against 2 to return.
     */
    int requestId;
    AdLoader2 request;

    /**
     * Loader of native ads: each load asks the server for the position, then loads its ads and
     * hands them to the listener.
     */
    public AdLoader(Context context, AdLoaderListener listener) {
        this.context = context;
        this.adLoaderListener = listener;
    }

    /**
     * Each call is a new request that replaces the one still running; results of a replaced or
     * cancelled request are dropped.
     */
    public void loadAdWithCount(String posId, int count) {
        // cancel runs before the id is captured, so the new request gets a fresh id: 0 becomes 1
        // and id = 1, and a later call or cancel moves it to 2, which silences this request.
        cancel();
        this.posId = posId;
        final int id = requestId;
        ServerAdLoader server = new ServerAdLoader(context, "", posId, 0, new AdLoadCallback() {
            @Override
            public void onLoaded(List<AdItem> adList) {
                if (id != requestId) {
                    return;
                }
                // Only adList.get(0) is used, so the list must hold at least one item. request now
                // points at this second stage, so cancel releases whichever stage is running.
                request = new ApiAdLoader(context, adList.get(0), new AdEventListener2() {
                    @Override
                    public void handleEvent(AdRequestBuilder3 event) {
                        if (id != requestId || adLoaderListener == null) {
                            return;
                        }
                        // Event type 70 wraps each AdViewContract in AdData and reports success,
                        // 71 reports event.error, and any other type is ignored.
                        if (event.type == 70) {
                            List<AdData> ads = new ArrayList<>();
                            for (AdViewContract ad : event.adList) {
                                ads.add(new AdData(ad));
                            }
                            adLoaderListener.onSuccess(ads);
                        } else if (event.type == 71) {
                            adLoaderListener.onError(event.error);
                        }
                    }
                });
                request.start();
            }

            @Override
            public void onError(AdError3 error) {
                if (id == requestId && adLoaderListener != null) {
                    adLoaderListener.onError(error);
                }
            }
        });
        // The count is set before start. request is assigned before start, so a cancel during the
        // server stage can release it.
        server.setAdCount(count);
        request = server;
        server.start();
    }

    public void requestMore(int count) {
        // Repeats the last posId with a new count, replacing any running request. Nothing happens
        // before the first load.
        if (posId != null) {
            loadAdWithCount(posId, count);
        }
    }

    public void cancel() {
        // The id is incremented even when request is null, so callbacks already queued for the old
        // id are still dropped.
        requestId++;
        if (request != null) {
            request.release();
            request = null;
        }
    }

    /**
     * Cancels the running request when it has this id; ids count the requests made so far.
     */
    public void cancelById(int id) {
        if (id == requestId) {
            cancel();
        }
    }

    public interface AdLoaderListener {
        void onError(AdError3 error);

        void onSuccess(List<AdData> ads);
    }
}
