package unnamed;

import android.util.Pair;

import com.dalrira.android.thememall.bean.CommonBaseData;
import com.dalrira.android.thememall.external.banner.BannerInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads pages of banners (columns) of one banner type from the banner list service. The reply's
 * "datas" rows are BannerInfo objects. Null means the request failed.
 */
public class BannerRepository {

    private static final String TAG = "BannerRepository";

    public static ArrayList<BannerInfo> loadBanners(int type, int page, int num) throws JSONException {
        return load("type=" + type + "&page=" + page + "&reqNum=" + num);
    }

    /**
     * The first banners of the type, to show beside the given one, whose id goes along.
     */
    public static ArrayList<BannerInfo> loadBanners(BannerInfo info, int type, int num) throws JSONException {
        return load("type=" + type + "&page=0&reqNum=" + num + "&id=" + info.getBannerId());
    }

    private static ArrayList<BannerInfo> load(String query) throws JSONException {
        Pair<Integer, CommonBaseData> result = new BaseRemoteApi().getCommonBaseData(DomainUrls.getBannerUrl() + query);
        if (result.second == null) {
            QikuLogger.error(TAG, "loadBanners error, code:" + result.first);
            return null;
        }
        ArrayList<BannerInfo> banners = new ArrayList<BannerInfo>();
        JSONArray datas = result.second.getDatas();
        for (int i = 0; datas != null && i < datas.length(); i++) {
            banners.add(BannerInfo.build(datas.getJSONObject(i)));
        }
        return banners;
    }
}
