// Stand-in for the Reaper ad SDK's ad info base: the request's params, with the ad's uuid under "uuid".
package com.norrinix.loader;

import java.util.HashMap;
import java.util.Map;

public class AdInfoBase {

    private Map<String, Object> mParams = new HashMap<>();

    public Map<String, Object> getParams() {
        return mParams;
    }

    public void setParams(Map<String, Object> params) {
        mParams = params;
    }

    public String getUuid() {
        return (String) mParams.get("uuid");
    }
}
