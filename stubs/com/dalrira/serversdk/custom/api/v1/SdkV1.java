// Stand-in for the config server SDK's v1 interface: it gives the cloud client for an app key.
package com.dalrira.serversdk.custom.api.v1;

import android.content.Context;

import com.dalrira.serversdk.custom.api.v1.cloud.CloudClient;

public class SdkV1 {

    private final CloudClient cloudClient;

    public SdkV1(Context context, String appKey) {
        cloudClient = new CloudClient(appKey);
    }

    public CloudClient getCloudClient() {
        return cloudClient;
    }
}
