// Stand-in for the Reaper ad SDK's privacy controller: this host lets ad SDKs read no device data.
package com.norrinix.loader;

public class ReaperCustomController {

    public static boolean isCanUsePhoneState() {
        return false;
    }

    public static String getDevImei() {
        return null;
    }

    public static String getDevOaid() {
        return null;
    }

    public static boolean isCanUseOaid() {
        return false;
    }

    public static boolean isCanUseAppList() {
        return false;
    }

    public static boolean isCanUseLocation() {
        return false;
    }

    public static ReaperLocation getReaperLocation() {
        return null;
    }
}
