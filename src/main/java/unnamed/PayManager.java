/*
 * Wraps a wallet payment SDK with static helpers. startPay validates the order and account values,
 * packs them into a PayParam and an AccountInfo, and passes both with the caller's listener to
 * WalletPayManager. logPayResult turns a finished payment into a toast, a log upload chosen by
 * result code, a stats event and a record file. queryOrder asks a server whether an order
 * succeeded, and cancelPay releases the wallet manager. Account values are read fresh from
 * AccountHelper's user and token info on each call. Each early exit in startPay calls cancelPay
 * before notifying the listener with code 2004.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.dalrira.android.thememall.external.charge.ExorderItem;
import com.dalrira.os.show.R;

import org.json.JSONObject;

public class PayManager {
	/**
	 * The RESULT_ values are indexes into the hint strings built in logPayResult.
	 */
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

	/**
	 * The tag is also used as the plugin id in the stats event; an empty tag makes the whole
	 * method do nothing, including the toast.
	 */
	public static void logPayResult(String tag, int result, String resultInfo, int resultCode, String message, ExorderItem exorderItem, String info, int pluginSelectedCode) {
	    if (TextUtils.isEmpty(tag)) return;
	    ToastUtil.showToastIfNotEmpty(AppInitializer.getAppContext(), resultInfo);
	    String hintText = null;
	    
		// Codes 2000 to 2006 each upload a fixed id and label; any other code uploads nothing
		// here.
		switch (resultCode) {
        case 2000:
            LogFileHelper.uploadLogAsync(1012, "EC_PAY_SUCCESS");
            break;
        case 2001:
            LogFileHelper.uploadLogAsync(1013, "payFail PAY_FAIL");
            break;
        case 2002:
            LogFileHelper.uploadLogAsync(1011, "payFail PAY_CANCEL");
            break;
        case 2003:
            LogFileHelper.uploadLogAsync(1012, "payPending");
            break;
        case 2004:
            LogFileHelper.uploadLogAsync(1012, "EC_PAY_FAILED_ACCOUNT_INVALID");
            break;
        case 2005:
            LogFileHelper.uploadLogAsync(1012, "EC_PAY_FAILED_PARAM_INVALID");
            break;
        case 2006:
            LogFileHelper.uploadLogAsync(1012, "EC_PAY_UNKNOWN");
            break;

        default:
            break;
        }
		String[] resultInfos = {"Pay Success!!!", "Pay Failed!!!", "Pay Pending!!!"};
		// Any result past the last index falls back to the last hint. For example, result 5 is
		// clamped to index 2, "Pay Pending!!!".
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
		QikuLogger.error(tag, builder.toString());
		                
                String pluginId = tag;
		// Both branches report the same event; only the order field differs, and it is empty when
		// no order item was passed.
		if (exorderItem != null) {
		    StatReporter2.reportFullEvent(
                                     AppInitializer.getAppContext(),
				     pluginId,
                                     String.valueOf(resultCode),
				     exorderItem.exorder,
				     AccountHelper.getInstance().getUserInfo2().getUid(),
				     String.valueOf(pluginSelectedCode),
                                     resultInfo);
		} else {
		    StatReporter2.reportFullEvent(
                                     AppInitializer.getAppContext(),
				     pluginId,
                                     String.valueOf(resultCode),
				     "",
				     AccountHelper.getInstance().getUserInfo2().getUid(),
				     String.valueOf(pluginSelectedCode),
                                     resultInfo);
		}

		// The record file name gets a timestamp suffix, so calls made at different times write to
		// separate files under "pay_record".
		LogFileHelper.appendLogToDir("pay_record_" + 
				StringFormatUtil.currentTimestamp(), "pay_record", builder.toString());
	}
	
	public static void startPay(Activity activity, int waresId, String waresName, int price, String exOrderNo, String info, PayResultListener listener) {
        // All six account values are read once here; the checks below use these locals.
        String userId = AccountHelper.getInstance().getUserInfo2().getLogQid();
	    	String platform = AccountHelper.getInstance().getUserInfo2().getSex();
	    	String tAccessToken = AccountHelper.getInstance().getTokenInfo().getAccessToken();
	    	String secretKey = AccountHelper.getInstance().getTokenInfo().getTUid();
	    	String appId = AccountHelper.getInstance().getTokenInfo().getOpenId();
	    	String accessToken = AccountHelper.getInstance().getTokenInfo().getTAccessToken();
        QikuLogger.debug(TAG, "***********************************************");
        QikuLogger.debug(TAG, "startPay, exOrderNo = " + exOrderNo + ", waresId = " + waresId + ", waresName = " + waresName + ", price = " + price);
        QikuLogger.debug(TAG, "Qid = " + userId);
        QikuLogger.debug(TAG, "loginSource = " + platform);
        // Tokens go through maskSecret before logging, so the log shows only whether they are set.
        QikuLogger.debug(TAG, "AccessToken = " + maskSecret(tAccessToken));
        QikuLogger.debug(TAG, "tUid = " + secretKey);
        
        QikuLogger.debug(TAG, "openId = " + appId);
        QikuLogger.debug(TAG, "accessToken = " + maskSecret(accessToken));
        QikuLogger.debug(TAG, "***********************************************");
        // A missing order number or ware name uploads one log per missing value, shows a toast,
        // releases the SDK and reports 2004 to the listener with the order number.
        if (TextUtils.isEmpty(exOrderNo) || TextUtils.isEmpty(waresName)) {
        	if (TextUtils.isEmpty(exOrderNo)) {
        		LogFileHelper.uploadLogAsync(1005, "exOrderNo can't be null, exOrderNo = " + exOrderNo);
        	}
        	if (TextUtils.isEmpty(waresName)) {
        		LogFileHelper.uploadLogAsync(1006, "waresName can't be null, waresName = " + waresName);
        	}
			ToastUtil.showToast(AppInitializer.getAppContext(), R.string.exorderno_again);
			QikuLogger.error(TAG, "pay1 return");
			cancelPay();
			listener.onProgress(2004, AppInitializer.getAppContext().getString(R.string.exorderno_again), exOrderNo);
			return;
        }
    	    // Missing credentials trigger initCloudAccount. The next check then tests the same
    	    // locals read at the top of the method, and aborts with a login-again message and code
    	    // 2004 if any is still empty.
    	    if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(tAccessToken) || TextUtils.isEmpty(secretKey)) {
        	    QikuLogger.error(TAG, "pay Qid or token or tUid can't be null, Qid : " + userId + ", AccessToken : " + maskSecret(tAccessToken) + ", tUid : " + secretKey
        	    		+ ", uid = " + AccountHelper.getInstance().getUserInfo2().getUid());
        	AccountHelper.getInstance().initCloudAccount();
        }
    	    if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(tAccessToken) || TextUtils.isEmpty(secretKey)) {
        	checkPayParams(userId, tAccessToken, secretKey);
			ToastUtil.showToast(AppInitializer.getAppContext(), R.string.login_again);
			QikuLogger.error(TAG, "pay2 return");
			cancelPay();
			listener.onProgress(2004, AppInitializer.getAppContext().getString(R.string.login_again), exOrderNo);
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

        // An exception from the SDK is only logged; the listener gets no callback on that path.
        try {
        	WalletPayManager.getInstance().startPay(activity, payParam, accountInfo, ACCESS_KEY, "", listener);
        } catch (Exception e) {
        	QikuLogger.errorWithThrowable(TAG, "startPay.exit: ", e);
        }
	}
	
    /**
     * When an order number is given, "&exorder=" plus the number is appended. The URL must
     * therefore already hold a query string: "base?a=1" with "E9" becomes "base?a=1&exorder=E9".
     * The method returns the JSON boolean "result", and false on an empty URL, a parse error or a
     * missing key.
     */
    public static boolean queryOrder(String sucessUrl, String exorderNo) {
        if (TextUtils.isEmpty(sucessUrl)) return false;
        String requestUrl = sucessUrl + (TextUtils.isEmpty(exorderNo)? "" : "&exorder=" + exorderNo);
        QikuLogger.debug(TAG, "resourceUrl = " + sucessUrl + " exorderNo = " + exorderNo + " requestUrl = " + requestUrl);
        // When this feature switch is on, the method returns false before any request is made.
        if (FeatureSwitch.shouldShowLockscreenGuide()) {
            return false;
        }
        String httpResult = HttpUtil.get(requestUrl, true, false);
        QikuLogger.debug(TAG, "queryOrder, result = " + httpResult);
        try {
        	JSONObject resultJo = new JSONObject(httpResult);
        	boolean result = resultJo.getBoolean("result");
        	return result;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Empty messages are dropped; all others are queued on the serial executor and uploaded with
     * id 1002.
     */
    public static void reportPayError(final String msg) {
    	if (TextUtils.isEmpty(msg)) return;
    	
    	ExecutorUtil.serialExecutor.execute(new Runnable() {
			@Override
			public void run() {
				LogFileHelper.uploadLog(1002, msg);
			}
		});
    }

	/**
	 * Exceptions from release are swallowed, so the failure paths in startPay can always call
	 * this.
	 */
	public static void cancelPay() {
		try {
			WalletPayManager.getInstance().release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uploads one log per empty value, with ids 1007, 1008 and 1009; each includes the user's uid
	 * for matching.
	 */
	private static void checkPayParams(String userId, String tAccessToken, String tUid) {
		if(TextUtils.isEmpty(userId)) {
			LogFileHelper.uploadLogAsync(1007, "pay Qid can't be null, Qid : " + userId
					+ ", uid = " + AccountHelper.getInstance().getUserInfo2().getUid());
		}
		if(TextUtils.isEmpty(tAccessToken)) {
			LogFileHelper.uploadLogAsync(1008, "token can't be null, AccessToken : " + tAccessToken
					+ ", uid = " + AccountHelper.getInstance().getUserInfo2().getUid());
		}
		if(TextUtils.isEmpty(tUid)) {
			LogFileHelper.uploadLogAsync(1009, "tUid can't be null, tUid : " + tUid
					+ ", uid = " + AccountHelper.getInstance().getUserInfo2().getUid());
		}
	}

	/* Hides a token's value in log output, keeping only whether it is set */
	private static String maskSecret(String value) {
		return TextUtils.isEmpty(value) ? value : "***";
	}
}
