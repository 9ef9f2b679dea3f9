/*
 * Singleton that drives one payment through the wallet plugin. startPay registers the listener,
 * checks the network and inputs, copies the account and order, initializes the plugin with a
 * callback adapter, then hands the copies to a PayTask. Failures are reported through
 * PayCallbackDispatcher.notifyError with a PayErrorCodes value instead of being thrown. payTask
 * and callback are created on the first startPay and reused afterwards. release cancels the task
 * and drops the singleton.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.wallet.QPAccountInfo;
import com.qihoo.wallet.QPWalletCallback;
import com.qihoo.wallet.QPWalletPlugin;
import com.qihoo.wallet.plugin.ActivityFragment;
import com.dalrira.ospay.R;

import java.lang.ref.WeakReference;

public class WalletPayManager {

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile WalletPayManager instance;
    private PayTask payTask;

    private QPWalletCallback callback;

    private WalletPayManager() {}

    public static WalletPayManager getInstance() {
        if (instance == null) {
            synchronized (WalletPayManager.class) {
                if (instance == null) {
                    instance = new WalletPayManager();
                }
            }
        }
        return instance;
    }

    /**
     * When offline this shows a toast and returns false, and startPay then stops without any
     * listener callback.
     */
    private boolean checkNetwork(Activity activity) {
        if (!NetworkUtil.isNetworkConnected(activity)) {
            Toast.makeText(
                    activity,
                    R.string.net_error, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    static class WalletCallbackAdapter implements QPWalletCallback {

        private AccountInfo accountInfo;

        /**
         * Held weakly so the adapter doesn't keep the PayTask reachable. Once that task is
         * collected, quitPayInfo becomes a no-op.
         */
        private WeakReference<PayTask> taskRef;

        private String channel;

        public WalletCallbackAdapter(PayTask task, AccountInfo accountInfo, String channel) {
            this.accountInfo = accountInfo;
            this.taskRef = new WeakReference<PayTask>(task);
            // A null or empty channel falls back to a fixed placeholder string.
            if (TextUtils.isEmpty(channel)) {
                this.channel = "YOUR_PLATFORM_CHANNEL";
            } else {
                this.channel = channel;
            }
        }

        @Override
        public QPAccountInfo getAccountInfo(Context context) {
            // Passes tUid, not uid, with the access token; the two middle arguments are null.
            return new QPAccountInfo(accountInfo.getTUid(), null, null, accountInfo.getAccessToken());
        }

        @Override
        public String getLocationLatitude() {
            return null;
        }

        @Override
        public String getLocationLongitude() {
            return null;
        }

        @Override
        public String getPlatformChannel() {
            return channel;
        }

        @Override
        public void quitPayInfo(String payCode, String msg) {
            PayTask task = taskRef.get();
            if (task == null) {
                return ;
            }
            task.onQuitPayInfo(payCode, msg);
        }

        @Override
        public void startLoginActivity(ActivityFragment activityFragment, int i) {
            // Rather than opening a login screen, this closes the plugin's activity and reports
            // PAY_PARAM_ERROR_E with a null order id.
            activityFragment.finishActivity();
            PayCallbackDispatcher.notifyError(PayErrorCodes.PAY_PARAM_ERROR_E, "invalid account,need re-login", null);
        }
    }

    /**
     * Any Exception from init becomes false, which startPay turns into an IllegalStateException
     * and reports as PAY_PARAM_ERROR_G.
     */
    private boolean initPlugin(Context context, String appKey, QPWalletCallback callback) {
        try {
            QPWalletPlugin.init(context, context.getPackageName(), 1001, "", appKey, false, callback);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks the account, then the param, then the price, reporting the first failure as
     * PAY_PARAM_ERROR_F with order id "". The price must lie in 1..500000, so 0 and 500001 fail
     * and 500000 passes.
     */
    private boolean validatePayParams(PayParam payParam, AccountInfo accountInfo) {
        String errMsg = null;
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.getTUid()) || TextUtils.isEmpty(accountInfo.getAccessToken())) {
            errMsg = "account(tUid/tAccessToken) info not be null";
        } else if (payParam == null) {
            errMsg = "pay param not be null";
        } else if (payParam.getPrice() <= 0 || payParam.getPrice() > 500000) {
            errMsg = "illegal price";
        } else {
            return true;
        }
        PayCallbackDispatcher.notifyError(PayErrorCodes.PAY_PARAM_ERROR_F, errMsg, "");
        return false;
    }

    /**
     * 取消当前正在支付任务
     */
    private void cancelCurrentPay() {
        if (payTask != null) {
            payTask.cancel();
        }
    }

    public void startPay(Activity activity, PayParam originalParam, AccountInfo originalAccount, String platformChannel, String appKey, PayResultListener listener) {
        // The listener is set before any check so that validation errors reach it.
        PayCallbackDispatcher.setListener(listener);
        if (checkNetwork(activity) && validatePayParams(originalParam, originalAccount)) {
            try {
                // copy() can still throw, for example when uid is empty but tUid is set. The catch
                // below reports that as PAY_PARAM_ERROR_G.
                AccountInfo copyAccountInfo = originalAccount.copy();
                PayParam copyParam = originalParam.copy();
                if (payTask == null) {
                    payTask = new PayTask();
                }

                // Created only on the first startPay, so later calls keep the first call's account
                // copy and channel.
                if (callback == null) {
                    callback = new WalletCallbackAdapter(payTask, copyAccountInfo, platformChannel);
                }

                if (!initPlugin(activity, appKey, callback)) {
                    throw new IllegalStateException("wallet plugin init failed");
                }

                payTask.pay(activity, copyParam, copyAccountInfo);
            } catch (Exception payFailException) {
                // Reports the exception message with a null order id, then cancels the current
                // task.
                PayCallbackDispatcher.notifyError(PayErrorCodes.PAY_PARAM_ERROR_G, payFailException.getMessage(), null);
                cancelCurrentPay();
            }
        }
    }

    public void release() {
        cancelCurrentPay();
        PayCallbackDispatcher.setListener(null);
        // A later getInstance builds a fresh manager with no task or callback.
        instance = null;
    }

}
