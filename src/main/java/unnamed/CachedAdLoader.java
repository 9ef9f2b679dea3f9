/*
 * Serves ads from a JSON snapshot stored in preferences instead of the network. start() reads the
 * snapshot, stamps it with this slot id and a fresh random value, and passes it to AdItemParser.
 * The outcome goes through onLoaded or onError; both notify the listener and drop loadState back
 * to 0 so another start() can run.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.qc.sdk.yy.AdItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class CachedAdLoader implements AdLoader2{

    /**
     * Accumulates every successful batch; it is appended to but never cleared here.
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

    public Context context;

    //加载状态 0初始状态 1加载中
    public int loadState;

    private String cachedJson;

    public CachedAdLoader(Context context, String cacheFlag, String posId, int pageNo, AdLoadCallback listener){
        this.cacheFlag = cacheFlag;
        this.posId = posId;
        this.pageNo = pageNo;
        this.context = context;
        this.listener = listener;
    }

    private void parseResponse(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                // The parser gets the current count, type, page, cache flag and size fields, so
                // these must be set before start(); only adCount has a setter here.
                AdItemParser parser = new AdItemParser("token", this.adCount, this.adType, this.pageNo, this.cacheFlag, this.adWidth, this.adHeight);
                List<AdItem> adItems = parser.parse(context, json);

                if (adItems != null && adItems.size() > 0) {
                    onLoaded(adItems);
                } else {
                    String msg = "服务端数据错误: code:1 message:no ad";
                    onError(new AdError3(5001, msg));
                }
            }
        } catch (Throwable e) {
            onError(new AdError3(5001, "服务端数据错误: " +e.getMessage()));
        }

    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void onError(AdError3 error) {
        if(listener != null){
            listener.onError(error);
        }
        this.loadState = 0;
    }

    @Override
    public void release() {

    }

    @Override
    public void start() {
        // A second start() while a load is in progress is ignored until onLoaded or onError resets
        // the state.
        if(loadState == 1){
            return;
        }

        this.loadState = 1;

        AdLogger.info(posId+"数据加载----> time===>"+System.currentTimeMillis());

        QcPrefs.setIs1stt(context, "0");

        cachedJson = PrefReader.getString(context, "sdkp2");

        try {
            if(!TextUtils.isEmpty(cachedJson)) {
                QikuLogger.debug("DEMO_KIT:::assets cache", cachedJson);
                JSONObject json = new JSONObject(cachedJson);
                // Each load overrides the stored p and n keys, p with this slot id and n with a
                // new random UUID, so the cached payload carries per-request values.
                json.put("p", posId);
                json.put("n", String.valueOf(UUID.randomUUID()));
                QikuLogger.debug("DEMO_KIT:::assets cache new", json.toString());
                AdLogger.info(posId+"数据加载成功--> time ==>"+System.currentTimeMillis());
                parseResponse(json.toString());
            } else {
                onError(new AdError3(5001, "服务端数据错误: code:1 message:no ad"));
            }
        } catch (Exception e) {
            // Malformed stored JSON ends up here as error 5001.
            onError(new AdError3(5001, "服务端数据错误: " + e.getMessage()));
        }

    }

    public void onLoaded(List<AdItem> adList) {
        this.adList.addAll(adList);
        if(listener != null) {
            listener.onLoaded(adList);
        }

        this.loadState = 0;
    }

}
