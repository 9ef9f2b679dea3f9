/*
 * Each event is posted to the main looper and mapped there by type to one listener call, and
 * unknown types are ignored. Because of the posting, even an event from the main thread is handled
 * later, not inside handleEvent.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.qc.sdk.open.QcSplashActionListener;

/**
 * Turns the events of a splash ad into the app's splash callbacks, on the main thread: 70 loaded,
 * 71 failed, 74 presented, 75 clicked, 76 exposed, 78 tick, 80 dismissed.
 */
public class SplashEventDispatcher implements AdEventListener2 {

    private final QcSplashActionListener listener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashEventDispatcher(QcSplashActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleEvent(final AdRequestBuilder3 event) {
        if (event == null || listener == null) {
            return;
        }
        // The event's fields are read when the runnable runs, not when it is posted, so changes
        // made to the event in between are seen.
        handler.post(new Runnable() {
            @Override
            public void run() {
                switch (event.type) {
                    case 70:
                        listener.onAdLoaded();
                        break;
                    case 71:
                        // A failure without an error still gives the listener a non-null AdError3.
                        listener.onFailed(event.error == null ? new AdError3() : event.error);
                        break;
                    case 74:
                        listener.onPresented();
                        break;
                    case 75:
                        listener.onClicked();
                        break;
                    case 76:
                        listener.onExposed();
                        break;
                    case 78:
                        listener.onTick(event.timeout);
                        break;
                    case 80:
                        listener.onDismiss();
                        break;
                }
            }
        });
    }
}
