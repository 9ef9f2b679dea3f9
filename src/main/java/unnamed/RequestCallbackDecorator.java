/*
 * Adapts SDK NormalAdListener results for one AdType to RequestCallback. Each AdInfo is wrapped in
 * an AdBean tagged with that type, and both outcomes are posted to the main thread. A null or
 * empty success list is reported as a failure, and a null callback drops every result.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norrinix.loader.AdInfo;
import com.norrinix.loader.listener.NormalAdListener;
import com.dalrira.android.show.ad.domestic.core.AdBean;
import com.dalrira.android.show.ad.domestic.core.AdType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestCallbackDecorator implements NormalAdListener {

    private static final String TAG = "ReqCbDecorator";

    /**
     * Bound to the main looper at construction, so posting works from whatever thread the SDK
     * calls back on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final AdType adType;

    private final RequestCallback callback;

    public RequestCallbackDecorator(final AdType adType, final RequestCallback callback) {
        this.adType = adType;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String requestId, List<AdInfo> list) {
        if (list == null || list.size() == 0) {
            Log.e(TAG, "onSuccess() invoked, but AdInfo list is empty");
            // The return keeps an empty result from also being posted as a success.
            onFailed(requestId, "onSuccess() invoked, but AdInfo list is empty");
            return;
        }

        // Beans are built on the calling thread before posting, in the SDK's order.
        final List<AdBean> adBeans = toAdBeans(list);
        Log.d(TAG, "AdInfo list = " + Arrays.toString(adBeans.toArray(new AdBean[0])));

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.notifySuccess(adBeans);
                }
            }
        });
    }

    @Override
    public void onFailed(String requestId, String errMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // The request id is not passed on; the callback gets the decorator's AdType
                    // instead.
                    callback.notifyFailed(adType, errMsg);
                }
            }
        });
    }

    private List<AdBean> toAdBeans(List<AdInfo> list) {
        List<AdBean> beans = new ArrayList<>(list.size());
        for (AdInfo adInfo : list) {
            AdBean bean = new AdBean();
            bean.setAdInfo(adInfo);
            bean.setAdType(adType);
            beans.add(bean);
        }
        return beans;
    }

    public interface RequestCallback {

        void notifyFailed(AdType adType, String errMsg);

        void notifySuccess(List<AdBean> adBeans);
    }
}
