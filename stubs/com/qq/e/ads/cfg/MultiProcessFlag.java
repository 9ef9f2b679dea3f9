// Stand-in for the GDT ad SDK's multi-process switch.
package com.qq.e.ads.cfg;

public class MultiProcessFlag {

    private static boolean sMultiProcess;

    public static void setMultiProcess(boolean multiProcess) {
        sMultiProcess = multiProcess;
    }
}
