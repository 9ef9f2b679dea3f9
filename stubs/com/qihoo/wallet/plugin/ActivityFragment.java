// Stand-in for the wallet SDK's plugin screen; the stand-in shows no screen, so there is nothing to close.
package com.qihoo.wallet.plugin;

public class ActivityFragment {
    public void finishActivity() {
    }
}
