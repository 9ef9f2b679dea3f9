/*
 * Loads ads in two stages. load first asks a ServerAdLoader for a list of AdItem entries. It then
 * tries them one at a time with a SingleAdLoader until one reports type 70. A type 71 failure
 * moves on to the next item, and when the list runs out the last error goes to the LoadListener.
 * The state field blocks a new load while one is running; onItems and onError set it back to 0.
 */
package unnamed;

import android.app.Activity;

import com.qc.sdk.yy.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载元数据
 */
public class MultiAdLoader implements AdEventListener2 {
    //加载广告的Activity
    Activity activity;
    //广告元数据
    List<AdItem> pendingAds = new ArrayList<>();
    //广告对象
    List<AdProvider> adItems = new ArrayList<>();
    LoadListener listener;
    //是否加载中
    int state = 0;
    AdLoader2 currentLoader;
    //元数据请求对象
    ServerAdLoader fetcher;
    //已经加载次数
    public int loadCount;
    int timeoutMs;
    int width;
    int height;
    int adCount;

    public MultiAdLoader(Activity activity, LoadListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Takes the next queued item and starts it. A null entry ends the chain just as an empty queue
     * does, and the given error is reported.
     */
    private void loadNext(AdError3 error) {
        currentLoader = null;
        if (pendingAds.size() > 0) {
            AdItem item = pendingAds.remove(0);
            if (item != null) {
                currentLoader = new SingleAdLoader(activity, item, this);
            }
        }
        if (currentLoader != null) {
            currentLoader.start();
        } else {
            onError(error);
        }
        // loadCount goes up on every call, including the last one that ends in onError. For
        // example, with two queued items that both fail, loadNext runs three times and loadCount
        // ends at 3.
        loadCount++;
    }

    public void reset() {

    }

    public void setAdCount(int count) {
        adCount = count;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void handleEvent(AdRequestBuilder3 event) {
        // Other event types are ignored.
        switch (event.type) {
            case 70:
                onItems(event.templates);
                break;
            case 71:
                loadNext(event.error);
                break;
        }
    }

    public void onError(AdError3 error) {
        state = 0;
        AdLogger.debug("" + System.currentTimeMillis() + " size-> null");
        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    public void attach(AdEventListener2 listener) {

    }

    public void load(String adAppId, int count) {
        // A load called while state is 1 returns at once. state goes back to 0 only through
        // onItems or onError.
        if (state == 1) {
            return;
        }
        state = 1;
        AdLogger.info("" + System.currentTimeMillis());
        //请求广告元数据，根据响应广告实例化对象，并加载为异步加载过程
        fetcher = new ServerAdLoader(activity, "", adAppId, count, new AdLoadCallback() {
            @Override
            public void onError(AdError3 error) {
                // On a metadata error the queue and the count are cleared before the listener is
                // told.
                pendingAds.clear();
                loadCount = 0;
                MultiAdLoader.this.onError(error);
            }

            @Override
            public void onLoaded(List<AdItem> list) {
                // The new list replaces any earlier queue, and loadNext(null) starts the first
                // item. An empty list goes straight to onError with a null error.
                pendingAds.clear();
                loadCount = 0;
                pendingAds.addAll(list);
                loadNext(null);
            }
        });
        // Count, timeout and size are read here, so their setters must be called before load.
        fetcher.setAdCount(adCount);
        fetcher.setTimeout(timeoutMs);
        fetcher.setSize(width, height);
        fetcher.start();
        AdReporter.getInstance().report(activity, adAppId, "");
    }

    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void onItems(List<AdProvider> list) {
        //记录有哪些广告
        adItems.addAll(list);
        state = 0;
        List<TimedHolder> holderList = new ArrayList<>();
        // Each provider is wrapped in a TimedHolder before the list goes to the listener.
        for (AdProvider provider : list) {
            holderList.add(new TimedHolder(provider));
        }
        AdLogger.debug("" + System.currentTimeMillis() + " size-> " + holderList.size());
        if (listener != null) {
            listener.onLoaded(holderList);
        }
    }

    /**
     * 加载元数据时间调用
     */
    public interface LoadListener {
        void onLoaded(List<TimedHolder> holderList);

        void onError(AdError3 errorInfo);
    }
}
