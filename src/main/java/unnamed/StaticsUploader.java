/*
 * Builds statistics requests from event arguments plus device data (screen width and height,
 * version code, a protocol code from resources, and the system locale) and sends them through
 * HttpUtil.fetchAndCache. Operation and banner events go out one request per event, as query
 * strings appended to the endpoint URL. App and module entry events first become JSON lines
 * appended to a cache file. Once that file holds 24 lines, uploadCachedStatics posts the lines
 * read by readCacheAsJsonArray as the "multi" field and clears the file. rewardBannerScore grants
 * a one-time score per banner id, remembered in PreferenceStore2, and shows a dialog afterwards.
 * reportPaymentWithInfo and postDataAndGetResult run on the caller's thread and return the reply's
 * boolean "result".
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Process;
import android.text.TextUtils;

import com.dalrira.android.thememall.user.score.ScoreRule;
import com.dalrira.os.show.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends usage statistics to the statistics endpoints. Work runs on ExecutorUtil.serialExecutor,
 * so uploads go one at a time in submission order. Entry events are cached in a file and uploaded
 * in batches.
 */
public class StaticsUploader
{
    private static final String TAG = "UploadStatics";

	/**
	 * Line count at which an append to the cache file triggers a batch upload.
	 */
	private static final int MAX_CACHE_COUNT = 24;
    private static final String CACHE_FILE_NAME = "statis_cache.log";

	/**
	 * Maximum number of ScoreRemoteApi.increaseScore attempts in rewardBannerScore.
	 */
	public static final int RETRY_COUNT = 3;
	/**
	 * Preference key holding the ids of banners already rewarded, each followed by a semicolon,
	 * e.g. "12;34;".
	 */
	private static final String SP_BANNER_SCORE_KEY = "sp_banner_score";

	private static final String TM_LOGIN_KEY = "TM_Login";
	private static final String TM_BANNER_CLICK_KEY = "TM_Banner_Click";

    /**
     * 客户端操作上报
     * @param relatedId 相关的id
     * @param fromBanner 是否来自于banner
     * @param bannerId 点击的是哪个banner
     * @param newAdded 上一次上报之后是否有新增数据
     */
    public static void reportOperation(long id, long relatedId, int moduleType, int type, int opType, int opSubType, int channel,
                                       boolean fromBanner, long bannerId, boolean... newAdded)
    {
		// Passing pageSize 0 makes both pageno and position 0 in the request.
		reportOperationInBackground(id, relatedId, moduleType, type, opType, opSubType, channel, 0, 0, fromBanner, bannerId, newAdded);
    }

