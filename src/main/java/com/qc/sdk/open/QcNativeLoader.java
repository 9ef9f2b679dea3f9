/*
 * Wraps an AdLoader so that callers get native ads through an AdLoadListener. The constructor
 * builds the loader with a callback. On success it turns each AdData that has data into a
 * NativeAdImpl and hands over the list; on error it wraps the AdError3 in a LoadErrorResult for
 * onFailed. Each load call stores its listener in a field that the callback reads later, so the
 * most recent listener gets every result, including those of requestMore.
 */
package com.qc.sdk.open;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdData;
import unnamed.AdError3;
import unnamed.AdLoadListener;
import unnamed.AdLoader;
import unnamed.LoadErrorResult;
import unnamed.NativeAd;
import unnamed.NativeAdImpl;

public class QcNativeLoader {
    Context context;
    AdLoadListener listener;
    AdLoader adLoader;

    public QcNativeLoader(Context context) {
        // With a null context no loader is built and adLoader stays null.
        if (context == null) {
            return;
        }
        this.context = context;
        adLoader = new AdLoader(QcNativeLoader.this.context, new AdLoader.AdLoaderListener() {
            @Override
            public void onError(AdError3 error) {
                if (listener != null) {
                    listener.onFailed(new LoadErrorResult(error));
                }
            }

            @Override
            public void onSuccess(List<AdData> ads) {
                // A list is delivered even when it ends up empty; for example, 3 ads where one has
                // null data give 2 native ads.
                List<NativeAd> nativeAds = new ArrayList<>();
                if (ads != null && !ads.isEmpty()) {
                    for (AdData ad : ads) {
                        if (ad.getData() != null) {
                            NativeAdImpl nativeAd = new NativeAdImpl(ad);
                            nativeAds.add(nativeAd);
                        }
                    }
                }
                if (listener != null) {
                    listener.onAdLoaded(nativeAds);
                }
            }
        });
    }

    public void loadAdWithCount(String posId, int count, AdLoadListener listener) {
        this.listener = listener;
        adLoader.loadAdWithCount(posId, count);
    }


    public void loadAd(String posId, AdLoadListener listener) {
        // A single ad is simply a load with count 1.
        loadAdWithCount(posId, 1, listener);
    }

    public void requestMore(int count) {
        adLoader.requestMore(count);
    }

    public void cancel() {
        if (adLoader != null) {
            adLoader.cancel();
        }

    }

    public void cancelById(int id) {
        adLoader.cancelById(id);
    }
}
