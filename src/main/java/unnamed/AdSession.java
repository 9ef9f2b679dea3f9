/*
 * Holds the state of one ad session: the activity, the item returned by adInfo.copy(), three
 * status flags and two listeners that callers set. resetState clears the flags, and onDestroy
 * drops the activity reference.
 */
package unnamed;

import android.app.Activity;

import com.qc.sdk.yy.AdItem;

/**
 * 广告状态跟踪
 */

public class AdSession implements AdController {
    public boolean initialized =true;
    public boolean shown = false;
    public boolean closed = false;
    public Activity activity;
    public AdItem adInfo;
    public AdEventListener2 eventListener;
    public AdEventListener2 callbackListener;
    public AdSession(Activity activity,AdItem adInfo){
        this.activity = activity;
        this.adInfo = adInfo.copy();
    }
    /**
     * 重置状态为：初始化方便reset
     */
    @Override
    public void resetState() {
        if(adInfo!=null){
            // Because initialized becomes false here and nothing in this class sets it back, only
            // the first call clears the flags and later calls do nothing.
            if(initialized){
                initialized =false;
                shown = false;
                closed = false;
            }
        }
    }

    @Override
    public void setEventListener(AdEventListener2 listener) {
        eventListener = listener;
    }

    @Override
    public void dispatchEvent(AdEventListener2 listener) {
        // If no listener was set through setEventListener, the given listener is not attached.
        if(eventListener!=null){
            eventListener.attach(listener);
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void setSecondaryListener(AdEventListener2 downloadConfirmListener) {
        this.callbackListener = downloadConfirmListener;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Clearing the reference stops this session from holding the activity after it is
        // destroyed.
        activity= null;
    }
}