    public static void reportOperationInBackground(final long id, final long relatedId, final int moduleType, final int type, final int opType, final int opSubType, final int channel,
										   int pageSize, int currentItemNo, final boolean fromBanner, final long bannerId, final boolean... newAdded){
		final int pageNo;
		int position;

		// The zero check keeps the division below from dividing by zero.
		if(pageSize == 0){
			pageNo = 0;
			position = 0;
		}else{
			// Example: pageSize 10 and currentItemNo 25 give pageNo 25/10 = 2 and position 25 % 11
			// = 3; item 0 always gets position 0.
			pageNo = currentItemNo/pageSize;
			position = (currentItemNo == 0 ? 0 : currentItemNo%(pageSize+1));
		}

		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				// Lowers the priority of the thread running this task before the network call.
				Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
				// newAdded is forwarded as the same array, so only its first element, if any,
				// reaches the request.
				sendOperationStatics(id, relatedId, moduleType, type, opType, opSubType, channel, pageNo, position, fromBanner, bannerId, newAdded);
				return null;
			}
		}.executeOnExecutor(ExecutorUtil.serialExecutor);

	}

    public static void reportAppEntry(final int type, final int subType)
    {
        // Nothing is logged or cached while FeatureSwitch.shouldShowLockscreenGuide() is true;
        // reportModuleEntry, sendOperationStatics, sendBannerStatics and rewardBannerScore check
        // the same switch.
        if (FeatureSwitch.shouldShowLockscreenGuide())
        {
            return;
        }
        QikuLogger.debug(TAG, "appEntryStatics " + "[type = " + type + ", subType = " + subType);

        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                DeviceUtil.TelephoneInfo telephoneInfo = DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext());
                int width = telephoneInfo.getWidth();
                int height = telephoneInfo.getHeight();
                int versionCode = PackageUtil.getVersionCode(AppInitializer.getAppContext());
                int protocolCode = AppInitializer.getAppContext().getResources().getInteger(R.integer.network_protocol_code);
                // optype is fixed at 4 here. queryToJson turns every pair into a string-valued
                // JSON field, so numbers are stored as text, such as "moduletype":"2".
                String jsonStr = queryToJson(
                		"moduletype=" + type +
                		"&type=" + subType +
                		"&optype=4" +
                		"&width=" + width +
                		"&height=" + height +
                		"&versionCode=" + versionCode +
                		"&protocolCode=" + protocolCode +
                		"&language=" + LocaleUtil.getSystemLocale());
                // The append and the upload happen in the same task, so an upload sees the cache
                // as it stands right after this line is added.
                boolean upload = appendToCacheAndCheck(jsonStr);
                if(upload){
                	uploadCachedStatics();
                }
                return null;
            }
        }.executeOnExecutor(ExecutorUtil.serialExecutor);
    }

    /**
     * Splits on '&' and then on '=', so "moduletype=3&type=5" becomes
     * {"moduletype":"3","type":"5"}. Parts without '=' are skipped, and in "a=b=c" only "b" is
     * kept as the value.
     */
    private static String queryToJson(String query){
    	try{
	    	String[] params = query.split("&");
	    	JSONObject json = new JSONObject();
	    	for(String s : params){
	    		if(s.contains("=")){
		    		// A pair with nothing after '=', such as "language=", splits into one element,
		    		// so kv[1] throws and the whole method returns null.
		    		String[] kv = s.split("=");
		    		json.put(kv[0].trim(), (TextUtils.isEmpty(kv[1]) ? "" : kv[1].trim()));
	    		}
	    	}
	    	return json.toString();
    	}catch(Exception e){
    		QikuLogger.errorWithException(TAG, e);
    	}
    	return null;
    }

    /**
     * Same pipeline as reportAppEntry, except that optype comes from the caller and first and
     * third are sent as isOpenDiy and phoneNum.
     */
    public static void reportModuleEntry(final int type, final int subType, final int opType, final int first, final int third)
    {
		if (FeatureSwitch.shouldShowLockscreenGuide())
		{
			return;
		}
		QikuLogger.debug(TAG, "appEntryStatics " + "[type = " + type + ", subType = " + subType);

		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				DeviceUtil.TelephoneInfo telephoneInfo = DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext());
				int width = telephoneInfo.getWidth();
				int height = telephoneInfo.getHeight();
				int versionCode = PackageUtil.getVersionCode(AppInitializer.getAppContext());
				int protocolCode = AppInitializer.getAppContext().getResources().getInteger(R.integer.network_protocol_code);
				String jsonStr = queryToJson(
						"moduletype=" + type +
								"&type=" + subType +
								"&optype=" + opType +
								"&width=" + width +
								"&height=" + height +
								"&versionCode=" + versionCode +
								"&protocolCode=" + protocolCode +
								"&language=" + LocaleUtil.getSystemLocale() +
								"&isOpenDiy=" + first + "&phoneNum=" + third);
				boolean upload = appendToCacheAndCheck(jsonStr);
				if(upload){
					uploadCachedStatics();
				}
				return null;
			}
		}.executeOnExecutor(ExecutorUtil.serialExecutor);
	}

    /**
     * Synchronized on the class together with readCacheAsJsonArray, so appends and the batch read
     * do not interleave. The count is taken before appending: 23 existing lines plus this one
     * reach 24 and return true. If the file cannot be created, the method returns false and the
     * entry is dropped.
     */
    private static synchronized boolean appendToCacheAndCheck(String column){
    	File statisCache = new File(PathUtil.getBaseDir(), CACHE_FILE_NAME);
    	try {
			if(!statisCache.exists()){
				statisCache.createNewFile();
			}
		} catch (IOException ioe) {
            QikuLogger.errorWithException(TAG, ioe);
			return false;
		}
    	int lineCount = FileUtils2.countLines(statisCache);
    	FileUtils2.appendText(statisCache, column + "\n");
    	return lineCount+1 >= MAX_CACHE_COUNT;
    }

    private static void uploadCachedStatics(){
    	// While DeviceUtil.isCustomFlagEnabled() is true, the cache is neither sent nor cleared,
    	// so it keeps growing and every later append returns true again.
    	if (DeviceUtil.isCustomFlagEnabled())
		{
			return;
		}

		DeviceUtil.TelephoneInfo telephoneInfo = DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext());
		// Device fields go in the URL query, while the cached entries travel in the parameter map.
		String params = "width=" + telephoneInfo.getWidth() + "&height=" + telephoneInfo.getHeight() + "&versionCode=" + PackageUtil.getVersionCode(AppInitializer.getAppContext()) + "&protocolCode=" + AppInitializer.getAppContext().getResources().getInteger(R.integer.network_protocol_code) + "&language=" + LocaleUtil.getSystemLocale();

		String requestUrl = DomainUrls.getStatisticsUrl() + params;
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("multi", readCacheAsJsonArray());

		// The reply is only logged; the file below is cleared whether or not the upload succeeded.
		String result = HttpUtil.fetchAndCache(requestUrl, dataMap, true);
		QikuLogger.debug(TAG, "batch statics result = " + result);

    	File log = new File(PathUtil.getBaseDir(), "statis_cache.log");
    	// If deleting fails, opening the file with append set to false truncates it to empty
    	// instead.
    	if(!log.delete()){
			FileOutputStream os = null;
			try {
				os = new FileOutputStream(log, false);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != os) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
    	}
	}

	/**
	 * 客户端上报操作
	 */

    private static void sendOperationStatics(long id, long relatedId, int moduleType, int type, int opType, int opSubType, int channel,
                                  int pageNo, int position, boolean fromBanner, long bannerId, boolean... newAdded){
    	// The elapsed time from here, which covers the request, is logged at the end.
    	long start = System.currentTimeMillis();
    	if (FeatureSwitch.shouldShowLockscreenGuide())
    	{
    		return;
    	}
        DeviceUtil.TelephoneInfo telephoneInfo = DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext());
        int width = telephoneInfo.getWidth();
        int height = telephoneInfo.getHeight();
    	int versionCode = PackageUtil.getVersionCode(AppInitializer.getAppContext());
    	int protocolCode = AppInitializer.getAppContext().getResources().getInteger(R.integer.network_protocol_code);
        // Only newAdded[0] is used, and new_added is omitted when the array is null or empty;
        // from_banner is sent as 1 or 0.
        String params =
                "id=" + id +
                        "&rid=" + relatedId +
                        "&moduletype=" + moduleType +
                        "&type=" + type +
                        "&optype=" + opType +
                        "&opsubtype=" + opSubType +
                        ( (newAdded != null && newAdded.length > 0) ? ("&new_added=" + newAdded[0]) : "") + //在上次上报之后是否有新的item加入栏目
                        "&channel=" + channel +
                        "&pageno=" + pageNo +
                		"&position=" + position +
                		"&from_banner=" + (fromBanner ? 1 : 0) +
                		"&banner_id=" + bannerId +
                        "&width=" + width +
                        "&height=" + height +
                        "&versionCode=" + versionCode +
                        "&protocolCode=" + protocolCode +
                        "&language=" + LocaleUtil.getSystemLocale();
        String url = DomainUrls.getStatisticsUrl() + params;
        QikuLogger.error(TAG, "统计上报, url = " + url);
        // The boolean result of the request is ignored.
        postStatics(url);
        QikuLogger.error(TAG, "operationStaticsNew = " + (System.currentTimeMillis() - start) + " ms");
    }

    public static void reportBannerStatics(final int type, final long id, final int moduleType, final int opType){
    	new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				// The arguments are passed in sendBannerStatics' order (type, moduleType, id,
				// opType), which differs from this method's own order.
				sendBannerStatics(type, moduleType, id, opType);
				return null;
			}
		}.executeOnExecutor(ExecutorUtil.serialExecutor);
    }

    private static void sendBannerStatics(int type, int moduleType, long id, int opType){
    	long start = System.currentTimeMillis();
    	if (FeatureSwitch.shouldShowLockscreenGuide())
    	{
    		return;
    	}
    	DeviceUtil.TelephoneInfo telephoneInfo = DeviceUtil.getTelephoneInfo(AppInitializer.getAppContext());
        String params =
                "type=" + type +
            	"&moduletype=" + moduleType +
            	"&id=" + id +
                "&optype=" + opType +
                "&width=" + telephoneInfo.getWidth() +
                "&height=" + telephoneInfo.getHeight() +
                "&versionCode=" + PackageUtil.getVersionCode(AppInitializer.getAppContext()) +
                "&protocolCode=" + AppInitializer.getAppContext().getResources().getInteger(R.integer.network_protocol_code) +
                "&language=" + LocaleUtil.getSystemLocale();
        // Goes to the ad statistics endpoint rather than the general statistics one.
        String url = DomainUrls.getAdStatisticsUrl() + params;
        QikuLogger.error(TAG, "统计上报, url = " + url);
		postStatics(url);
        QikuLogger.error(TAG, "operationStaticsBanner = " + (System.currentTimeMillis() - start) + " ms");
    }

    public static void rewardBannerScore(final long bannerId){
    	if (FeatureSwitch.shouldShowLockscreenGuide())
    	{
    	    return;
    	}

    	// 判断是否上报过该banner
    	new AsyncTask<Void, Void, Integer>(){
    		@Override
    		protected Integer doInBackground(Void... params) {
				String s = PreferenceStore2.getString(SP_BANNER_SCORE_KEY, "");
    			// Prefixing ';' lets the first id match too. With s = "12;34;", id 12 searches
    			// ";12;34;" for ";12;" and finds it, while id 2 looks for ";2;" and does not.
    			boolean isReported = (";" + s).contains(";" + bannerId + ";");
    			if(isReported){
    				return null;
    			}

				if(ScoreManager.getInstance().getUserScore() != null){
					UserScore userScore = ScoreManager.getInstance().getUserScore();
					if(userScore.getRules() != null && userScore.getRules().get(TM_BANNER_CLICK_KEY) != null){
						ScoreRule rule = (ScoreRule) userScore.getRules().get(TM_BANNER_CLICK_KEY);
						// A reward is attempted only while the rule is marked valid (1) and the
						// current score is below its limit.
						if(rule.getValid() == 1 && rule.getLimit_score() > rule.getCurrent_score()){
							QikuLogger.debug(TAG, "banner click score report");
							// 上报执行操作
							UserScore score = null;
							int counter = 0;
							// Tries up to three times and stops at the first non-null UserScore.
							while(score == null && counter < RETRY_COUNT){
								score = ScoreRemoteApi.increaseScore(TM_BANNER_CLICK_KEY, rule.getScore());
								QikuLogger.error(TAG, "retry banner click score, counter = " + counter);
								counter++;
							}
							// Only a successful increase records the banner id, so a failed
							// attempt can be tried again on a later call.
							if(score != null){
								PreferenceStore2.putString(SP_BANNER_SCORE_KEY, s + bannerId + ";");
								ScoreManager.getInstance().applyReportResult(score, TM_BANNER_CLICK_KEY);
								return rule.getScore();
							}
						}
					}
				}
    			return null;
    		}

    		// Runs on the main thread after the background work; a null result means nothing was
    		// awarded and no dialog appears.
    		@Override
    		protected void onPostExecute(Integer result){
    			showScoreDialog(result);
    		}

    		protected void showScoreDialog(Integer score){
    			// The score serves as both the plural quantity and the format argument, so 5
    			// selects the plural form for 5 and inserts 5.
    			if(score!= null && score > 0  && !DeviceUtil.isCmccBrand()){
    				UiUtil.showResultDialog(AppInitializer.getAppContext(),
							R.drawable.got_points,
    						AppInitializer.getAppContext().getString(R.string.alert_dialog_got_points),
							"+" + score,
							AppInitializer.getAppContext().getResources().getQuantityString(R.plurals.alert_dialog_got_points_describe, score, score));
    			}
    		}
    	}.executeOnExecutor(ExecutorUtil.serialExecutor);
    }

    private static synchronized String readCacheAsJsonArray(){
    	StringBuilder result = new StringBuilder();

    	File file = new File(PathUtil.getBaseDir() + "statis_cache.log");
	    BufferedReader reader = null;
	    InputStreamReader isReader = null;
	    FileInputStream fis = null;
	    try {
			String line = null;
			fis = new FileInputStream(file);
			isReader = new InputStreamReader(fis, "UTF-8");
			reader = new BufferedReader(isReader);
			// Empty lines are skipped, and each other line gets a trailing comma.
			while ((line = reader.readLine()) != null) {
				if (!TextUtils.isEmpty(line)) {
					result.append(line).append(",");
				}
			}
		} catch (Exception e) {
			// A missing or unreadable file is caught here, leaving whatever was read so far, which
			// is "[]" when nothing was read.
			e.printStackTrace();
		} finally {
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if(isReader != null){
				try {
					isReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
        String json = result.toString();
		// Drops the trailing comma and wraps the rest in brackets: lines {"a":"1"} and {"b":"2"}
		// become [{"a":"1"},{"b":"2"}], and no lines give "[]".
		json = "[" + (json.length() > 1 ? json.substring(0, json.length() - 1) : json) + "]";
	    return json;
    }

    public static boolean reportPayment(String exorder, int modType, boolean isscore, long id, long rid)
	{
		// Passing null info means no orderinfo field is sent.
		return reportPaymentWithInfo(exorder, modType, isscore, id, rid, null);
	}

    public static boolean reportPaymentWithInfo(String exorder, int modType, boolean isscore, long id, long rid, String info)
    {
		// Returns false without any request when IniConfig.isSubmitExorderDisabled() is true.
		if (IniConfig.isSubmitExorderDisabled())
		{
			return false;
		}
		int versionCode = PackageUtil.getVersionCode(AppInitializer.getAppContext());
		String paymentURL = DomainUrls.getChargeUrl();
		String params = "exorder=" + exorder + "&type=" + modType + "&isscore=" + (isscore ? 1 : 0) + "&id=" + id + "&rid=" + rid + "&versionCode=" + versionCode;

		String url = paymentURL + params;
		// 已登录时在url中带上cyid
		if(AccountHelper.getInstance().isLoggedIn()){
			// cyid is added only for a logged-in account.
			url += "&cyid=" + AccountHelper.getInstance().getUserInfo2().getUid();
		}

		QikuLogger.error(TAG, "!!!支付上报url = " + url);
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(info))
		{
			map.put("orderinfo", info);
		}
		// Sent with httpPost true; the return value is the reply's boolean "result", or false for
		// any missing or unparsable reply.
		boolean result = postDataAndGetResult(url, map, true);
		QikuLogger.debug(TAG, "!!!上报返回结果 = " + result);
		return result;
    }

	public static void reportTitleBatch(final int type, final String titleJson){
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				// moduletype 31 and optype 7 are fixed, and titleJson is appended to the query as
				// given.
				String p = "moduletype=31&type=" + type + "&optype=7&title=" + titleJson;
				QikuLogger.debug(TAG, "batch statis result = " + HttpUtil.fetchAndCache(DomainUrls.getStatisticsUrl() + p, new HashMap<String, String>(), true));

				File log = new File(PathUtil.getBaseDir() + "statis_cache.log");
		    	// After the request, the file at PathUtil.getBaseDir() + "statis_cache.log" is
		    	// deleted, or truncated if deletion fails, regardless of the reply.
		    	if(!log.delete()){
					FileOutputStream os = null;
					try {
						os = new FileOutputStream(log, false);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (null != os) {
							try {
								os.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
		    	}
				return null;
			}
		}.executeOnExecutor(ExecutorUtil.serialExecutor);
	}

	private static boolean postStatics(String url){
		// Uses httpPost false and no parameter map.
		return postDataAndGetResult(url, null, false);
	}

    /**
     * 提交数据并返回结果中的result字段
     * @param url 请求的URL地址
     * @param paramKVMap 提交的参数值key-value对
     * @return 操作结果
     */
    public static boolean postDataAndGetResult(String url, Map<String, String> paramKVMap, boolean httpPost) {
    	String resultStr = HttpUtil.fetchAndCache(url, paramKVMap, httpPost);
        // A null reply, non-JSON text, or a missing or non-boolean "result" all give false.
        if (resultStr != null) {
            try {
                JSONObject resultJSON = new JSONObject(resultStr);
                return resultJSON.getBoolean("result");
            } catch (Exception e) {
                QikuLogger.debug(TAG, "submitDataByHttpClientDoPost e := " + e);
            }
        }
        return false;
    }
}
