/*
 * Stores and reads the device's default ringtone through RingtoneManager, choosing the ringtone
 * type from the slot number. When DeviceUtil.isQOrLater() holds, slot 0 maps to TYPE_RINGTONE and
 * any other slot to type 8. Otherwise every slot shares TYPE_RINGTONE, so writing slot 1
 * overwrites slot 0's ringtone.
 */
package com.dalrira.android.thememall.ring.impl;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import unnamed.DeviceUtil;
import unnamed.RingUriStorage;

public class GoogleRingtoneInterface implements RingUriStorage {
    private Context context;
    private static final String TAG = "GoogleRingtoneInterface";
    private static final int DEFAULT_TYPE = RingtoneManager.TYPE_RINGTONE;
    private static final int SECOND_SLOT_TYPE = 8;

    public GoogleRingtoneInterface(Context context) {
        this.context = context;
    }

    @Override
    public void setUri(int slot, Uri uri) {
        Log.d(TAG, "GoogleRingtoneInterface slot=" + slot + ";uri=" + uri);
        // A null uri is ignored without any error, so setUri cannot clear a stored ringtone and
        // the old value stays in place.
        if (uri != null) {
            if (DeviceUtil.isQOrLater()) {
                RingtoneManager.setActualDefaultRingtoneUri(context, (0 == slot) ? DEFAULT_TYPE : SECOND_SLOT_TYPE, uri);
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(context, DEFAULT_TYPE, uri);
            }
        }
    }

    @Override
    public Uri getUri(int slot) {
        if (DeviceUtil.isQOrLater()) {
            return RingtoneManager.getActualDefaultRingtoneUri(context, (0 == slot) ? DEFAULT_TYPE : SECOND_SLOT_TYPE);
        } else {
            return RingtoneManager.getActualDefaultRingtoneUri(context, DEFAULT_TYPE);
        }
    }
}
