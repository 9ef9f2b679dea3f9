/*
 * Loads ads for one slot from the server. start() cleans old cached assets and rejects a slot id
 * matched by AppUtils.containsText with error 4013; otherwise it fetches. On success it optionally
 * refreshes the cache settings and then parses the items. Every outcome ends in onLoaded or
 * onError, which notify the listener and reset loadState so start() may run again.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.qc.sdk.yy.AdItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ServerAdLoader implements AdLoader2{

    /**
     * Accumulates every loaded batch; nothing here clears it.
     */
    public List<AdItem> adList = new ArrayList<>();

    public AdLoadCallback listener;

    public String cacheFlag;

    public String posId;

    public int pageNo;

    public int adType;

    public int adCount;

    public int adWidth;

    public int adHeight;
    public int timeout;

    public Context context;

    //加载状态 0初始状态 1加载中
    public int loadState;

    public ServerAdLoader(Context context, String cacheFlag, String posId, int pageNo, AdLoadCallback listener){
        this.cacheFlag = cacheFlag;
        this.posId = posId;
        this.pageNo = pageNo;
        this.context = context;
        this.listener = listener;
    }

    private void parseCacheConfig(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject response = new JSONObject(json);
                int cacheOn = response.optInt("oc", 0); //是否缓存
                int cacheMinutes = response.optInt("ct", 0); //缓存有效期 分钟
                long lastCacheTime = response.optLong("lct", 0);
                long curTime = System.currentTimeMillis();

                // Age in whole minutes since the last save. For example, lct 40 minutes ago with
                // ct 30 gives 40, which is at least 30, so the old cache is cleared before the new
                // one is stored. A missing lct counts as 0, making the age the minutes since the
                // epoch.
                int ageMinutes = (int) ((curTime - lastCacheTime) / 1000 / 60);

                // With oc 1 the response is saved with lct set to now, so the expiry clock
                // restarts on every load, and ct 0 never expires it by age; any other oc clears
                // the cache.
                if(cacheOn == 1){
                    if (cacheMinutes > 0 && ageMinutes >= cacheMinutes){
                        QcPrefs.clearSplashCache(context, posId);
                    }

                    response.put("lct", System.currentTimeMillis());
                    QcPrefs.saveCacheData(context, response.toString(), posId);
                }else{
                    QcPrefs.clearSplashCache(context, posId);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void parseResponse(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                // Count, type and size feed the parser, so their setters must be called before
                // start().
                AdItemParser parser = new AdItemParser("token", this.adCount, this.adType, this.pageNo, this.cacheFlag, this.adWidth, this.adHeight);
                List<AdItem> adItems = parser.parse(context, json);

                if (adItems != null && adItems.size() > 0) {
                    onLoaded(adItems);
                } else {
                    onError(new AdError3(5001, "服务端数据错误: code:1 message:no ad"));
                }
            } else {
                onError(new AdError3(5001, "服务端数据错误: code:1 message:no ad"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            onError(new AdError3(5001, "服务端数据错误: " +e.getMessage()));
        }

    }


    @Override
    public void start() {
        // A start() during a running load is ignored.
        if(loadState == 1){
            return;
        }

        this.loadState = 1;

        AdLogger.info(posId+"数据加载----> time=>"+System.currentTimeMillis());

        new com.qc.sdk.yy.AdCacheCleaner(context).clean();

        // A match skips the network entirely: a report is sent and the listener gets 4013.
        if(AppUtils.containsText(context, posId)) {

            new ReportSender(posId).send(context);

            AdLogger.info(posId + "数据加载失败-->4013");

            onError(new AdError3(4013, "广告返回为空！"));
            return;
        }

        AdRequest2 serverParamsProvider = new AdRequest2(posId);
        String params = serverParamsProvider.getRequestUrl(context);
        DownloadInfoFetcher dFetcher = new DownloadInfoFetcher();
        dFetcher.fetch(context, params, serverParamsProvider.getDeviceInfo(context).toString(), new DownloadInfoCallback<String>() {
            @Override
            public void onSuccess(String json) {
                QikuLogger.debug("DEMO_KIT:server json", json);

                AdLogger.info(posId+"数据加载成功--> time ==>"+System.currentTimeMillis());

                // Cache settings are handled only when cacheFlag is "1", and always before the
                // items are parsed.
                if (cacheFlag.equals("1")) {
                    parseCacheConfig(json);
                }
                parseResponse(json);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Network failures are reported remotely and to the listener with the same 3020
                // code and text.
                new ErrorReporter(posId, "", 3020, "网络异常: code:" + errorNo + " message:" + strMsg).report(context);

                AdLogger.info(posId+"数据加载失败-->"+strMsg +" time ==>"+System.currentTimeMillis());

                onError(new AdError3(3020, "网络异常: code:" + errorNo + " message:" + strMsg));
            }
        });

    }

    @Override
    public void release() {

    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    /**
     * Kept with the request settings; the fetch itself runs with the fetcher's own timeout.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setSize(int width, int height) {
        this.adWidth = width;
        this.adHeight = height;
    }

    public void onError(AdError3 error) {
        if(listener != null){
            listener.onError(error);
        }
        this.loadState = 0;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }


    public void onLoaded(List<AdItem> adList) {
        this.adList.addAll(adList);
        if(listener != null) {
            listener.onLoaded(adList);
        }

        this.loadState = 0;
    }

}
