/*
 * Mutable parameter bag for an ad request. Each setter stores one value and returns the same
 * instance, so calls can be chained, and all fields stay public for direct reads. No setter
 * validates, so nulls and zero values pass through unchanged.
 */
package unnamed;

import android.content.Context;

import com.qc.sdk.yy.AdItem;

import java.util.List;

public class AdRequestBuilder3 {
    public int type;
    public AdItem adData;
    public AdConfig3 config;
    /**
     * Defaults to the no-ad error (code 5004), so a request that never records a failure still
     * carries that error.
     */
    public AdError3 error = new AdError3();
    public List<AdViewContract> adList;
    public long timeout;
    public Context context;
    public List<AdProvider> templates;
    public long duration;
    public AdViewContract ad;

    public int count;
    /**
     * flags has no setter here and keeps 0 unless the field is written directly.
     */
    public int flags;

    public AdRequestBuilder3 setType(int type) {
        this.type = type;
        return this;
    }


    public AdRequestBuilder3 setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public AdRequestBuilder3 setConfig(AdConfig3 config) {
        this.config = config;
        return this;
    }

    public AdRequestBuilder3 setContext(Context context) {
        this.context = context;
        return this;
    }

    public AdRequestBuilder3 setAd(AdViewContract ad) {
        this.ad = ad;
        return this;
    }

    public AdRequestBuilder3 setError(AdError3 error) {
        this.error = error;
        return this;
    }

    public AdRequestBuilder3 setAdData(AdItem adData) {
        this.adData = adData;
        return this;
    }

    public AdRequestBuilder3 setAdList(List<AdViewContract> adList) {
        this.adList = adList;
        return this;
    }

    public AdRequestBuilder3 setCount(int count) {
        this.count = count;
        return this;
    }

    public AdRequestBuilder3 setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public AdRequestBuilder3 setTemplates(List<AdProvider> templates) {
        this.templates = templates;
        return this;
    }

}
