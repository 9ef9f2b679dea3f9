/*
 * Relays interstitial ad events on the main thread to the action listener given at construction
 * and to an optional video listener. handleEvent first stores per-event data, the error for codes
 * 62 and 8966 and the duration for 8962, then posts an empty message with the same code. The
 * main-looper handler reads those fields back when the message runs. The handler holds its owner
 * weakly, so messages left after the owner is collected are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qc.sdk.open.QcInterActionListener;

import java.lang.ref.WeakReference;

/**
 * 处理广告事件回调
 *
 */
public class InterstitialActionHandler implements AdEventListener2 {

    QcInterActionListener actionListener; // 最外层传入的事件回调listener
    static class InterstitialHandler extends Handler {
        WeakReference<InterstitialActionHandler> outer;

        public InterstitialHandler(InterstitialActionHandler dispatcher) {
            super(Looper.getMainLooper());
            outer = new WeakReference<>(dispatcher);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final WeakReference<InterstitialActionHandler> ref = outer;
            if (ref == null) return;
            InterstitialActionHandler dispatcher = ref.get();
            if (dispatcher == null) return;
            // Message codes equal the event types in handleEvent, so a new event needs a case in
            // both switches.
            switch (msg.what) {
                case 61:
                    if(dispatcher.actionListener != null){
                        dispatcher.actionListener.onClicked();
                    }
                    break;
                case 60:
                    if(dispatcher.actionListener != null){
                        dispatcher.actionListener.onExposure();
                    }
                    break;
                case 64:
                    if(dispatcher.actionListener != null){
                        dispatcher.actionListener.onReceive();
                    }
                    break;
                case 63:
                    if(dispatcher.actionListener != null){
                        dispatcher.actionListener.onClosed();
                    }
                    break;
                case 62:
                    if(dispatcher.actionListener != null){
                        // A null errorInfo is replaced by a new AdError3, so the listener always
                        // receives a non-null error.
                        dispatcher.actionListener.onError(new LoadErrorResult(dispatcher.errorInfo == null ? new AdError3():dispatcher.errorInfo));
                    }
                    break;
                case 8962:
                    if(dispatcher.videoListener != null){
                        // videoDuration is read when the message runs, so if a second 8962 event
                        // is posted before this one is handled, both calls report the newer
                        // duration.
                        dispatcher.videoListener.onVideoReady(dispatcher.videoDuration);
                    }
                    break;
                case 8963:
                    if(dispatcher.videoListener != null){
                        dispatcher.videoListener.onVideoStart();
                    }
                    break;
                case 8964:
                    if(dispatcher.videoListener != null){
                        dispatcher.videoListener.onVideoPause();
                    }
                    break;
                case 8965:
                    if(dispatcher.videoListener != null){
                        dispatcher.videoListener.onVideoComplete();
                    }
                    break;
                case 8966:
                    if(dispatcher.videoListener != null){
                        // Shares errorInfo with code 62, so an ad error and a video error queued
                        // together both report whichever was stored last.
                        dispatcher.videoListener.onVideoError(new LoadErrorResult(dispatcher.errorInfo == null ? new AdError3():dispatcher.errorInfo));
                    }
                    break;
            }
        }
    }

    InterstitialActionHandler.InterstitialHandler handler;

    public InterstitialActionHandler(QcInterActionListener listener){
        this.actionListener = listener;
        // The handler exists from construction, so events are relayed even before a video listener
        // is set; video messages handled before then are dropped.
        handler = new InterstitialActionHandler.InterstitialHandler(this);
    }

    ExpressVideoListener videoListener; // 视频广告监听

    /**
     * The listener is read when each message is handled, so setting it late still catches video
     * messages not yet processed.
     */
    public void setVideoListener(ExpressVideoListener listener){
        this.videoListener = listener;
    }

    AdError3 errorInfo; // 错误信息

    /**
     * Holds the duration from the latest 8962 event; it starts at 0 and is never reset.
     */
    long videoDuration = 0; // 视频时长

    @Override
    public void handleEvent(AdRequestBuilder3 data) {
        if(data == null) return;
        // Types with no case here are dropped without a message.
        switch (data.type) {
            case 61:
                if(handler != null){
                    handler.sendEmptyMessage(61);
                }
                break;
            case 60:
                if(handler != null) handler.sendEmptyMessage(60);
                break;
            case 64:
                if(handler != null) handler.sendEmptyMessage(64);
                break;
            case 63:
                if(handler != null) handler.sendEmptyMessage(63);
                break;
            case 62:
                this.errorInfo = data.error;
                if(handler != null) handler.sendEmptyMessage(62);
                break;
            case 8962:
                // The duration is stored before posting so the handler, which runs later on the
                // main thread, reads this event's value.
                this.videoDuration = data.duration;
                if(handler != null) handler.sendEmptyMessage(8962);
                break;
            case 8963:
                if(handler != null) handler.sendEmptyMessage(8963);
                break;
            case 8964:
                if(handler != null) handler.sendEmptyMessage(8964);
                break;
            case 8965:
                if(handler != null) handler.sendEmptyMessage(8965);
                break;
            case 8966:
                this.errorInfo = data.error;
                if(handler != null) handler.sendEmptyMessage(8966);
                break;
        }
    }

    @Override
    public void attach(AdEventListener2 listener) {
    }

}
