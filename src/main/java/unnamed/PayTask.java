package unnamed;

import android.app.Activity;

import com.qihoo.wallet.QPWalletPlugin;

/**
 * One payment through the wallet plugin. The wallet's answer (quitPayInfo) comes back here and
 * goes to PayCallbackDispatcher as a PayErrorCodes value: A paid, B failed, C cancelled,
 * D pending, G anything else. After cancel() answers are dropped.
 */
public class PayTask {
    private static final String TAG = "PayTask";

    private String orderNo;
    private boolean canceled;

    /**
     * PayManager puts the order number into the notify URL slot of the PayParam.
     */
    public void pay(Activity activity, PayParam payParam, AccountInfo accountInfo) {
        canceled = false;
        orderNo = payParam.getNotifyUrl();
        QikuLogger.debug(TAG, "pay orderNo = " + orderNo + ", price = " + payParam.getPrice());
        QPWalletPlugin.pay(activity, orderNo);
    }

    public void onQuitPayInfo(String payCode, String msg) {
        QikuLogger.debug(TAG, "onQuitPayInfo payCode = " + payCode + ", msg = " + msg + ", canceled = " + canceled);
        if (canceled) {
            return;
        }
        if (QPWalletPlugin.PAY_SUCCESS.equals(payCode)) {
            PayCallbackDispatcher.notifyResult(PayErrorCodes.PAY_PARAM_ERROR_A, msg, orderNo);
        } else if (QPWalletPlugin.PAY_FAILED.equals(payCode)) {
            PayCallbackDispatcher.notifyProgress(PayErrorCodes.PAY_PARAM_ERROR_B, msg, orderNo);
        } else if (QPWalletPlugin.PAY_CANCELED.equals(payCode)) {
            PayCallbackDispatcher.notifyProgress(PayErrorCodes.PAY_PARAM_ERROR_C, msg, orderNo);
        } else if (QPWalletPlugin.PAY_PENDING.equals(payCode)) {
            PayCallbackDispatcher.notifyError(PayErrorCodes.PAY_PARAM_ERROR_D, msg, orderNo);
        } else {
            PayCallbackDispatcher.notifyError(PayErrorCodes.PAY_PARAM_ERROR_G, msg, orderNo);
        }
    }

    public void cancel() {
        canceled = true;
    }
}
