// Stand-in for the QC ad SDK's version.
package com.qc.sdk.yy;

public class SdkVersion {

    public static int getVersionCode() {
        return 1;
    }

    public static String getVersionName() {
        return "1.0";
    }
}
