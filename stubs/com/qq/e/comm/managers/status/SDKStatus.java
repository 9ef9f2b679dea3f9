// Stand-in for the GDT ad SDK's status.
package com.qq.e.comm.managers.status;

public class SDKStatus {

    public static String getSDKVersion() {
        return "4.440";
    }
}
