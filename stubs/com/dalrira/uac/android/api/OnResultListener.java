// Stand-in for the account SDK's result callback.
package com.dalrira.uac.android.api;

import android.os.Bundle;

public interface OnResultListener {
    void onResult(Bundle result);

    void onError(ErrInfo errInfo);

    void onCancel();
}
