/*
 * Builds an event report that pairs an event's level, id, count, time and retry count with runner,
 * host app and device details, and converts it to and from nested JSON. The constructor fills
 * every field at creation from the Context, Build and config singletons. writeTo groups the fields
 * under runner, mainapp and device objects. readFrom reads that same layout back and leaves a
 * field at its current value when its key is missing.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReport extends JsonObjectModel {

	// Runner信息
	public String runnerType;
	public String runnerId;
	public String runnerVersion;
	public String runnerChannel;
	// 主应用信息
	public String appPackage;
	public String appVersion;
	public String appChannel;
	// 终端的信息
	public String imei;
	public String androidId;
	public int androidVersion;
	public String brand;
	public String model;
	public int netType;
	public boolean isRoot;

	// base unit
	public int level;
	public String eventId;
	public String eventCount;
	public long eventTime;
	public int retryCount;

	/**
	 * The event time is the moment of construction. The runner channel and app channel both come
	 * from the same config singleton's channel value.
	 */
	public EventReport(Context context, int level, String id, String count,
			int retry) {
		this.level = level;
		eventId = id;
		eventCount = count;
		eventTime = System.currentTimeMillis();
		retryCount = retry;
		runnerType = "dex";
		runnerId = AppConfig3.RUNNER_ID;
		runnerVersion = "149";
		runnerChannel = ConfigManager.getInstance().channel;
		appPackage = context.getPackageName();
		try {
			PackageInfo pinfo = context.getPackageManager()
					.getPackageInfo(appPackage, 0);
			appVersion = String.valueOf(pinfo.versionCode);
		} catch (Exception e) {
			appVersion = "0";
		}
		appChannel = ConfigManager.getInstance().channel;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The Android id and IMEI start empty and stay empty if their lookups throw. This happens,
		// for example, when TelephonyManager is null or the phone-state permission is not granted.
		String andId = "";
		try {
			andId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		String imei = "";
		try {
			imei = tm.getDeviceId();
		} catch (Exception e) {
		}
		this.imei = imei;
		this.androidId = andId;
		androidVersion = Build.VERSION.SDK_INT;
		brand = Build.BRAND;
		model = Build.MODEL;
		netType = DeviceUtil3.getNetworkType(context);
		isRoot = DeviceUtil3.isRooted();
	}

	@Override
	public void writeTo(JSONObject json) throws JSONException {
		// 基本信息
		json.put("level", level);
		JSONObject runner = new JSONObject();
		runner.put("type", runnerType);
		runner.put("id", runnerId);
		runner.put("version", runnerVersion);
		runner.put("channel", runnerChannel);
		json.put("runner", runner);
		JSONObject mainapp = new JSONObject();
		mainapp.put("pkg", appPackage);
		mainapp.put("version", appVersion);
		mainapp.put("channel", appChannel);
		json.put("mainapp", mainapp);
		JSONObject device = new JSONObject();
		// Putting a null value, such as a null device id, removes that key instead of writing
		// null. readFrom then keeps the existing field value for it.
		device.put("imei", imei);
		device.put("andid", androidId);
		device.put("andver", androidVersion);
		device.put("brand", brand);
		device.put("model", model);
		device.put("net", netType);
		device.put("isroot", isRoot);
		json.put("device", device);
		// 上报信息
		json.put("eid", eventId);
		json.put("ecnt", eventCount);
		json.put("etime", eventTime);
		json.put("retry", retryCount);
	}

	@Override
	public void readFrom(JSONObject json) throws JSONException {
		// 基本信息
		if (json.has("level")) {
			level = json.getInt("level");
		}
		if (json.has("runner")) {
			try {
				JSONObject obj = json.getJSONObject("runner");
				if (obj.has("type")) {
					runnerType = obj.getString("type");
				}
				if (obj.has("id")) {
					runnerId = obj.getString("id");
				}
				if (obj.has("version")) {
					runnerVersion = obj.getString("version");
				}
				if (obj.has("channel")) {
					runnerChannel = obj.getString("channel");
				}
			} catch (Exception e) {
			}
		}
		if (json.has("mainapp")) {
			try {
				JSONObject obj = json.getJSONObject("mainapp");
				if (obj.has("pkg")) {
					appPackage = obj.getString("pkg");
				}
				if (obj.has("version")) {
					appVersion = obj.getString("version");
				}
				if (obj.has("channel")) {
					appChannel = obj.getString("channel");
				}
			} catch (Exception e) {
			}
		}
		if (json.has("device")) {
			try {
				JSONObject obj = json.getJSONObject("device");
				if (obj.has("imei")) {
					imei = obj.getString("imei");
				}
				if (obj.has("andid")) {
					androidId = obj.getString("andid");
				}
				if (obj.has("andver")) {
					androidVersion = obj.getInt("andver");
				}
				if (obj.has("brand")) {
					brand = obj.getString("brand");
				}
				if (obj.has("model")) {
					model = obj.getString("model");
				}
				if (obj.has("net")) {
					netType = obj.getInt("net");
				}
				if (obj.has("isroot")) {
					isRoot = obj.getBoolean("isroot");
				}
			} catch (Exception e) {
			}
		}
		// 上报信息
		if (json.has("eid")) {
			eventId = json.getString("eid");
		}
		if (json.has("ecnt")) {
			eventCount = json.getString("ecnt");
		}
		if (json.has("etime")) {
			eventTime = json.getLong("etime");
		}
		if (json.has("retry")) {
			retryCount = json.getInt("retry");
		}
	}
}
