/*
 * Loads ads for one slot from the server. reset() builds a request from the slot id, fetches it,
 * and hands the JSON body to parseResponse, which turns it into ad entries or an error. Results
 * leave through notifyLoaded and notifyFailed, reached from either the fetch callback or the
 * parser.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

public class ApiAdLoader extends AdStatusReporter {

    public ApiAdLoader(Context context, com.qc.sdk.yy.AdItem adItem, AdEventListener2 listener) {
        super(context, adItem, listener);
    }

    private void parseResponse(String jsonStr) {
        try {
            JSONObject response = new JSONObject(jsonStr);
            // A missing code defaults to "0", so a body without one is treated as success; e.g.
            // {"code":"2","msg":"busy"} becomes "code:2 message:busy" with error 5001.
            String code = response.optString("code", "0");
            String request_id = response.optString("request_id", "");
            String serverMessage = response.optString("msg");
            String pd = response.optString("pd", "");
            if ("0".equals(code)) {
                List<AdViewContract> adList = AdResponseParser.parse(context, response, adData);
                // A null or empty parse result is reported as 5004 rather than as a server error.
                if (adList == null || adList.isEmpty()) {
                    notifyFailed(new AdError3(5004, "无广告返回！"));
                } else {
                    AdLogger.info("#9 load success-->");
                    notifyLoaded(adList);
                }
            } else {
                String message = "code:" + code + " message:" + serverMessage;
                new ErrorReporter(adData.posId, "", 5001, message).report(context);
                notifyFailed(new AdError3(5001, message));
            }
        } catch (Throwable e) {
            new ErrorReporter(adData.posId, "", 5001, "服务端数据错误: " + e.getMessage()).report(context);
            notifyFailed(new AdError3(5001, "服务端数据错误: " + e.getMessage()));
        }
    }

    @Override
    public void reset() {
        super.reset();
        AdLogger.info("#9 loading---->");
        AdRequest2 request = new AdRequest2(adData.posId);
        String url = request.getRequestUrl(context);
        DownloadInfoFetcher fetcher = new DownloadInfoFetcher();
        fetcher.fetch(context, url, request.getDeviceInfo(context).toString(), new DownloadInfoCallback<String>() {
            @Override
            public void onSuccess(String json) {
                QikuLogger.debug("DEMO_KIT:api json", json);
                parseResponse(json);
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String message) {
                super.onFailure(error, errorCode, message);
                // Network failures use code 3021, separate from the 5001 and 5004 codes used by
                // parseResponse.
                notifyFailed(new AdError3(3021, message));
                AdLogger.info("#9 load fail-->"+message);
            }
        });

        // These reports are sent right after the fetch is issued, whatever its outcome: mode 1
        // sends "3", mode 3 sends "4" then "5", and other modes send nothing.
        if ("2".equals(adData.sourceType)) {
            if (adData.reportMode == 1) {
                AdReporter.getInstance().report(context, adData.posId, "3");
            } else if (adData.reportMode == 3) {
                AdReporter.getInstance().report(context, adData.posId, "4");
                AdReporter.getInstance().report(context, adData.posId, "5");
            }
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
