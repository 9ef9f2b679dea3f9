// Stand-in for the Reaper ad SDK's keyguard helper.
package com.norrinix.common.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

public class KeyguardUtils {

    /**
     * Asks the system to dismiss the keyguard; that needs an activity (API 26+), so other
     * contexts leave it locked.
     */
    public static void unlockKeyguard(Context context, KeyguardManager.KeyguardDismissCallback callback) {
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            keyguard.requestDismissKeyguard((Activity) context, callback);
        }
    }
}
