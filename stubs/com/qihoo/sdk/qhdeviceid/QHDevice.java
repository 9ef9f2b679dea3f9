// Stand-in for the stats SDK's device-id module: the agent stand-in derives its own id, so configuring it changes nothing.
package com.qihoo.sdk.qhdeviceid;

public class QHDevice {

    /** Configures the module with the app key, the channel, its flags and the debug switch. */
    public static void a(String appKey, String channel, int flags, boolean debug) {
    }
}
