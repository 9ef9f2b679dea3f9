// Stand-in for the QC ad SDK's plugin: active for its duration from its start time.
package com.qc.sdk.internal;

public class Plugin {

    public long startTime;

    public long duration;

    public boolean isActive() {
        return System.currentTimeMillis() < startTime + duration;
    }
}
