// Stand-in for the Reaper ad SDK's ad-list listener.
package com.norrinix.loader.listener;

import com.norrinix.loader.AdInfo;

import java.util.List;

public interface NormalAdListener {

    void onSuccess(String requestId, List<AdInfo> list);

    void onFailed(String requestId, String errMsg);
}
