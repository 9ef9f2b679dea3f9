package unnamed;

/**
 * Hands payment outcomes to the listener of the payment in progress (set by
 * WalletPayManager.startPay): onResult when paid, onProgress when the payment failed or was
 * cancelled, onError otherwise. Nothing is reported while no listener is set.
 */
public class PayCallbackDispatcher {
    private static PayResultListener listener;

    public static synchronized void setListener(PayResultListener payResultListener) {
        listener = payResultListener;
    }

    public static void notifyResult(int resultCode, String msg, String orderId) {
        PayResultListener current = listener;
        if (current != null) {
            current.onResult(resultCode, msg, orderId);
        }
    }

    public static void notifyProgress(int code, String msg, String orderId) {
        PayResultListener current = listener;
        if (current != null) {
            current.onProgress(code, msg, orderId);
        }
    }

    public static void notifyError(int errorCode, String msg, String orderId) {
        PayResultListener current = listener;
        if (current != null) {
            current.onError(errorCode, msg, orderId);
        }
    }
}
