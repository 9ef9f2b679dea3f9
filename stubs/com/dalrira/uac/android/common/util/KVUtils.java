// Stand-in for the account SDK's bundle helper: string values, with a null bundle read as empty.
package com.dalrira.uac.android.common.util;

import android.os.Bundle;

public class KVUtils {

    public static String get(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getString(key);
    }

    public static void put(Bundle bundle, String key, String value) {
        bundle.putString(key, value);
    }
}
