/*
 * Wraps a cached ad provider for a template ad. The constructor registers a new
 * ExpressActionDispatcher as the provider's event listener, and the action and video listener
 * setters only configure that dispatcher. View, dislike, info and release calls go straight to the
 * provider held by the holder.
 */
package unnamed;

import android.view.View;

import com.qc.sdk.open.QcActionExpressListener;

/**
 *
 * 模板广告
 */
public class ExpressAd implements ExpressAdData {
	TimedHolder session;

	public ExpressAd(TimedHolder holder) {
		this.session = holder;
        dispatcher = new ExpressActionDispatcher();
        // holder and its provider must be non-null here; events reach the caller only after
        // setActionListener, which creates the dispatcher's handler.
        session.getListener().setEventListener(dispatcher);
	}

    @Override
    public View getView() {
        return session.getListener().getView();
    }

    @Override
    public void setDislikeListener(AdRequest listener) {
        session.getListener().setDislikeListener(new RequestAdapter(listener));
    }

    @Override
    public void setInfoLoadListener(InfoListener adInfoLoadListener) {
        session.getListener().setInfoCallback(new InfoCallback() {
            @Override
            public void onInfo(String data) {
                // Parsing runs for every info string, even when no listener was given.
                AdInfo2 info = AdInfo2.parse(data);
                if(adInfoLoadListener != null){
                    adInfoLoadListener.infoLoaded(info);
                }
            }
        });
    }

    @Override
    public void setVideoListener(ExpressVideoListener videoListener) {
        if(dispatcher != null){
            dispatcher.setVideoListener(videoListener);
        }
    }

    @Override
    public void setActionListener(QcActionExpressListener actionListener) {
        if(dispatcher != null){
            dispatcher.setActionListener(actionListener);
        }
    }

    @Override
    public void release() {
        session.getListener().release();
    }

    ExpressActionDispatcher dispatcher;

}
