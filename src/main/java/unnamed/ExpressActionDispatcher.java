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

    /**
     * Static with a weak reference, so queued messages do not keep the dispatcher alive. Pending
     * events are dropped once it is collected.
     */
    static class ExpressHandler extends Handler {
        WeakReference<ExpressActionDispatcher> outer;

        public ExpressHandler(ExpressActionDispatcher handler) {
            super(Looper.getMainLooper());
            outer = new WeakReference<>(handler);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final WeakReference<ExpressActionDispatcher> ref = outer;
            if (ref == null) return;
            ExpressActionDispatcher handler = ref.get();
            if (handler == null) return;
            // Message codes equal the event types in handleEvent, so a new event needs a case in
            // both switches.
            switch (msg.what) {
                case 75:
                    if(handler.actionListener != null){
                        handler.actionListener.onClicked();
                    }
                    break;
                case 76:
                    if(handler.actionListener != null){
                        handler.actionListener.onExposure();
                    }
                    break;
                case 90:
                    if(handler.actionListener != null){
                        handler.actionListener.onReceive();
                    }
                    break;
                case 77:
                    if(handler.actionListener != null){
                        handler.actionListener.onClosed();
                    }
                    break;
                case 73:
                    if(handler.actionListener != null){
                        handler.actionListener.onError(new LoadErrorResult(handler.errorInfo == null ? new AdError3():handler.errorInfo));
                    }
                    break;
                case 83:
                    if(handler.videoListener != null){
                        handler.videoListener.onVideoStart();
                    }
                    break;
                case 82:
                    if(handler.videoListener != null){
                        handler.videoListener.onVideoPause();
                    }
                    break;
                case 86:
                    if(handler.videoListener != null){
                        handler.videoListener.onVideoComplete();
                    }
                    break;
                case 91:
                    if(handler.actionListener != null){
                        // Code 91 goes to onFailed and 73 to onError. Both read the same
                        // errorInfo, falling back to an empty AdError3.
                        handler.actionListener.onFailed(new LoadErrorResult(handler.errorInfo == null ? new AdError3():handler.errorInfo));
                    }
                    break;
                case 85:
                    if(handler.videoListener != null){
                        // Shares errorInfo with 73 and 91, so the most recently stored error is
                        // reported.
                        handler.videoListener.onVideoError(new LoadErrorResult(handler.errorInfo == null ? new AdError3():handler.errorInfo));
                    }
                    break;
                case 84:
                    if(handler.videoListener != null){
                        handler.videoListener.onVideoSkip();
                    }
                    break;
            }
        }
    }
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

    public void setVideoListener(ExpressVideoListener listener){
        this.videoListener = listener;
    }

    /**
     * The handler is created only on the first call. Later calls just swap the listener.
     */
    public void setActionListener(QcActionExpressListener listener){
        this.actionListener = listener;
        if(handler == null){
            handler = new ExpressActionDispatcher.ExpressHandler(this);
        }
    }

    @Override
    public void handleEvent(AdRequestBuilder3 data) {
        if(data == null) return;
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
                // Stored before posting because the message carries no payload. A later error
                // before delivery replaces it.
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
                // Same shared field as 73 and 85.
                this.errorInfo = data.error;
                if(handler != null) handler.sendEmptyMessage(91);
                break;
            case 85:
                // Same shared field as 73 and 91.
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
