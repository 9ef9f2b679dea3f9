// Stand-in for the account SDK's client: there is no sign-in service here, so every call answers "not signed in" until a test calls signIn.
package com.dalrira.uac.android.api.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.dalrira.uac.android.api.ErrInfo;
import com.dalrira.uac.android.api.OnResultListener;
import com.dalrira.uac.android.api.ResultFuture;
import com.dalrira.uac.android.api.support.UserInfo;

public class QikuAccount2 {
    public static final int ERR_NOT_SIGNED_IN = 4016;

    private static Bundle account;

    private final QikuUserInfo2 userInfo = new QikuUserInfo2();

    public static QikuAccount2 get(Context context, String appId) {
        return new QikuAccount2();
    }

    /**
     * For tests only: signs in the account with these values (uid, tkt, username, nickname,
     * headimage, ...).
     */
    public static synchronized void signIn(Bundle values) {
        account = new Bundle(values);
    }

    /**
     * For tests only.
     */
    public static synchronized void signOut() {
        account = null;
    }

    static synchronized Bundle currentAccount() {
        return account == null ? null : new Bundle(account);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public ResultFuture<Bundle> getDefaultAccount(Context context, Bundle params, Handler handler, OnResultListener listener) {
        return answer(currentAccount(), handler, listener);
    }

    /**
     * The signed-in account, whose bundle holds the ticket under "tkt".
     */
    public ResultFuture<Bundle> getTKTCached(Context context, Bundle params, Handler handler, OnResultListener listener) {
        return answer(currentAccount(), handler, listener);
    }

    /**
     * No sign-in screen is shown: the signed-in account, else "not signed in".
     */
    public ResultFuture<Bundle> login(Context context, Bundle params, Handler handler, OnResultListener listener) {
        return answer(currentAccount(), handler, listener);
    }

    public ResultFuture<Bundle> showUserInfo(Context context, Bundle params, Handler handler, OnResultListener listener) {
        return answer(currentAccount(), handler, listener);
    }

    /**
     * Succeeds when params carry the signed-in account's uid and tkt.
     */
    public ResultFuture<Bundle> authenticate(Context context, Bundle params, Handler handler, OnResultListener listener) {
        Bundle current = currentAccount();
        if (current != null && (params == null
                || !TextUtils.equals(current.getString("uid"), params.getString("uid"))
                || !TextUtils.equals(current.getString("tkt"), params.getString("tkt")))) {
            current = null;
        }
        return answer(current, handler, listener);
    }

    /**
     * Tells the listener, through the handler when one is given, and returns the same answer.
     */
    private static ResultFuture<Bundle> answer(final Bundle result, Handler handler, final OnResultListener listener) {
        if (listener != null) {
            Runnable callback = new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        listener.onResult(result);
                    } else {
                        listener.onError(new ErrInfo(ERR_NOT_SIGNED_IN, "not signed in", null));
                    }
                }
            };
            if (handler != null) {
                handler.post(callback);
            } else {
                callback.run();
            }
        }
        return new ResultFuture<Bundle>(result);
    }
}
