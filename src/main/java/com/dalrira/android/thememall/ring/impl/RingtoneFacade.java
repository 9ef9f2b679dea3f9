/*
 * Picks one RingUriStorage implementation when constructed, from device and platform checks, and
 * forwards every ringtone URI read and write to it. Android Q or later always gets
 * GoogleRingtoneInterface. A device where both isMarshmallow and isLeProduct are true chooses by
 * SIM and chipset checks. Every other device gets QikuRingtoneInterface.
 */
package com.dalrira.android.thememall.ring.impl;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import unnamed.DeviceUtil;
import unnamed.RingtoneUtil;
import unnamed.RingUriStorage;

public class RingtoneFacade implements RingUriStorage {

    private static final String TAG = "RingtoneFacade";

    private Context context;

    /**
     * Assigned exactly once, by whichever constructor branch matches, and never reassigned, so it
     * is non-null once construction finishes.
     */
    private RingUriStorage ringtoneInterface;

    public RingtoneFacade(Context context) {
        this.context = context;
        Log.d(TAG, "RingtoneFacade" + " PlatformUtil.isLEPlatform()="
                + DeviceUtil.isLeProduct() + ";RingtoneUtil.notSupportSIM2(context))="
                + RingtoneUtil.isSingleSimRing(context)
                + ";PlatformUtil.isAfterAndroidP()=" + DeviceUtil.isQOrLater());
        //Android P 之后的版本不再判断 RingtoneUtil.notSupportSIM2(context)
        if (DeviceUtil.isQOrLater()) {
            // This check comes first, so on Q or later the SIM and chipset checks below are never
            // consulted.
            ringtoneInterface = new GoogleRingtoneInterface(context);
        } else if (DeviceUtil.isMarshmallow() && DeviceUtil.isLeProduct()) {
            // A single-SIM ring setup takes the Google implementation even on Spreadtrum or
            // MediaTek chips, because this test runs before the chipset tests.
            if (RingtoneUtil.isSingleSimRing(context)) {
                ringtoneInterface = new GoogleRingtoneInterface(context);
            } else if (DeviceUtil.isSpreadtrumPlatform()) {
                ringtoneInterface = new SprdRingtoneInterface(context);
            } else if (DeviceUtil.isMediaTekPlatform()) {
                ringtoneInterface = new MtkRingtoneInterface(context);
            } else {
                // Reached when the device is neither Spreadtrum nor MediaTek.
                ringtoneInterface = new GoogleRingtoneInterface(context);
            }
        } else {
            ringtoneInterface = new QikuRingtoneInterface(context);
        }
    }

    @Override
    public void setUri(int ringtoneType, Uri uri) {
        ringtoneInterface.setUri(ringtoneType, uri);
    }

    @Override
    public Uri getUri(int ringtoneType) {
        return ringtoneInterface.getUri(ringtoneType);
    }

}
