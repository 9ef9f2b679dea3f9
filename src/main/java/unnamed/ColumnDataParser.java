/*
 * Fetches banner-detail data and next-column data as raw response strings. Both methods build a
 * query string from the item's fields plus device and build details (screen size, kernel, version
 * and protocol codes, system locale). These are read through AppInitializer's application context.
 * The query is appended to a base URL from DomainUrls and sent with HttpUtil.get. Nothing is
 * parsed here; callers receive whatever HttpUtil.get returns.
 */
package unnamed;

import com.dalrira.android.thememall.external.banner.BannerInfo;
import com.dalrira.os.show.R;

public class ColumnDataParser {
	
	private static final String TAG = "ColumnDataParse";
	
	/**
	 * The query is joined straight onto the base URL, with no separator added here. Values go in
	 * as their string forms: module type 2, banner type 1 and id 7 on a 1080×2340 screen give
	 * "type=2&bannertype=1&id=7&width=1080&height=2340&kernelCode=...".
	 */
	public static String fetchBannerDetail(BannerInfo info) {
		final int themeKernelCode = AppInitializer.getAppContext().getResources().getInteger(R.integer.theme_kernel_code);
		final int versionCode = PackageUtil.getVersionCode(AppInitializer.getAppContext());
		final int protocolCode = AppInitializer.getAppContext().getResources().getInteger(R.integer.network_protocol_code);
		final DeviceUtil.TelephoneInfo telephoneInfo = DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext());
		final int width = telephoneInfo.getWidth();
		final int height = telephoneInfo.getHeight();
		final StringBuilder requestUrlBuilder = new StringBuilder();
		requestUrlBuilder.append("type=").append(info.getModuleType()).append("&")
				.append("bannertype=").append(info.getBannerType()).append("&")
				.append("id=").append(info.getBannerId()).append("&")
				.append("width=").append(width).append("&")
				.append("height=").append(height).append("&")
				.append("kernelCode=").append(themeKernelCode).append("&")
				.append("versionCode=").append(versionCode).append("&")
				.append("protocolCode=").append(protocolCode).append("&")
				.append("language=").append(LocaleUtil.getSystemLocale());
				
		final String url = DomainUrls.getMasterColumnDetailUrl() + requestUrlBuilder.toString();
		QikuLogger.error(TAG, "url = " + url);
		final String result = HttpUtil.get(url);
		QikuLogger.warn(TAG, "column detail data result = " + result);
		
		return result;
	}
	
	/**
	 * Same query as fetchBannerDetail without type and bannertype, keyed by the column id and sent
	 * to the next-column base URL.
	 */
	public static String fetchNextColumnData(int id) {
		final int themeKernelCode = AppInitializer.getAppContext().getResources().getInteger(R.integer.theme_kernel_code);
		final int versionCode = PackageUtil.getVersionCode(AppInitializer.getAppContext());
		final int protocolCode = AppInitializer.getAppContext().getResources().getInteger(R.integer.network_protocol_code);
		final DeviceUtil.TelephoneInfo telephoneInfo = DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext());
		final int width = telephoneInfo.getWidth();
		final int height = telephoneInfo.getHeight();
		final StringBuilder requestUrlBuilder = new StringBuilder();
		requestUrlBuilder.append("id=").append(id).append("&")
				.append("width=").append(width).append("&")
				.append("height=").append(height).append("&")
				.append("kernelCode=").append(themeKernelCode).append("&")
				.append("versionCode=").append(versionCode).append("&")
				.append("protocolCode=").append(protocolCode).append("&")
				.append("language=").append(LocaleUtil.getSystemLocale());
				
		final String url = DomainUrls.getMasterColumnNextUrl() + requestUrlBuilder.toString();
		QikuLogger.error(TAG, "url = " + url);
		final String result = HttpUtil.get(url);
		QikuLogger.warn(TAG, "column next data result = " + result);
		
		return result;
	}
	
}
