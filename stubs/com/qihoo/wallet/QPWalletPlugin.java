// Stand-in for the wallet SDK's plugin: no payment can be made here, so every payment ends unpaid unless a test has called setPaid(true).
package com.qihoo.wallet;

import android.app.Activity;
import android.content.Context;

import com.qihoo.wallet.plugin.ActivityFragment;

public class QPWalletPlugin {
    public static final String PAY_SUCCESS = "0";
    public static final String PAY_FAILED = "1";
    public static final String PAY_CANCELED = "2";
    public static final String PAY_PENDING = "3";

    private static QPWalletCallback callback;
    private static boolean paid;

    public static void init(Context context, String packageName, int appId, String channel, String appKey,
                            boolean debug, QPWalletCallback walletCallback) {
        callback = walletCallback;
    }

    /**
     * For tests only: the outcome of the next payments.
     */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /**
     * Answers through the callback given to init: a login request when the host has no valid
     * account, else PAY_SUCCESS when a test set it, else PAY_FAILED.
     */
    public static void pay(Activity activity, String orderNo) {
        QPWalletCallback current = callback;
        if (current == null) {
            return;
        }
        QPAccountInfo account = current.getAccountInfo(activity);
        if (account == null || !account.isValid()) {
            current.startLoginActivity(new ActivityFragment(), 0);
        } else if (paid) {
            current.quitPayInfo(PAY_SUCCESS, "paid " + orderNo);
        } else {
            current.quitPayInfo(PAY_FAILED, "not paid " + orderNo);
        }
    }
}
