/*
 * Moves ad events onto the main thread. handleEvent takes events of types 40, 41 and 43 to 48 from
 * any thread and posts a message with the same code to a DispatchHandler bound to the main Looper.
 * When the handler receives the message, it calls the matching AdEventListener method. Type 41 is
 * the only event whose data crosses over: its error is stored in lastError before posting and read
 * when the message is handled. All other types are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 事件分发器，因为事件都在同一线程，我们都放到用户主线程中去，避免事件出问题
 */
public class EventDispatcher implements AdEventListener2 {
    static class DispatchHandler extends Handler {
        /**
         * The handler holds the dispatcher weakly, so queued messages do not keep it alive. Once
         * the dispatcher is collected, pending messages are ignored.
         */
        WeakReference<EventDispatcher> dispatcherRef;
        public DispatchHandler(EventDispatcher dispatcher) {
            // Binding to the main Looper makes every listener callback run on the main thread,
            // whichever thread posted the message.
            super(Looper.getMainLooper());
            dispatcherRef = new WeakReference<>(dispatcher);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(dispatcherRef==null){
                return;
            }
            EventDispatcher dispatcher = dispatcherRef.get();
            if(dispatcher==null){
                return;
            }
            switch(msg.what){
                case 40:
                    if(dispatcher.listener!=null){
                        dispatcher.listener.onAdShow();
                    }
                    break;
                case 41:
                    if(dispatcher.listener!=null){
                        // The error comes from lastError as it stands when the message runs. A
                        // null error is replaced by a new AdError3.
                        dispatcher.listener.onAdShowError(new LoadErrorResult(dispatcher.lastError==null?new AdError3():dispatcher.lastError));
                    }
                    break;
                case 43:
                    if(dispatcher.listener!=null){
                        dispatcher.listener.onAdClose();
                    }
                    break;
                case 44:
                    if(dispatcher.listener!=null){
                        dispatcher.listener.onAdClick();
                    }
                    break;
                case 45:
                    if(dispatcher.listener!=null){
                        dispatcher.listener.onAdExpose();
                    }
                    break;
                case 46:
                    if(dispatcher.listener!=null){
                        // Type 46 brings no error of its own, so an AdError3 with code 5003 is
                        // built here.
                        dispatcher.listener.onAdClickError(new LoadErrorResult(new AdError3(5003,"")));
                    }
                    break;
                case 47:
                    if(dispatcher.listener!=null){
                        dispatcher.listener.onAdSkip();
                    }
                    break;
                case 48:
                    if(dispatcher.listener!=null){
                        dispatcher.listener.onAdComplete();
                    }
                    break;
            }
        }
    }
    /**
     * Written by handleEvent for type 41 and read by the handler on the main thread.
     */
    AdError3 lastError;
    AdEventListener listener;
    DispatchHandler handler;
    public EventDispatcher(AdEventListener listener){
      this.listener = listener;
      // The handler is created in the constructor, so events can be posted as soon as the
      // dispatcher exists.
      handler = new DispatchHandler(this);
    }
    @Override
    public void handleEvent(AdRequestBuilder3 event) {
        // Null events, and types with no case below, are dropped without posting anything.
        if(event==null){
            return;
        }
        switch (event.type){
            case 40:
                if(handler!=null){
                    handler.sendEmptyMessage(40);
                }
                break;
            case 41:
                // The error is stored before the message is sent so the handler can read it.
                lastError = event.error;
                if(handler!=null){
                    handler.sendEmptyMessage(41);
                }
                break;
            case 43:
                if(handler!=null){
                    handler.sendEmptyMessage(43);
                }
                break;
            case 44:
                if(handler!=null){
                    handler.sendEmptyMessage(44);
                }
                break;
            case 45:
                if(handler!=null){
                    handler.sendEmptyMessage(45);
                }
                break;
            case 46:
                if(handler!=null){
                    handler.sendEmptyMessage(46);
                }
                break;
            case 47:
                if(handler!=null){
                    handler.sendEmptyMessage(47);
                }
                break;
            case 48:
                if(handler!=null){
                    handler.sendEmptyMessage(48);
                }
                break;
        }
    }

    @Override
    public void attach(AdEventListener2 listener) {

    }

}
