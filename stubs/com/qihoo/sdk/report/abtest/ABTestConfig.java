// Stand-in for the stats SDK's A/B test configuration: plain fields the app fills in before init.
package com.qihoo.sdk.report.abtest;

import android.os.Bundle;

public class ABTestConfig {
    /** Whether tests are shared across processes. */
    public boolean a;
    /** Whether the module runs integrated with the stats agent. */
    public boolean b;
    /** App key. */
    public String c;
    /** Channel. */
    public String d;
    /** User id. */
    public String e;
    /** Extras. */
    public Bundle f;
    /** Custom labels. */
    public Bundle g;
    /** Listener told about test updates. */
    public Object h;
}
