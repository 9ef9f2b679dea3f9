// Stand-in for the account SDK's user-info service type and its callback.
package com.dalrira.uac.android.api.support;

import android.os.Bundle;

import com.dalrira.uac.android.api.ErrInfo;

public interface UserInfo {

    interface OnUserInfoListener {
        void onResult(Bundle result);

        void onError(ErrInfo errInfo);
    }
}
