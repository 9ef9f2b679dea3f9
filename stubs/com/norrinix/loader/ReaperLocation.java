// Stand-in for the Reaper ad SDK's location the host app may hand to it.
package com.norrinix.loader;

public class ReaperLocation {

    private double mLatitude;
    private double mLongitude;

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
