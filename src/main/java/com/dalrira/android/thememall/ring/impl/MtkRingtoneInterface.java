package com.dalrira.android.thememall.ring.impl;

import android.content.Context;
import android.net.Uri;
import android.telephony.SubscriptionManager;

import unnamed.QikuLogger;
import unnamed.ReflectUtil2;
import unnamed.RingUriStorage;

/**
 * Keeps ringtones in the active audio profile, addressed by the subscription id looked up for the
 * slot.
 */
public class MtkRingtoneInterface implements RingUriStorage {
    private Context context;

    private static final String TAG = "MtkRingtoneInterface";

    public MtkRingtoneInterface(Context context) {
        this.context = context;
    }

    @Override
    public void setUri(int slot, Uri uri) {
        int isCardExist;
        if (0 == slot) {
            // If the reflective lookup fails, slot 0 falls back to 0 and any other slot to 1, so
            // isCardExist holds a sub id, not a flag.
            isCardExist = (int) ReflectUtil2.invokeMethodOrDefault(SubscriptionManager.class,
                    "getSubIdUsingPhoneId", new Class<?>[]{int.class}, new Object[]{slot}, 0);
            QikuLogger.debug(TAG, "setRingtone for MTKPlatform isCardExist = 0");
        } else {
            isCardExist = (int) ReflectUtil2.invokeMethodOrDefault(SubscriptionManager.class,
                    "getSubIdUsingPhoneId", new Class<?>[]{int.class}, new Object[]{slot}, 1);
            QikuLogger.debug(TAG, "setRingtone for MTKPlatform isCardExist = 1");
        }
        QikuLogger.debug(TAG, "setRingtone for MTKPlatform subId = " + isCardExist);
        // Falls back to the literal "audioprofile" when Context has no such constant.
        String AUDIO_PROFILE_SERVICE = (String) ReflectUtil2.getFieldOrDefault(Context.class,
                "AUDIO_PROFILE_SERVICE", "audioprofile");
        Object mAudioProfileService = context.getSystemService(AUDIO_PROFILE_SERVICE);
        String mActiveProfile = (String) ReflectUtil2.invokeMethod(mAudioProfileService, "getActiveProfileKey", null, null);
        // isCardExist is boxed as Integer, and Method.invoke widens it to the long parameter.
        ReflectUtil2.invokeMethod(mAudioProfileService, "setRingtoneUri",
                new Class<?>[]{String.class, int.class, long.class, Uri.class},
                new Object[]{mActiveProfile, 1, isCardExist, uri});
        QikuLogger.debug(TAG, "setRingtone for MTKPlatform Uri = " + uri);

    }

    @Override
    public Uri getUri(int slot) {
        // Resolves the sub id exactly as setUri does, so a read finds what was written for the
        // same slot.
        int isCardExist;
        if (0 == slot) {
            isCardExist = (int) ReflectUtil2.invokeMethodOrDefault(SubscriptionManager.class,
                    "getSubIdUsingPhoneId", new Class<?>[]{int.class}, new Object[]{slot}, 0);
            QikuLogger.debug(TAG, "getRingtoneUri for MTKPlatform isCardExist = 0");
        } else {
            isCardExist = (int) ReflectUtil2.invokeMethodOrDefault(SubscriptionManager.class,
                    "getSubIdUsingPhoneId", new Class<?>[]{int.class}, new Object[]{slot}, 1);
            QikuLogger.debug(TAG, "getRingtoneUri for MTKPlatform isCardExist = 1");
        }
        QikuLogger.debug(TAG, "getRingtoneUri for MTKPlatform subId = " + isCardExist);

        Uri result;
        String AUDIO_PROFILE_SERVICE = (String) ReflectUtil2.getFieldOrDefault(Context.class,
                "AUDIO_PROFILE_SERVICE", "audioprofile");
        Object mAudioProfileService = context.getSystemService(AUDIO_PROFILE_SERVICE);
        String mActiveProfile = (String) ReflectUtil2.invokeMethod(mAudioProfileService, "getActiveProfileKey", null, null);
        result = (Uri) ReflectUtil2.invokeMethod(mAudioProfileService, "getRingtoneUri",
                new Class<?>[]{String.class, int.class, long.class},
                new Object[]{mActiveProfile, 1, isCardExist});

        // The profile may hold no ringtone, so result can be null.
        if (result != null)
            QikuLogger.debug(TAG, "getRingtoneUri for MTKPlatform Uri = " + result.toString());
        return result;
    }
}
