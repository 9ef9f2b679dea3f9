package unnamed;

import com.dalrira.android.thememall.external.banner.BannerInfo;
import com.dalrira.os.show.R;

/**
 * Fetches the resources of one banner (album) and returns the raw response body, whose
 * "themes", "wallpapers", "fonts", "scenes", "lockscreens" and "livewallpapers" arrays the
 * callers parse. The calling thread waits for the request.
 */
public class BannerDataFetcher {

    private static final String TAG = "BannerDataFetcher";

    public static String fetchBannerData(BannerInfo info) {
        int kernelCode = AppInitializer.getAppContext().getResources().getInteger(R.integer.theme_kernel_code);
        String url = DomainUrls.getAlbumUrl() + "type=" + info.getModuleType() + "&id=" + info.getBannerId()
                + "&kernelCode=" + kernelCode;
        QikuLogger.debug(TAG, "fetchBannerData url = " + url);
        return HttpUtil.get(url);
    }
}
