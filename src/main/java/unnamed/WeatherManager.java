package unnamed;

import android.text.TextUtils;

/**
 * Keeps the place whose weather the lock screen shows. Started by the lock-screen host, it starts
 * the location tracker; the tracker and the weather service then report the place here.
 */
public class WeatherManager {
    private static final String TAG = "WeatherManager";
    private static WeatherManager instance;

    private boolean initialized;
    private String city = "";

    public static synchronized WeatherManager getInstance() {
        if (instance == null) {
            instance = new WeatherManager();
        }
        return instance;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        LocationTracker.getInstance().init(AppInitializer.getAppContext());
    }

    /**
     * The weather service answered for another city: the place keeps its coordinates under the
     * new name.
     */
    public synchronized void setCity(String city) {
        this.city = city == null ? "" : city;
        WeatherHolder place = WeatherHolder.getCurrent();
        if (!this.city.equals(place.city)) {
            WeatherHolder.update(this.city, place.district, place.longitude, place.latitude);
        }
    }

    /**
     * The device was located again; a place with a city name replaces the current city.
     */
    public synchronized void refresh(WeatherHolder place) {
        QikuLogger.debug(TAG, "refresh " + place);
        if (place != null && !TextUtils.isEmpty(place.city)) {
            city = place.city;
        }
    }

    /**
     * The lock screen started an activity (for example the weather app) from its content.
     */
    public void onActivityStarted(String url) {
        QikuLogger.debug(TAG, "activity started from the lock screen: " + url);
    }
}
