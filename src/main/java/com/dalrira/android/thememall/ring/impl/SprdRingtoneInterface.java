package com.dalrira.android.thememall.ring.impl;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import unnamed.QikuLogger;
import unnamed.SystemUtil;
import unnamed.RingUriStorage;

/**
 * Sprd 平台通过 Settings.System 读写铃声 URI 的实现
 */
public class SprdRingtoneInterface implements RingUriStorage {

    private static final String TAG = "SprdRingtoneInterface";
    private Context context;

    public SprdRingtoneInterface(Context context) {
        this.context = context;
    }

    @Override
    public void setUri(int ringtoneType, Uri uri) {
        try {
            String basePath = uri.getPath();
            String fullURI = basePath;
            if (!basePath.startsWith("content://media")) {
                fullURI = "content://media" + basePath;
            }
            String settingKey = "ringtone" + ringtoneType;
            SystemUtil.putSystemSetting(context, settingKey, fullURI);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public Uri getUri(int ringtoneType) {
        // Stays Uri.EMPTY if anything in the try throws.
        Uri uri = Uri.EMPTY;
        try {
            String settingKey = "ringtone" + ringtoneType;
            String uriString = Settings.System.getString(context.getContentResolver(), settingKey);
            uriString = TextUtils.isEmpty(uriString) || uriString.startsWith("content://media") ? uriString : "content://media" + uriString;
            // An unset key gives Uri.parse("") instead of a null Uri.
            uriString = (uriString == null ? "" : uriString);
            uri = Uri.parse(uriString);
            QikuLogger.debug(TAG, "getRingtone uri path = " + uri.getPath());
        } catch (Exception e) {
            QikuLogger.debug(TAG, "getRingtone for STPlatform wrong" + e);
        }
        return uri;
    }

}
