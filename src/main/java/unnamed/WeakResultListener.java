/*
 * Adapts OnResultListener to LoginCallback, forwarding each outcome and adding the request id to
 * results.
 */
package unnamed;

import android.os.Bundle;

import com.dalrira.uac.android.api.ErrInfo;
import com.dalrira.uac.android.api.OnResultListener;

import java.lang.ref.WeakReference;

public class WeakResultListener implements OnResultListener {

    private WeakReference<LoginCallback> callbackRef;
    private LoginCallback callback;
    private int requestId;

    /**
     * The callback goes into both the weak reference and the plain field when non-null; the
     * forwarding methods read only the plain field.
     */
    public WeakResultListener(int requestId, LoginCallback callback) {
        this.requestId = requestId;
        this.callbackRef = new WeakReference<>(callback);
        if (callbackRef.get() != null)
            this.callback = callbackRef.get();
    }

    @Override
    public void onResult(Bundle result) {
        // With a null callback every forwarding method does nothing.
        if (callback == null)
            return;
        callback.onResult(result, requestId);
    }

    @Override
    public void onError(ErrInfo error) {
        if (callback == null)
            return;
        callback.onError(error);
    }

    @Override
    public void onCancel() {
        if (callback == null)
            return;
        callback.onCancel();
    }
}
