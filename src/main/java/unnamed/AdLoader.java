package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AdLoader {
    Activity activity;
    AdLoader3 loader;
    LoadListener listener;

    /**
     * A null activity returns early and leaves loader null. destroy() checks for that case; the
     * other methods use loader directly.
     */
    public AdLoader(Activity activity){
        if(activity==null){
            return;
        }
        this.activity=activity;
        // Both callbacks read the listener field when they fire, so results go to the listener
        // stored by the most recent load call.
        this.loader=new AdLoader3(this.activity, new AdLoader3.LoadListener() {
            @Override
            public void onError(AdError3 error) {
                if(listener!=null){
                    listener.onLoadFailed(new LoadErrorResult(error));
                }
            }

            @Override
            public void onLoaded(List<TimedHolder> result) {
                // Each holder is wrapped as an ExpressAd, in the same order as result.
                List<AdItem> errArr=new ArrayList<>();
                for (TimedHolder holder : result) {
                    errArr.add(new ExpressAd(holder));
                }
                if(listener!=null) {
                    listener.onAdsLoaded(errArr);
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
     * Replaces any earlier listener, so callbacks from a load that is still running reach this
     * one.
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
}
