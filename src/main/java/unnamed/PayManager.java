package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrira.android.thememall.external.charge.ExorderItem;
import com.dalrira.os.show.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class PayManager {
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAIL = 1;
	public static final int RESULT_PENDING = 2;
	
	public static final int RESULT_CODE_DEFAULT = 1;
	public static final int RESULT_CODE_SECOND = 2;
	public static final int RESULT_CODE_THIRD = 3;
	public static final int RESULT_CODE_FOURTH = 4;
	public static final int RESULT_CODE_FIFTH = 5;
	private static final String TAG = "PayManager";
	
	
	private static final String APP_NAME = "qikushow";
	private static final String APP_ID = "YOUR_APP_ID";
	private static final String ENCRYPTED_KEY = "YOUR_ENCRYPTED_KEY";
	private static final String ACCESS_KEY = "YOUR_ACCESS_KEY";

	public static void logPayResult(String tag, int result, String resultInfo, int resultCode, String message, ExorderItem exorderItem, String info, int pluginSelectedCode) {
	    if (TextUtils.isEmpty(tag)) return;
	    ToastUtil.showToastMessage(AppContext.getAppContext(), resultInfo);
	    String hintText = null;
	    
		switch (resultCode) {
        case 2000:
            StatisticsReporter.uploadLogAsync(1012, "EC_PAY_SUCCESS");
            break;
        case 2001:
            StatisticsReporter.uploadLogAsync(1013, "payFail PAY_FAIL");
            break;
        case 2002:
            StatisticsReporter.uploadLogAsync(1011, "payFail PAY_CANCEL");
            break;
        case 2003:
            StatisticsReporter.uploadLogAsync(1012, "payPending");
            break;
        case 2004:
            StatisticsReporter.uploadLogAsync(1012, "EC_PAY_FAILED_ACCOUNT_INVALID");
            break;
        case 2005:
            StatisticsReporter.uploadLogAsync(1012, "EC_PAY_FAILED_PARAM_INVALID");
            break;
        case 2006:
            StatisticsReporter.uploadLogAsync(1012, "EC_PAY_UNKNOWN");
            break;

        default:
            break;
        }
		String[] resultInfos = {"Pay Success!!!", "Pay Failed!!!", "Pay Pending!!!"};
		if (result >= resultInfos.length) {
			hintText = resultInfos[resultInfos.length - 1];
		} else {
			hintText = resultInfos[result];
		}
		StringBuilder builder = new StringBuilder();
		builder.append("==================" + hintText + "===================");
		builder.append("\n");
		builder.append("resultInfo = " + resultInfo);
		builder.append("\n");
		builder.append("resultCode = " + resultCode);
		builder.append("\n");
		builder.append(AccountHelper.getInstance().getUserInfo2());
		if (exorderItem != null) {
		    builder.append("\n");
		    builder.append(exorderItem.toString());
		}
		if (!TextUtils.isEmpty(message)) {
		    builder.append("\n");
		    builder.append(message);
		}
		if (!TextUtils.isEmpty(info)) {
		    builder.append("\n");
		    builder.append(info);
		}
		builder.append("\n");
		builder.append("========================================");
		Logger.error(tag, builder.toString());
		                
                String pluginId = tag;
		if (exorderItem != null) {
		    StatsReporter2.reportFullEvent(
                                     AppContext.getAppContext(),
				     pluginId,
                                     String.valueOf(resultCode),
				     exorderItem.exorder,
				     AccountHelper.getInstance().getUserInfo2().getUserId(),
				     String.valueOf(pluginSelectedCode),
                                     resultInfo);
		} else {
		    StatsReporter2.reportFullEvent(
                                     AppContext.getAppContext(),
				     pluginId,
                                     String.valueOf(resultCode),
				     "",
				     AccountHelper.getInstance().getUserInfo2().getUserId(),
				     String.valueOf(pluginSelectedCode),
                                     resultInfo);
		}

		StatisticsReporter.appendLogToDir("pay_record_" + 
				new SimpleDateFormat("yyyy-MM-dd_hh_mm_ss", Locale.getDefault()).format(new Date()), "pay_record", builder.toString());
	}
	
	public static void startPay(Activity activity, int waresId, String waresName, int price, String exOrderNo, String info, PayResultListener listener) {
        String userId = AccountHelper.getInstance().getUserInfo2().getQid();
	    	String platform = AccountHelper.getInstance().getUserInfo2().getLoginSource();
	    	String tAccessToken = AccountHelper.getInstance().getTokenInfo().getAccessToken();
	    	String secretKey = AccountHelper.getInstance().getTokenInfo().getTUid();
	    	String appId = AccountHelper.getInstance().getTokenInfo().getOpenId();
	    	String accessToken = AccountHelper.getInstance().getTokenInfo().getAppKey();
        Logger.debug(TAG, "***********************************************");
        Logger.debug(TAG, "startPay, exOrderNo = " + exOrderNo + ", waresId = " + waresId + ", waresName = " + waresName + ", price = " + price);
        Logger.debug(TAG, "Qid = " + userId);
        Logger.debug(TAG, "loginSource = " + platform);
        Logger.debug(TAG, "AccessToken = " + maskSecret(tAccessToken));
        Logger.debug(TAG, "tUid = " + secretKey);
        
        Logger.debug(TAG, "openId = " + appId);
        Logger.debug(TAG, "accessToken = " + maskSecret(accessToken));
        Logger.debug(TAG, "***********************************************");
        if (TextUtils.isEmpty(exOrderNo) || TextUtils.isEmpty(waresName)) {
        	if (TextUtils.isEmpty(exOrderNo)) {
        		StatisticsReporter.uploadLogAsync(1005, "exOrderNo can't be null, exOrderNo = " + exOrderNo);
        	}
        	if (TextUtils.isEmpty(waresName)) {
        		StatisticsReporter.uploadLogAsync(1006, "waresName can't be null, waresName = " + waresName);
        	}
			ToastUtil.showToast(AppContext.getAppContext(), R.string.exorderno_again);
			Logger.error(TAG, "pay1 return");
			cancelPay();
			listener.onProgress(2004, AppContext.getAppContext().getString(R.string.exorderno_again), exOrderNo);
			return;
        }
    	    if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(tAccessToken) || TextUtils.isEmpty(secretKey)) {
        	    Logger.error(TAG, "pay Qid or token or tUid can't be null, Qid : " + userId + ", AccessToken : " + maskSecret(tAccessToken) + ", tUid : " + secretKey
        	    		+ ", uid = " + AccountHelper.getInstance().getUserInfo2().getUid());
        	AccountHelper.getInstance().initCloudAccount();
        }
    	    if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tAccessToken) || TextUtils.isEmpty(secretKey)) {
        	checkPayParams(userId, tAccessToken, secretKey);
			ToastUtil.showToast(AppContext.getAppContext(), R.string.login_again);
			Logger.error(TAG, "pay2 return");
			cancelPay();
			listener.onProgress(2004, AppContext.getAppContext().getString(R.string.login_again), exOrderNo);
			return;
		}

        PayParam payParam = new PayParam();
        payParam.setOrderId(APP_ID);
        payParam.setSubject(ENCRYPTED_KEY);
        payParam.setBody(String.valueOf(waresId));
        payParam.setSign(waresName);
        payParam.setNotifyUrl(exOrderNo);
        payParam.setCallbackUrl(APP_NAME);
        payParam.setPrice(price);
        payParam.setPayType(ACCESS_KEY);
		payParam.setExtra(info);

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setPlatform(platform);
        accountInfo.setAppKey(accessToken);
        accountInfo.setNotifyUrl("1010012");
        accountInfo.setAppId(appId);
        accountInfo.setUid(userId);
        accountInfo.setAccessToken(tAccessToken);
        accountInfo.setTUid(secretKey);

        try {
        	WalletPayManager.getInstance().startPay(activity, payParam, accountInfo, ACCESS_KEY, "", listener);
        } catch (Exception e) {
        	Logger.errorWithThrowable(TAG, "startPay.exit: ", e.fillInStackTrace());
        }
	}
	
    public static boolean queryOrder(String sucessUrl, String exorderNo) {
        if (TextUtils.isEmpty(sucessUrl)) return false;
        String requestUrl = sucessUrl + (TextUtils.isEmpty(exorderNo)? "" : "&exorder=" + exorderNo);
        Logger.debug(TAG, "resourceUrl = " + sucessUrl + " exorderNo = " + exorderNo + " requestUrl = " + requestUrl);
        if (NetworkUtils2.shouldShowLockscreenGuide()) {
            return false;
        }
        String httpResult = ClientInfo.get(requestUrl, true, false);
        Logger.debug(TAG, "queryOrder, result = " + httpResult);
        try {
        	JSONObject resultJo = new JSONObject(httpResult);
        	boolean result = resultJo.getBoolean("result");
        	return result;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }
    
    public static void reportPayError(final String msg) {
    	if (TextUtils.isEmpty(msg)) return;
    	
    	ThreadPool.serialExecutor.execute(new Runnable() {
			@Override
			public void run() {
				StatisticsReporter.uploadLog(1002, msg);
			}
		});
    }

	public static void cancelPay() {
		try {
			WalletPayManager.getInstance().release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void checkPayParams(String userId, String tAccessToken, String tUid) {
		if(TextUtils.isEmpty(userId)) {
			StatisticsReporter.uploadLogAsync(1007, "pay Qid can't be null, Qid : " + userId
					+ ", uid = " + AccountHelper.getInstance().getUserInfo2().getUid());
		}
		if(TextUtils.isEmpty(tAccessToken)) {
			StatisticsReporter.uploadLogAsync(1008, "token can't be null, AccessToken : " + tAccessToken
					+ ", uid = " + AccountHelper.getInstance().getUserInfo2().getUid());
		}
		if(TextUtils.isEmpty(tUid)) {
			StatisticsReporter.uploadLogAsync(1009, "tUid can't be null, tUid : " + tUid
					+ ", uid = " + AccountHelper.getInstance().getUserInfo2().getUid());
		}
	}

	/* Hides a token's value in log output, keeping only whether it is set */
	private static String maskSecret(String value) {
		return TextUtils.isEmpty(value) ? value : "***";
	}
}
