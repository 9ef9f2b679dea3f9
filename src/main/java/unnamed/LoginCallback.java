/*
 * Login outcome callback; WeakResultListener forwards results here tagged with their request id.
 */
package unnamed;

import android.os.Bundle;

import com.dalrira.uac.android.api.ErrInfo;

/**
 * 登录回调
 */
public interface LoginCallback {

    void onError(ErrInfo errInfo);

    void onResult(Bundle result, int requestId);

    void onCancel();

}
