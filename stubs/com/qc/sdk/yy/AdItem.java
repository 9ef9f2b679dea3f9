// Stand-in for the QC ad SDK's ad position config: what to request, from which platform, and the show and request limits.
package com.qc.sdk.yy;

public class AdItem implements Cloneable {

    public String appId;
    public String posId;
    public String placeId;
    public String slotId;
    public String epId;
    public int platform;
    public int adType;
    public int subType;
    public String sourceType;
    public int requestType;
    public String requestData;
    public String presenterData;
    public String adResponseId;
    public String sessionId;
    public String channel;
    public String deviceId;
    public String osVersion;
    public int count;
    public int loadCount;
    public int requestTimeout;
    public int reportMode;
    public int ecpm;
    public int confirmPolicy;
    public int videoPlayPolicy;
    public int actionType;
    public int level;
    public int countdown;
    public int dialogEnabled;
    public String tag;
    public String logoUrl;
    public int retryable;
    public int filterSmall;
    public int hotAreaMode;
    public int bottomHotArea;
    public int maxDailyShows;
    public int maxHourlyShows;
    public int maxDailyClicks;
    public int maxHourlyClicks;
    public int maxDailyRequests;
    public int maxHourlyRequests;
    public int exposeIntervalSeconds;
    public int retryIntervalSeconds;

    public AdItem copy() {
        try {
            return (AdItem) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
