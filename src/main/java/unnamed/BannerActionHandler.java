/*
 * Relays banner ad events to the listener given at construction by turning each event type into a
 * message of the same code, handled on the main looper so callbacks run on the main thread. For
 * type 21 handleEvent stores the error first, and the handler reads it back when the message runs.
 * The nested handler refers to its owner weakly, so messages still queued after the owner is
 * collected are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qc.sdk.open.QcBannerActionListener;

import java.lang.ref.WeakReference;

/**
 * 处理广告事件回调
 *
 */
public class BannerActionHandler implements AdEventListener2 {

    QcBannerActionListener actionListener; // 最外层传入的事件回调listener
    static class BannerHandler extends Handler {
        WeakReference<BannerActionHandler> outer;

        public BannerHandler(BannerActionHandler handler) {
            super(Looper.getMainLooper());
            outer = new WeakReference<>(handler);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final WeakReference<BannerActionHandler> ref = outer;
            if (ref == null) return;
            BannerActionHandler handler = ref.get();
            if (handler == null) return;
            switch (msg.what) {
                // Message codes equal the event types in handleEvent, so a new event needs a
                // case in both switches.
                case 23:
                    // Each callback is skipped when the listener passed in was null, so a null
                    // listener is allowed.
                    if(handler.actionListener != null){
                        handler.actionListener.onClicked();
                    }
                    break;
                case 22:
                    if(handler.actionListener != null){
                        handler.actionListener.onExposure();
                    }
                    break;
                case 20:
                    if(handler.actionListener != null){
                        handler.actionListener.onReceive();
                    }
                    break;
                case 24:
                    if(handler.actionListener != null){
                        handler.actionListener.onClosed();
                    }
                    break;
                case 21:
                    if(handler.actionListener != null){
                        // A missing error is replaced by a new AdError3, so LoadErrorResult is
                        // always built from a non-null error.
                        handler.actionListener.onError(new LoadErrorResult(handler.error == null ? new AdError3():handler.error));
                    }
                    break;
            }
        }
    }
    BannerActionHandler.BannerHandler handler;

    public BannerActionHandler(QcBannerActionListener listener){
        this.actionListener = listener;
        // The handler is created here, so events are relayed from construction onward.
        handler = new BannerActionHandler.BannerHandler(this);
    }

    AdError3 error; // 错误信息

    @Override
    public void handleEvent(AdRequestBuilder3 event) {
        if(event == null) return;
        switch (event.type) {
            case 23:
                if(handler != null){
                    handler.sendEmptyMessage(23);
                }
                break;
            case 22:
                if(handler != null) handler.sendEmptyMessage(22);
                break;
            case 20:
                if(handler != null) handler.sendEmptyMessage(20);
                break;
            case 24:
                if(handler != null) handler.sendEmptyMessage(24);
                break;
            case 21:
                // Only the latest error is kept: if two type-21 events arrive before the first
                // message is handled, both onError calls report the second error.
                this.error = event.error;
                if(handler != null) handler.sendEmptyMessage(21);
                break;
        }
    }

    @Override
    public void attach(AdEventListener2 listener) {
    }

}
