/*
 * Wraps the system TelephonyManager. It reads network operator, country, SIM state and roaming
 * directly, and reads the per-slot IMEI through a reflective call.
 */
package com.dalrira.android.show.qdas;

import android.content.Context;
import android.telephony.TelephonyManager;

import unnamed.ReflectUtils;

public class TelephonyManagerMirror {
    private TelephonyManager telephonyManager;

    public TelephonyManagerMirror(Context context){
        // Holds the service for the object's lifetime; the context passed in must be non-null.
        telephonyManager =  (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getImei(int slotId){
        // Any exception from the reflective call, such as a missing method or a wrapped security
        // failure, yields null, so callers must handle null.
        try {
            return (String) ReflectUtils.callMethod(telephonyManager, "getImei", new
                    Object[]{slotId});
        } catch(Exception e) {
            return null;
        }
    }

    public String getNetworkOperator(){
        return telephonyManager.getNetworkOperator();
    }

    public String getNetworkOperatorName(){
        return telephonyManager.getNetworkOperatorName();
    }

    public String getNetworkCountryIso(){
        return telephonyManager.getNetworkCountryIso();
    }

    public int getSimState(){
        return telephonyManager.getSimState();
    }

    public boolean isNetworkRoaming(){
        return telephonyManager.isNetworkRoaming();
    }
}
