/*
 * Fetches weather from an external weather app and hands the parsed values to a WeatherProvider.
 * The constructor registers a receiver for the result broadcast, sends the first request and
 * starts a refresh that repeats every four hours. Each accepted result is stored raw and parsed
 * into a WeatherInfo after a 500 ms coalescing delay. On success the provider's refresh is called,
 * and it pulls the fields back through fillWeatherMap. unregister cancels both handlers and the
 * receiver. Two static tables turn the app's weather code into an icon index and a Chinese
 * description.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherService {
    //通知天气服务
    private static final String WEATHER_RESULT_ACTION = "com.icoolme.android.weather.WEATHER_RESULT";
    private static final String TAG = "CoolpadWeather";
    /**
     * Maps the weather code string from the "wea" field to an icon index, covering codes 0 to 35
     * and 53. Several codes share an index: for example, "4" and "5" both give 7. parseWeather
     * turns an unknown code into 0.
     */
    public static final HashMap<String, Integer> WEATHER_ICON_CODES = new HashMap<String, Integer>();
    /**
     * Uses the same keys as the icon table; an unknown code gives a null description.
     */
    public static final HashMap<String, String> WEATHER_DESCRIPTIONS = new HashMap<String, String>();
    /**
     * Static, so it is shared by all instances; unregister removes the receiver only while this is
     * true.
     */
    private static boolean registered = false;
    /**
     * Four hours in milliseconds: 4 × 60 × 60 × 1000 = 14,400,000.
     */
    private static long UPDATE_INTERVAL = 4 * 60 * 60 * 1000;

    static {
        // 0到35;53
        WEATHER_ICON_CODES.put("0", 0);
        WEATHER_ICON_CODES.put("1", 1);
        WEATHER_ICON_CODES.put("2", 2);
        WEATHER_ICON_CODES.put("3", 8);
        WEATHER_ICON_CODES.put("4", 7);
        WEATHER_ICON_CODES.put("5", 7);
        WEATHER_ICON_CODES.put("6", 12);
        WEATHER_ICON_CODES.put("7", 11);
        WEATHER_ICON_CODES.put("8", 10);
        WEATHER_ICON_CODES.put("9", 9);
        WEATHER_ICON_CODES.put("10", 6);
        WEATHER_ICON_CODES.put("11", 5);
        WEATHER_ICON_CODES.put("12", 4);
        WEATHER_ICON_CODES.put("13", 14);
        WEATHER_ICON_CODES.put("14", 17);
        WEATHER_ICON_CODES.put("15", 16);
        WEATHER_ICON_CODES.put("16", 15);
        WEATHER_ICON_CODES.put("17", 13);
        WEATHER_ICON_CODES.put("18", 3);
        WEATHER_ICON_CODES.put("19", 12);
        WEATHER_ICON_CODES.put("20", 19);
        WEATHER_ICON_CODES.put("21", 10);
        WEATHER_ICON_CODES.put("22", 9);
        WEATHER_ICON_CODES.put("23", 6);
        WEATHER_ICON_CODES.put("24", 5);
        WEATHER_ICON_CODES.put("25", 4);
        WEATHER_ICON_CODES.put("26", 16);
        WEATHER_ICON_CODES.put("27", 15);
        WEATHER_ICON_CODES.put("28", 13);
        WEATHER_ICON_CODES.put("29", 23);
        WEATHER_ICON_CODES.put("30", 21);
        WEATHER_ICON_CODES.put("31", 18);
        WEATHER_ICON_CODES.put("32", 20);
        WEATHER_ICON_CODES.put("33", 20);
        WEATHER_ICON_CODES.put("34", 17);
        WEATHER_ICON_CODES.put("35", 3);
        WEATHER_ICON_CODES.put("53", 24);
    }

    static {
        // 0到35;53
        WEATHER_DESCRIPTIONS.put("0", "晴");
        WEATHER_DESCRIPTIONS.put("1", "多云");
        WEATHER_DESCRIPTIONS.put("2", "阴");
        WEATHER_DESCRIPTIONS.put("3", "阵雨");
        WEATHER_DESCRIPTIONS.put("4", "雷阵雨");
        WEATHER_DESCRIPTIONS.put("5", "雷阵雨并伴有冰雹");
        WEATHER_DESCRIPTIONS.put("6", "雨夹雪");
        WEATHER_DESCRIPTIONS.put("7", "小雨");
        WEATHER_DESCRIPTIONS.put("8", "中雨");
        WEATHER_DESCRIPTIONS.put("9", "大雨");
        WEATHER_DESCRIPTIONS.put("10", "暴雨");
        WEATHER_DESCRIPTIONS.put("11", "大暴雨");
        WEATHER_DESCRIPTIONS.put("12", "特大暴雨");
        WEATHER_DESCRIPTIONS.put("13", "阵雪");
        WEATHER_DESCRIPTIONS.put("14", "小雪");
        WEATHER_DESCRIPTIONS.put("15", "中雪");
        WEATHER_DESCRIPTIONS.put("16", "大雪");
        WEATHER_DESCRIPTIONS.put("17", "暴雪");
        WEATHER_DESCRIPTIONS.put("18", "雾");
        WEATHER_DESCRIPTIONS.put("19", "冻雨");
        WEATHER_DESCRIPTIONS.put("20", "沙尘暴");
        WEATHER_DESCRIPTIONS.put("21", "小雨-中雨");
        WEATHER_DESCRIPTIONS.put("22", "中雨-大雨");
        WEATHER_DESCRIPTIONS.put("23", "大雨-暴雨");
        WEATHER_DESCRIPTIONS.put("24", "暴雨-大暴雨");
        WEATHER_DESCRIPTIONS.put("25", "大暴雨-特大暴雨");
        WEATHER_DESCRIPTIONS.put("26", "小雪-中雪");
        WEATHER_DESCRIPTIONS.put("27", "中雪-大雪");
        WEATHER_DESCRIPTIONS.put("28", "大雪-暴雪");
        WEATHER_DESCRIPTIONS.put("29", "浮尘");
        WEATHER_DESCRIPTIONS.put("30", "扬沙");
        WEATHER_DESCRIPTIONS.put("31", "强沙尘暴");
        WEATHER_DESCRIPTIONS.put("32", "飑");
        WEATHER_DESCRIPTIONS.put("33", "龙卷风");
        WEATHER_DESCRIPTIONS.put("34", "弱高吹雪");
        WEATHER_DESCRIPTIONS.put("35", "轻雾");
        WEATHER_DESCRIPTIONS.put("53", "霾");
    }

    private Context context;
    private WeatherProvider listener;
    private WeatherInfo currentWeather;
    private Handler updateHandler;

    /**
     * Latest JSON result string from the broadcast. It is null until the first result arrives, and
     * parseWeather returns null while it is.
     */
    private String rawResult = null;

    /**
     * City from the previous parse; only a change is passed on to WeatherManager.
     */
    private String lastCity = "";

    /**
     * One parsed result held as display strings; equals compares all six fields in order.
     */
    static class WeatherInfo {
        String cityName = "";
        String temperature = "";
        String temperatureRange = "";
        String description = "";
        String wind = "";
        String weatherType = "";


        @Override
        public boolean equals(Object another) {
            if (this == another) {
                return true;
            }
            if (!(another instanceof WeatherInfo))
                return false;
            WeatherInfo other = (WeatherInfo) another;
            if (!cityName.equals(other.cityName)) {
                return false;
            }
            if (!temperature.equals(other.temperature)) {
                return false;
            }
            if (!temperatureRange.equals(other.temperatureRange)) {
                return false;
            }
            if (!description.equals(other.description)) {
                return false;
            }
            if (!wind.equals(other.wind)) {
                return false;
            }
            if (!weatherType.equals(other.weatherType)) {
                return false;
            }
            return true;
        }

        /**
         * Builds a brace-wrapped key:value list with the same keys as fillWeatherMap, for example
         * {city_name:X,temperature:18℃,...}.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("city_name");
            builder.append(":");
            builder.append(cityName);
            builder.append(",");
            builder.append("temperature");
            builder.append(":");
            builder.append(temperature);
            builder.append(",");
            builder.append("temperature_range");
            builder.append(":");
            builder.append(temperatureRange);
            builder.append(",");
            builder.append("description");
            builder.append(":");
            builder.append(description);
            builder.append(",");
            builder.append("wind");
            builder.append(":");
            builder.append(wind);
            builder.append(",");
            builder.append("weather_type");
            builder.append(":");
            builder.append(weatherType);
            builder.append("}");
            return builder.toString();
        }
    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String appId = intent.getStringExtra("appID");
            // Accepts results that have no appID or that carry the one this class sends, and
            // ignores all others. Only the raw string is stored here; parsing waits for
            // scheduleUpdate.
            if (appId == null || appId.equals("YOUR_APP_ID")) {
                rawResult = intent.getStringExtra("WeatherResult");
                scheduleUpdate();
            }
        }
    };

    /**
     * Each message sends a new request and re-arms itself, so once started it repeats every
     * UPDATE_INTERVAL until unregister removes it.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            requestWeatherService(context);
            refreshHandler.sendEmptyMessageDelayed(0, UPDATE_INTERVAL);
        }
    };

    /**
     * The field handlers take the constructing thread's looper, so build this object on a thread
     * that has one. The first request goes out at once, and the next one UPDATE_INTERVAL later.
     */
    public WeatherService(Context context, WeatherProvider listener) {
        this.context = context;
        IntentFilter filter = new IntentFilter(WEATHER_RESULT_ACTION);
        // The receiver is registered before the first request goes out, so it is already listening
        // when a reply is sent.
        context.registerReceiver(resultReceiver, filter);
        registered = true;
        this.listener = listener;
        requestWeatherService(context);
        refreshHandler.sendEmptyMessageDelayed(0, UPDATE_INTERVAL);
    }

    private void requestWeatherService(Context context) {
        if (context == null)
            return;
        try {
            Intent intent = new Intent();
            // Asks for the default city and for automatic sends when the data changes; appID lets
            // the receiver above filter the replies.
            intent.putExtra("defaultCity", true);
            intent.putExtra("autoSendIfChange", true);
            intent.putExtra("appID", "YOUR_APP_ID");

            ArrayList<String> requests = new ArrayList<String>();
            requests.add("tmp");// 当前温度
            requests.add("wea");// 天气类型
            requests.add("wp");// 风力
            requests.add("low");// 今日最低
            requests.add("high");// 今日最高
            intent.putExtra("result", requests);// 指定想要请求的天气数据

            // Explicit component, so the request goes only to that service. If the service is
            // missing or refuses, the exception is printed and no result arrives.
            intent.setClassName("com.icoolme.android.weather",
                    "com.icoolme.android.weather.service.WeatherInfoRequestService");
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleUpdate() {
        if (updateHandler == null) {
            // Created lazily on the first result, on the looper of the thread delivering
            // broadcasts, which is the main thread by default.
            updateHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    updateWeatherToProvider();
                }
            };
        }
        // Coalesces bursts of results. While an update is pending, further results only overwrite
        // rawResult, and the single parse 500 ms later uses the newest one.
        if (updateHandler.hasMessages(0)) {
            QikuLogger.debug(TAG, "postUpdateWeather2Provider(), hasMessage, returned!");
            return;
        }
        updateHandler.sendEmptyMessageDelayed(0, 500);
    }

    private void updateWeatherToProvider() {
        QikuLogger.debug(TAG, "updateWeather2Provider start");
        // A failed parse sets currentWeather to null, so fillWeatherMap adds nothing until a later
        // result parses.
        currentWeather = parseWeather();
        if (currentWeather == null)
            return;
        listener.refresh();
        QikuLogger.debug(TAG, "updateWeather2Provider end");
    }

    public void fillWeatherMap(HashMap<String, String> weatherMap) {
        // Keys are written only when data exists; with no data the map keeps its previous entries.
        if (currentWeather != null) {
            weatherMap.put("city_name", currentWeather.cityName);
            weatherMap.put("description", currentWeather.description);
            weatherMap.put("temperature", currentWeather.temperature);
            weatherMap.put("temperature_range", currentWeather.temperatureRange);
            weatherMap.put("weather_type", currentWeather.weatherType);
            weatherMap.put("wind", currentWeather.wind);
        }
    }

    private WeatherInfo parseWeather() {
        QikuLogger.debug(TAG, "getWeather-");
        if (rawResult == null)
            return null;
        WeatherInfo result = new WeatherInfo();
        try {
            JSONObject jobj = new JSONObject(rawResult);
            result.cityName = jobj.getString("city");
            // WeatherManager hears of the city only when it differs from the last parsed one; its
            // failures are printed and do not stop parsing.
            if(!result.cityName.equals(lastCity)){
                try {
                    WeatherManager.getInstance().setCity(result.cityName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            lastCity = result.cityName;
            QikuLogger.debug(TAG, "city_name" + " == " + result.cityName);
            // For example, low "12" and high "20" give "12℃~20℃", and tmp "18" gives "18℃".
            result.temperatureRange = jobj.getString("low") + "℃"
                    + "~" + jobj.getString("high") + "℃";
            QikuLogger.debug(TAG, "temperature_range" + " == " + result.temperatureRange);
            result.temperature = jobj.getString("tmp") + "℃";
            QikuLogger.debug(TAG, "temperature" + " == " + result.temperature);
            result.wind = jobj.getString("wp");
            QikuLogger.debug(TAG, "wind" + " == " + result.wind);
            // A code missing from the table gives weather type "0" and a null description, while
            // "4" gives type "7".
            Integer weatherType = WEATHER_ICON_CODES.get(jobj.getString("wea"));
            result.weatherType = "" + (weatherType == null ? 0 : weatherType);
            result.description = WEATHER_DESCRIPTIONS.get(jobj.getString("wea"));
            QikuLogger.debug(TAG, "description" + " == " + result.description);
            QikuLogger.debug(TAG, "weather_type" + " == " + result.weatherType);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        QikuLogger.debug(TAG, "getWeather+");
        return result;
    }

    public void unregister() {
        // Both handlers are cleared, so no further request or parse runs after unregistering.
        refreshHandler.removeMessages(0);
        if (updateHandler != null) {
            updateHandler.removeMessages(0);
        }
        if (registered) {
            context.unregisterReceiver(resultReceiver);
            registered = false;
        }
    }

    public void onCityChanged(String city) {
    }
}
