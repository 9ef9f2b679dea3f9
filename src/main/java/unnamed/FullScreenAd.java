/*
 * Full-screen ad facade over AdCore. The listener is wrapped in an EventDispatcher, each public
 * method forwards to core after a null check, and info messages are parsed into AdInfo2 for an
 * optional InfoListener.
 */
package unnamed;

import android.app.Activity;

public class FullScreenAd {
    AdCore core;
    InfoListener infoListener;

    public FullScreenAd(Activity activity, String placementId, AdEventListener adListener) {
        core = new AdCore(activity, placementId, new EventDispatcher(adListener));
    }

    /**
     *
     * 广告展示
     */
    public void show() {
        if (core != null) {
            core.show();
        }
    }

    /**
     * The public AdRequest is wrapped in a RequestAdapter before core sees it.
     */
    public void setRequest(AdRequest request){
        if(core!=null){
            core.setRequest(new RequestAdapter(request));
        }
    }
    public void setInfoListener(InfoListener infoListener){
        this.infoListener=infoListener;
        if(core!=null){
            // The callback reads the infoListener field on every message, so the latest listener
            // receives it. A null listener drops the message after it has been parsed.
            core.setInfoCallback(new InfoCallback() {
                @Override
                public void onInfo(String msg) {
                    AdInfo2 adInfo=AdInfo2.parse(msg);
                    InfoListener infoListener=FullScreenAd.this.infoListener;
                    if(infoListener!=null){
                        infoListener.infoLoaded(adInfo);
                    }
                }
            });
        }
    }
    public void load(){
        if(core!=null){
            core.load();
        }
    }

    /**
     * 释放资源
     */
    public void destroy() {
        if (core != null) {
            core.destroy();
        }
    }
}
