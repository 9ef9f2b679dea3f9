/*
 * Reads and writes per-slot ringtones by calling RingtoneManager's setActualRingtoneUriBySubId and
 * getActualRingtoneUriBySubId. Both methods are looked up by name and called through ReflectUtil2.
 */
package com.dalrira.android.thememall.ring.impl;

import android.content.Context;
import android.net.Uri;

import unnamed.QikuLogger;
import unnamed.ReflectUtil2;
import unnamed.RingUriStorage;

public class QikuRingtoneInterface implements RingUriStorage {
    private Context context;
    private static final String TAG = "QikuRingtoneInterface";

    public QikuRingtoneInterface(Context context) {
        this.context = context;
    }

    @Override
    public void setUri(int slot, Uri uri) {
        QikuLogger.info(TAG,"setRingtoneBySlot : slot = " + slot + " uri = " + uri);
        // The slot is passed through unchanged as the method's int argument, with no mapping from
        // slot to subscription. A null uri is passed on as well, unlike the other implementations.
        ReflectUtil2.invokeMethod("android.media.RingtoneManager", "setActualRingtoneUriBySubId",
                new Class<?>[] { Context.class, int.class, Uri.class },
                new Object[] { context, slot, uri });
    }

    @Override
    public Uri getUri(int slot) {
        QikuLogger.info(TAG,"getRingtoneBySlot : slot = " + slot);
        // The reflective result is cast straight to Uri, so a null return reaches the caller as
        // null.
        return (Uri) ReflectUtil2.invokeMethod("android.media.RingtoneManager", "getActualRingtoneUriBySubId",
                new Class<?>[] { Context.class, int.class },
                new Object[] { context, slot });
    }
}
