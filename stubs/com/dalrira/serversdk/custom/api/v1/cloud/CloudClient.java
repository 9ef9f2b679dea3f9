// Stand-in for the config server SDK's cloud client: it makes AppConf queries for a server route.
package com.dalrira.serversdk.custom.api.v1.cloud;

import java.util.Map;

public class CloudClient {

    private final String appKey;

    public CloudClient(String appKey) {
        this.appKey = appKey;
    }

    public AppConf getAppConf(Map<String, String> serverMap) {
        return new AppConf(appKey, serverMap);
    }
}
