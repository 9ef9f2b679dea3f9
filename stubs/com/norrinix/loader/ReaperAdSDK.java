// Stand-in for the Reaper ad SDK's entry point (no ad service here): inited once ReaperInit holds an API.
package com.norrinix.loader;

public class ReaperAdSDK {

    /**
     * Switch for tests: false (the default) answers every request with no fill; true answers it
     * with one plain ad made from the request.
     */
    public static volatile boolean sFill = false;

    public static boolean isInited() {
        return ReaperInit.getReaperApi() != null;
    }

    public static ReaperApi getLoadManager() {
        return ReaperInit.getReaperApi();
    }
}
