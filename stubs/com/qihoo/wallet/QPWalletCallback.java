// Stand-in for the wallet SDK's callback interface: what the plugin asks of its host app.
package com.qihoo.wallet;

import android.content.Context;

import com.qihoo.wallet.plugin.ActivityFragment;

public interface QPWalletCallback {
    QPAccountInfo getAccountInfo(Context context);

    String getLocationLatitude();

    String getLocationLongitude();

    String getPlatformChannel();

    /**
     * The payment has ended with payCode (QPWalletPlugin.PAY_*).
     */
    void quitPayInfo(String payCode, String msg);

    void startLoginActivity(ActivityFragment activityFragment, int requestCode);
}
