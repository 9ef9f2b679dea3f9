/*
 * Singleton that gets the location from the network provider, caches the last city and coordinates
 * in shared preferences and in a file on external storage, and pushes each fix to observers, a
 * broadcast and the weather holder. init must run first: it stores the Context, creates the
 * observer set and starts a cycle. In each cycle a location request runs for at most five minutes
 * and is restarted every thirty minutes by two main-looper handlers. The first fix in a request
 * ends that request. release cancels the cycle and clears the observers, after which init can run
 * again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * 定位的管理者,主要用来管理和存储定位信息
 * 
 */
public class LocationTracker implements LocationListener, NetworkListener {

	public static final String LOCATION_TAG = "Location";

	public static final String LOCATION_KEY = "location";

	public static final String ACTION_LOCATION_CHANGED = "com.ibimuyu.lockscreen.loaction_change";

	public static final String KEY_CITY = "city";

	public static final String KEY_LAT = "lat";

	public static final String KEY_LON = "lon";

	/**
	 * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
	 */
	private static final long REFRESH_INTERVAL = 30 * 60L * 1000L;

	/**
	 * An empty string means no city is known; notifyListener then falls back to the preference
	 * cache.
	 */
	private String city = "";

	private float latitude;

	private float longitude;

	private LocationManager locationManager;

	private Context context;

	private HashSet<LocationObserver> listeners;

