// Stand-in for the account SDK's user-info service: gives the pay token values of the signed-in account.
package com.dalrira.uac.android.api.internal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalrira.uac.android.api.ErrInfo;
import com.dalrira.uac.android.api.support.UserInfo;

public class QikuUserInfo2 implements UserInfo {

    /**
     * Answers with the signed-in account's values (tuid, openId, accessToken, taccesstoken) when
     * params name its uid and tkt; otherwise with error 4016. Like the service, it answers later,
     * on the main thread.
     */
    public void getQihooToken(Bundle params, OnUserInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> answer(params, listener));
    }

    private static void answer(Bundle params, OnUserInfoListener listener) {
        Bundle account = QikuAccount2.currentAccount();
        if (account != null && params != null
                && TextUtils.equals(account.getString("uid"), params.getString("uid"))
                && TextUtils.equals(account.getString("tkt"), params.getString("tkt"))) {
            listener.onResult(account);
        } else {
            listener.onError(new ErrInfo(QikuAccount2.ERR_NOT_SIGNED_IN, "not signed in", null));
        }
    }
}
