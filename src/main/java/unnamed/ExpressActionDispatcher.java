/*
 * Forwards express ad events on the main thread to two listeners: click, exposure, receive, close,
 * error and failure go to the action listener, while video start, pause, complete, error and skip
 * go to the video listener. handleEvent maps each event type to a message with the same code. For
 * error, failure and video error it stores the event's error first, and the main-looper handler
 * reads that stored error when the message runs. The handler holds its owner weakly, so messages
 * left after the owner is collected are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qc.sdk.open.QcActionExpressListener;

import java.lang.ref.WeakReference;

/**
 * 处理广告事件回调
 *
 */
public class ExpressActionDispatcher implements AdEventListener2 {

    static class ExpressHandler extends Handler {
        WeakReference<ExpressActionDispatcher> outer;

        public ExpressHandler(ExpressActionDispatcher dispatcher) {
            super(Looper.getMainLooper());
            outer = new WeakReference<>(dispatcher);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final WeakReference<ExpressActionDispatcher> ref = outer;
            if (ref == null) return;
            ExpressActionDispatcher dispatcher = ref.get();
            if (dispatcher == null) return;
            // Message codes equal the event types in handleEvent, so a new event needs a case in
            // both switches.
            switch (msg.what) {
                case 75:
                    // Null listeners are checked per message, so either listener may stay unset;
                    // messages meant for an unset listener are dropped.
                    if(dispatcher.actionListener != null){
                        dispatcher.actionListener.onClicked();
                    }
                    break;
                case 76:
                    if(dispatcher.actionListener != null){
                        dispatcher.actionListener.onExposure();
                    }
                    break;
                case 90:
                    if(dispatcher.actionListener != null){
                        dispatcher.actionListener.onReceive();
                    }
                    break;
                case 77:
                    if(dispatcher.actionListener != null){
                        dispatcher.actionListener.onClosed();
                    }
                    break;
                case 73:
                    if(dispatcher.actionListener != null){
                        // Codes 73 and 91 both read errorInfo but call different methods, onError
                        // and onFailed; a null error becomes a new AdError3.
                        dispatcher.actionListener.onError(new LoadErrorResult(dispatcher.errorInfo == null ? new AdError3():dispatcher.errorInfo));
                    }
                    break;
                case 83:
                    if(dispatcher.videoListener != null){
                        dispatcher.videoListener.onVideoStart();
                    }
                    break;
                case 82:
                    if(dispatcher.videoListener != null){
                        dispatcher.videoListener.onVideoPause();
                    }
                    break;
                case 86:
                    if(dispatcher.videoListener != null){
                        dispatcher.videoListener.onVideoComplete();
                    }
                    break;
                case 91:
                    if(dispatcher.actionListener != null){
                        dispatcher.actionListener.onFailed(new LoadErrorResult(dispatcher.errorInfo == null ? new AdError3():dispatcher.errorInfo));
                    }
                    break;
                case 85:
                    if(dispatcher.videoListener != null){
                        // errorInfo is shared by codes 73, 91 and 85, so each pending message
                        // reports whichever of these errors was stored last.
                        dispatcher.videoListener.onVideoError(new LoadErrorResult(dispatcher.errorInfo == null ? new AdError3():dispatcher.errorInfo));
                    }
                    break;
                case 84:
                    if(dispatcher.videoListener != null){
                        dispatcher.videoListener.onVideoSkip();
                    }
                    break;
            }
        }
    }
    /**
     * Created lazily and kept once set; the same handler serves every later setActionListener
     * call.
     */
    ExpressActionDispatcher.ExpressHandler handler;
    QcActionExpressListener actionListener; // 最外层传入的事件回调listener
    ExpressVideoListener videoListener; // 视频广告监听
    AdError3 errorInfo; // 错误信息

    /**
     * No handler exists yet. handleEvent drops every event, video events included, until
     * setActionListener is called.
     */
    public ExpressActionDispatcher(){

    }

    /**
     * Takes effect for messages handled after this call, since the handler reads videoListener
     * when each message runs, not when it is posted.
     */
    public void setVideoListener(ExpressVideoListener listener){
        this.videoListener = listener;
    }

    public void setActionListener(QcActionExpressListener listener){
        this.actionListener = listener;
        // Repeated calls swap the listener but keep one handler, so messages already queued go to
        // the newest listener.
        if(handler == null){
            handler = new ExpressActionDispatcher.ExpressHandler(this);
        }
    }

    @Override
    public void handleEvent(AdRequestBuilder3 data) {
        if(data == null) return;
        // Types with no case here fall through the switch and are dropped without a message.
        switch (data.type) {
            case 75:
                if(handler != null){
                    handler.sendEmptyMessage(75);
                }
                break;
            case 76:
                if(handler != null) handler.sendEmptyMessage(76);
                break;
            case 90:
                if(handler != null) handler.sendEmptyMessage(90);
                break;
            case 77:
                if(handler != null) handler.sendEmptyMessage(77);
                break;
            case 73:
                // The error is stored before posting so the handler finds it; swapping these two
                // steps could let the handler report an older or default error.
                this.errorInfo = data.error;
                if(handler != null) handler.sendEmptyMessage(73);
                break;
            case 83:
                if(handler != null) handler.sendEmptyMessage(83);
                break;
            case 82:
                if(handler != null) handler.sendEmptyMessage(82);
                break;
            case 86:
                if(handler != null) handler.sendEmptyMessage(86);
                break;
            case 91:
                this.errorInfo = data.error;
                if(handler != null) handler.sendEmptyMessage(91);
                break;
            case 85:
                this.errorInfo = data.error;
                if(handler != null) handler.sendEmptyMessage(85);
                break;
            case 84:
                if(handler != null) handler.sendEmptyMessage(84);
                break;
        }
    }

    @Override
    public void attach(AdEventListener2 listener) {
    }

}
