/*
 * Reads and writes the ringtone for a SIM slot through an audio-profile system service whose
 * methods are called by reflection. Each call first turns the slot into a subscription id with
 * SubscriptionManager.getSubIdUsingPhoneId. It then gets the service under the name held in
 * Context.AUDIO_PROFILE_SERVICE, falling back to "audioprofile", and reads that service's active
 * profile key. Finally it passes the key, the constant 1 and the subscription id to setRingtoneUri
 * or getRingtoneUri. setUri and getUri repeat the same lookup steps, so a change to one path
 * usually needs the same change in the other.
 */
package com.dalrira.android.thememall.ring.impl;

import android.content.Context;
import android.net.Uri;
import android.telephony.SubscriptionManager;

import unnamed.QikuLogger;
import unnamed.ReflectUtil2;
import unnamed.RingUriStorage;

public class MtkRingtoneInterface implements RingUriStorage {
    private Context context;

    private static final String TAG = "MtkRingtoneInterface";

    public MtkRingtoneInterface(Context context) {
        this.context = context;
    }

    @Override
    public void setUri(int slot, Uri uri) {
        int subId;
        if (0 == slot) {
            // If the reflective lookup fails, slot 0 falls back to 0 and any other slot to 1.
            subId = (int) ReflectUtil2.invokeMethodOrDefault(SubscriptionManager.class,
                    "getSubIdUsingPhoneId", new Class<?>[]{int.class}, new Object[]{slot}, 0);
            QikuLogger.debug(TAG, "setRingtone for MTKPlatform isCardExist = 0");
        } else {
            subId = (int) ReflectUtil2.invokeMethodOrDefault(SubscriptionManager.class,
                    "getSubIdUsingPhoneId", new Class<?>[]{int.class}, new Object[]{slot}, 1);
            QikuLogger.debug(TAG, "setRingtone for MTKPlatform isCardExist = 1");
        }
        QikuLogger.debug(TAG, "setRingtone for MTKPlatform subId = " + subId);
        String serviceName = (String) ReflectUtil2.getFieldOrDefault(Context.class,
                "AUDIO_PROFILE_SERVICE", "audioprofile");
        // The service is looked up again on every call and nothing is cached, so each read or
        // write follows the current active profile.
        Object audioProfileService = context.getSystemService(serviceName);
        // The key read here is the only profile named in the following write, so the uri lands in
        // whichever profile is active at this moment.
        String activeProfile = (String) ReflectUtil2.invokeMethod(audioProfileService, "getActiveProfileKey", null, null);
        // subId is boxed as Integer, and Method.invoke widens it to the long parameter.
        ReflectUtil2.invokeMethod(audioProfileService, "setRingtoneUri",
                new Class<?>[]{String.class, int.class, long.class, Uri.class},
                new Object[]{activeProfile, 1, subId, uri});
        QikuLogger.debug(TAG, "setRingtone for MTKPlatform Uri = " + uri);

    }

    @Override
    public Uri getUri(int slot) {
        int subId;
        if (0 == slot) {
            subId = (int) ReflectUtil2.invokeMethodOrDefault(SubscriptionManager.class,
                    "getSubIdUsingPhoneId", new Class<?>[]{int.class}, new Object[]{slot}, 0);
            QikuLogger.debug(TAG, "getRingtoneUri for MTKPlatform isCardExist = 0");
        } else {
            subId = (int) ReflectUtil2.invokeMethodOrDefault(SubscriptionManager.class,
                    "getSubIdUsingPhoneId", new Class<?>[]{int.class}, new Object[]{slot}, 1);
            QikuLogger.debug(TAG, "getRingtoneUri for MTKPlatform isCardExist = 1");
        }
        QikuLogger.debug(TAG, "getRingtoneUri for MTKPlatform subId = " + subId);

        Uri result;
        String serviceName = (String) ReflectUtil2.getFieldOrDefault(Context.class,
                "AUDIO_PROFILE_SERVICE", "audioprofile");
        Object audioProfileService = context.getSystemService(serviceName);
        String activeProfile = (String) ReflectUtil2.invokeMethod(audioProfileService, "getActiveProfileKey", null, null);
        // The arguments match the write in setUri, minus the uri, so a read after a write in the
        // same profile and subscription targets the same entry.
        result = (Uri) ReflectUtil2.invokeMethod(audioProfileService, "getRingtoneUri",
                new Class<?>[]{String.class, int.class, long.class},
                new Object[]{activeProfile, 1, subId});

        // A null result is returned as it is and only skips this log line; callers must handle
        // null themselves.
        if (result != null)
            QikuLogger.debug(TAG, "getRingtoneUri for MTKPlatform Uri = " + result.toString());
        return result;
    }
}
