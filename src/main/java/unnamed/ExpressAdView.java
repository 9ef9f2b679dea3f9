/*
 * Loads and shows an express ad in two stages. An ApiAdLoader fetches ad data and reports back to
 * this object through handleEvent; on success it builds an ApiAdRenderer for the first returned
 * AdResponse and either loads or loads-and-shows it, depending on which entry call started the
 * load. Resume, pause and destroy reach the renderer only once it exists. Failures, including an
 * empty result, are passed on to eventListener as type-71 events tagged with this adItem.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qc.sdk.yy.AdItem;

public class ExpressAdView extends BaseAdController implements AdEventListener2 {

    /**
     * Stays null until a type-70 event with at least one ad arrives; destroy sets it back to null.
     */
    AdLifecycle renderer;

    /**
     * Kept here because the renderer does not exist yet when setCallback is usually called; it is
     * handed over when the renderer is built.
     */
    AdEventListener2 callback;
    AdLoader2 loader;

    public ExpressAdView(Activity activity, AdItem itemData, ViewGroup containerView, View skipConfigView, boolean autoRefresh,
                         AdEventListener2 eventHandler) {
        super(activity, itemData, containerView, skipConfigView, autoRefresh, eventHandler);
        // Passing this as the listener routes the loader's results into handleEvent below.
        this.loader = new ApiAdLoader(activity, itemData, this);
    }


    @Override
    public void loadAndShow() {
        super.loadAndShow();
        // Set before the load because handleEvent reads it to choose between loadAndShow and load on
        // the renderer.
        this.showAfterLoad = true;
        if (this.loader != null) {
            loader.start();
        }
    }

    @Override
    public void load() {
        super.load();
        // Cleared so handleEvent only loads the renderer without showing it.
        this.showAfterLoad = false;
        if (this.loader != null) {
            loader.start();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (this.renderer != null) {
            this.renderer.resume();
        }

    }

    @Override
    public void pause() {
        super.pause();
        if (this.renderer != null) {
            this.renderer.pause();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (this.renderer != null) {
            this.renderer.destroy();
            // Dropping the renderer reference makes later resume, pause and setInteractionListener
            // calls do nothing.
            this.renderer = null;
        }
        // With loader null, handleEvent returns at once, so a result arriving after destroy is
        // ignored.
        this.loader = null;
        this.container.removeAllViews();
        this.container = null;
        this.eventListener = null;
    }

    @Override
    public void setEventListener(AdEventListener2 eventListener) {

    }

    @Override
    public void setCallback(AdEventListener2 listener) {
        this.callback = listener;
    }


    @Override
    public void handleEvent(AdRequestBuilder3 event) {
        // Also covers events that arrive after destroy, which clears loader.
        if (event == null || this.loader == null) {
            return;
        }
        int type = event.type;
        switch (type) {
            // 广告加载完成
            case 70:
                // A missing or empty list is reported as error 5004 rather than silently dropped.
                if (event.adList == null || event.adList.size() <= 0) {
                    if (this.eventListener != null) {
                        this.eventListener.handleEvent(
                                new AdRequestBuilder3().setType(71).setError(new AdError3(5004, "无广告返回！")).setAdData(this.adItem));
                    }
                } else {
                    // Only the first ad is used; its responseId is copied onto adItem before the
                    // renderer is built so the renderer sees it.
                    AdResponse data = (AdResponse) event.adList.get(0);
                    this.adItem.adResponseId = data.responseId;
                    this.renderer = new ApiAdRenderer(this.activity, this.adItem, this.container, data, this.showAfterLoad, this.eventListener);
                    // Passes whatever setCallback stored, which may still be null.
                    this.renderer.setCallback(callback);
                    if (this.showAfterLoad) {
                        this.renderer.loadAndShow();
                    } else {
                        this.renderer.load();
                    }
                }
                break;
            // 广告加载失败
            case 71:
                // The loader's error is forwarded unchanged, with this adItem attached.
                if (this.eventListener != null) {
                    this.eventListener.handleEvent(
                            new AdRequestBuilder3().setType(71).setError(event.error).setAdData(this.adItem));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setInteractionListener(AdInteractionListener listener) {
        // A listener given before the renderer exists is not stored, so it only takes effect once
        // the ad has loaded.
        if (this.renderer != null) {
            this.renderer.setInteractionListener(listener);
        }
    }
}