	/**
	 * Both handlers run on the main looper and use only message what 0. stopHandler ends the
	 * current request and startHandler begins the next one.
	 */
	private Handler stopHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			stopLocation();
		}
	};

	private Handler startHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			startLocation();
		}
	};

	// 单例
	private static LocationTracker instance;

	private LocationTracker() {

	}

	public static synchronized LocationTracker getInstance() {
		if (instance == null) {
			instance = new LocationTracker();
		}
		return instance;
	}

	/**
	 * Only a call made while no Context is stored takes effect. Later calls return early, so a
	 * different Context is ignored until release runs.
	 */
	public synchronized void init(Context context) {
		if (this.context != null) {
			return;
		}
		QikuLogger.debug(LOCATION_TAG, "setContext-");
		this.context = context;
		this.listeners = new HashSet<LocationObserver>();
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 先启动一次定位
		startLocation();
		QikuLogger.debug(LOCATION_TAG, "setContext+");
	}

	/**
	 * Requests network fixes with a five-minute interval and a 5000 m minimum distance. It then
	 * schedules the stop in five minutes and the restart in thirty, removing any pending message
	 * first so repeated calls leave one timer per handler. If the request throws, the error is
	 * ignored but the timers are still set.
	 */
	private synchronized void startLocation() {
		QikuLogger.debug(LOCATION_TAG, "startLocation-");
		try {
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 5 * 60 * 1000L, 5000f,
					this);
		} catch (Exception e) {
		}
		stopHandler.removeMessages(0);
		stopHandler.sendEmptyMessageDelayed(0, 5 * 60 * 1000L);
		startHandler.removeMessages(0);
		startHandler.sendEmptyMessageDelayed(0, REFRESH_INTERVAL);
		QikuLogger.debug(LOCATION_TAG, "startLocation+");
	}

	/**
	 * 添加监听
	 */
	public synchronized void addListener(LocationObserver observer) {
		// The observer set is created in init, so init must run first. The new observer is called
		// at once with the known or cached location.
		listeners.add(observer);
		notifyListener(observer);
	}

	/**
	 * 移除监听
	 */
	public synchronized void removeListener(LocationObserver observer) {
		listeners.remove(observer);
	}

	/**
	 * 通知所有的监听
	 */
	private synchronized void notifyListeners() {
		for (LocationObserver observer : listeners) {
			notifyListener(observer);
		}
	}

	/**
	 * 通知监听者
	 */
	private synchronized void notifyListener(LocationObserver observer) {
		// With no city in memory, the city and both coordinates are reloaded from preferences. If
		// the cached city is empty too, the observer is skipped, so a location without a city
		// reaches no observer.
		if (city.equals("")) {
			city = getCachedCity(context);
			latitude = getCachedLatitude(context);
			longitude = getCachedLongitude(context);
		}
		if (city.equals("")) {
			return;
		}
		observer.onLocationUpdated(city, latitude, longitude);
	}

	/**
	 * 停止定位
	 */
	private synchronized void stopLocation() {
		// Unregisters this listener and ignores any failure; pending handler messages are left as
		// they are.
		QikuLogger.debug(LOCATION_TAG, "stopLocation-");
		try {
			locationManager.removeUpdates(this);
		} catch (Exception e) {
		}
		QikuLogger.debug(LOCATION_TAG, "stopLocation+");
	}

	/**
	 * Does nothing if init never ran or release already ran.
	 */
	public synchronized void release() {
		if (context == null) {
			return;
		}
		startHandler.removeMessages(0);
		stopHandler.removeMessages(0);
		stopLocation();
		listeners.clear();
		context = null;
	}

	@Override
	public synchronized void onLocationChanged(Location location) {
		QikuLogger.debug(LOCATION_TAG, "onLocationChanged-");
		if (location != null) {
			String city = "";
			try {
				Bundle bundle = location.getExtras();
				city = bundle.getString(KEY_CITY);
				QikuLogger.debug(LOCATION_TAG, "city == " + city);
			} catch (Exception e) {
			}
			float lat = (float) location.getLatitude();
			QikuLogger.debug(LOCATION_TAG, "Latitude == " + lat);
			float lon = (float) location.getLongitude();
			QikuLogger.debug(LOCATION_TAG, "Longitude == " + lon);
			// The field never holds null; the broadcast and the preferences below still get the
			// raw value, which may be null.
			this.city = city == null ? "" : city;
			this.latitude = lat;
			this.longitude = lon;
			stopLocation();
			// The request is already stopped, so the pending five-minute stop is dropped. The
			// thirty-minute restart stays scheduled.
			stopHandler.removeMessages(0);
			Intent intent = new Intent(ACTION_LOCATION_CHANGED);
			intent.putExtra(KEY_CITY, city);
			intent.putExtra(KEY_LAT, lat);
			intent.putExtra(KEY_LON, lon);
			context.sendBroadcast(intent);
			saveToPrefs(context, city, lat, lon);
			saveToFile(lat, lon);
			WeatherHolder.update(city, "", lon, lat);
			WeatherManager.getInstance().refresh(WeatherHolder.getCurrent());
			notifyListeners();
		}
		QikuLogger.debug(LOCATION_TAG, "onLocationChanged+");
	}

	@Override
	public synchronized void onProviderDisabled(String provider) {
	}

	@Override
	public synchronized void onProviderEnabled(String provider) {
	}

	@Override
	public synchronized void onStatusChanged(String provider, int status,
			Bundle extras) {
	}

	private static SharedPreferences prefs;
	private static final String DEFAULT_PREFS_NAME = "location";

	/**
	 * The preferences object is created lazily with the Context of whichever static method runs
	 * first, then shared by all of them. commit writes synchronously.
	 */
	public static synchronized void saveToPrefs(Context context, String city,
			float lat, float lon) {
		if (prefs == null) {
			prefs = PrefsProvider.getInstance().getSharedPreferences(context,
					DEFAULT_PREFS_NAME, Context.MODE_MULTI_PROCESS);
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_CITY, city);
		editor.putFloat(KEY_LAT, lat);
		editor.putFloat(KEY_LON, lon);
		editor.commit();
	}

	/**
	 * Writes {"lat":…,"lon":…} to the file location inside a hidden .sdkLocation folder on
	 * external storage, replacing any old file. Every error is swallowed, and the stream is closed
	 * if it was opened.
	 */
	public static synchronized void saveToFile(float lat, float lon) {
		FileOutputStream fos = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(KEY_LAT, lat);
			jsonObject.put(KEY_LON, lon);
			String locationString = jsonObject.toString();
			File dir = new File(Environment.getExternalStorageDirectory()
					+ "/.sdkLocation/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/.sdkLocation/location");
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			fos.write(locationString.getBytes());
		} catch (Exception e) {
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * A missing city reads as an empty string and missing coordinates read as 0.
	 */
	public static synchronized String getCachedCity(Context context) {
		if (prefs == null) {
			prefs = PrefsProvider.getInstance().getSharedPreferences(context,
					DEFAULT_PREFS_NAME, Context.MODE_MULTI_PROCESS);
		}
		return prefs.getString(KEY_CITY, "");
	}

	public static synchronized float getCachedLatitude(Context context) {
		if (prefs == null) {
			prefs = PrefsProvider.getInstance().getSharedPreferences(context,
					DEFAULT_PREFS_NAME, Context.MODE_MULTI_PROCESS);
		}
		return prefs.getFloat(KEY_LAT, 0);
	}

	public static synchronized float getCachedLongitude(Context context) {
		if (prefs == null) {
			prefs = PrefsProvider.getInstance().getSharedPreferences(context,
					DEFAULT_PREFS_NAME, Context.MODE_MULTI_PROCESS);
		}
		return prefs.getFloat(KEY_LON, 0);
	}

	@Override
	public void onNetworkStateChanged(boolean hasNetwork, boolean isWifi) {
	}
}
