/*
 * Resolves a service name to a domain address by trying an in-memory map, then a JSON response
 * cached in SharedPreferences, then an HTTP query. A memory or disk hit also queues a refresh
 * check on a single-thread scheduler. That check fetches again only when the last stored fetch
 * time is more than five days from now. A successful parse from disk or network replaces the whole
 * map, and a network result also stores the raw JSON and the current time. One shared instance is
 * reached through getInstance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class DomainRouter {
    private static final String TAG = "Router";

    private static final String QUERY_URL = "http://ddns.example/saf/service-domain/queryByMatchRule/?";
    private static final String PREF_NAME = "router_pre";
    private static final String KEY_DOMAIN = "domain_key";
    private static final String KEY_LAST_REQUEST = "last_request_key";

    /**
     * Five days in milliseconds (5 × 24 × 60 × 60 × 1000 = 432,000,000), which fits in an int, so
     * the product is exact before it widens to long.
     */
    private static final long MAX_CACHE_TIME = 5 * 24 * 60 * 60 * 1000;

    /**
     * Maps service names to domains. It is replaced as a whole, never merged, whenever a disk or
     * network parse yields at least one entry. It is read on the caller's thread and also written
     * from the scheduler thread.
     */
    private HashMap<String, String> domainMap = new HashMap<>();
    /**
     * One thread, so queued refresh checks run one at a time in the order they were submitted.
     */
    private ScheduledExecutorService scheduler;

    private DomainRouter() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    public static DomainRouter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the first non-empty address from memory, then disk, then network. It returns "" when
     * all three miss or any step throws. When memory and disk both miss, the HTTP call blocks the
     * calling thread, bounded by httpGet's timeouts.
     */
    public String getAddress(final Context context, String serverName) {
        long baseTime = System.currentTimeMillis();
        try {
            String address = lookupMemory(serverName);
            if (!TextUtils.isEmpty(address)) {
                Log.i(TAG, "loadMemory appName: " + serverName + " address: " + address + " costTime: " + (System.currentTimeMillis() - baseTime));
                // A memory hit still queues a refresh check, so a stale map can be replaced for
                // later calls while this call returns at once.
                refreshInBackground(context, serverName);
                return address;
            }
            address = loadDisk(context, serverName);
            if (!TextUtils.isEmpty(address)) {
                Log.i(TAG, "loadDisk serverName: " + serverName + " address: " + address + " costTime: " + (System.currentTimeMillis() - baseTime));
                refreshInBackground(context, serverName);
                return address;
            }
            // No refresh is queued on this path, because a successful parse here has just stored a
            // new timestamp.
            address = loadNet(context, serverName);
            if (!TextUtils.isEmpty(address)) {
                Log.i(TAG, "loadDisk  appName: " + serverName + " address: " + address + " costTime: " + (System.currentTimeMillis() - baseTime));
                return address;
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "Throwable" + throwable.getMessage(), throwable);
        }

        Log.e(TAG, "load error, appName: " + serverName + " costTime: " + (System.currentTimeMillis() - baseTime));
        return "";
    }

    /**
     * The delay is zero, so the task runs as soon as the scheduler thread is free. With no saved
     * stamp, getLong returns 0, so the gap is the full current epoch time and the first check
     * fetches.
     */
    private void refreshInBackground(final Context context, final String serverName) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                long nowTimeStamp = System.currentTimeMillis();
                long timeStamp = getLong(context, KEY_LAST_REQUEST);
                // Math.abs makes a saved stamp in the future count as elapsed time too, so a stamp
                // six days ahead also forces a fetch.
                long time = Math.abs(nowTimeStamp - timeStamp);
                if (time > MAX_CACHE_TIME) {
                    Log.i(TAG, "request time stamp :" + time / (24 * 60 * 60 * 1000) + " hour more than max time, load from net");
                    loadNet(context, serverName);
                }
            }
        }, 0, TimeUnit.MICROSECONDS);
    }

    private String lookupMemory(String serverName) {
        return domainMap.get(serverName);
    }

    /**
     * Parses the cached JSON on every call. An empty or unparsable cache gives an empty map, which
     * leaves domainMap unchanged and returns null for any name.
     */
    private String loadDisk(Context context, String serverName) {
        String cachedJson = getString(context, KEY_DOMAIN);
        HashMap<String, String> map = parseDomains(cachedJson);
        if (null != map && !map.isEmpty()) {
            domainMap = map;
        }
        return map.get(serverName);
    }

    /**
     * The raw JSON and the timestamp are stored only when the response yields at least one entry.
     * An error response or a failed request therefore keeps the previous cache and stamp, and the
     * next refresh check tries again.
     */
    private String loadNet(Context context, String appName) {
        String url = buildRequestUrl(context, appName);
        String content = "";
        // content is empty and only appears in httpGet's log line; all request data travels in the
        // query string.
        String json = httpGet(url, content);
        HashMap<String, String> map = parseDomains(json);
        if (null != map && !map.isEmpty()) {
            domainMap = map;
            saveString(context, KEY_DOMAIN, json);
            saveLong(context, KEY_LAST_REQUEST, System.currentTimeMillis());
        }
        return map.get(appName);
    }


    /**
     * Appends matchType, matchKey (the device id), app, abroad and pkg to QUERY_URL. QUERY_URL
     * already ends in '?', so the first pair needs no separator. Every value is UTF-8 URL-encoded
     * except abroad, which is always "0" or "1".
     */
    private String buildRequestUrl(Context context, String appName) {
        String matchType = "channel";
        String abroad = DeviceUtil.isCustomFlagEnabled() ? "1" : "0";
        String pkg = context.getPackageName();
        StringBuilder url = new StringBuilder();
        try {
            url.append(QUERY_URL);

            url.append("matchType=");
            url.append(URLEncoder.encode(matchType, "UTF-8"));

            url.append("&matchKey=");
            url.append(URLEncoder.encode(DeviceUtil.getDeviceId(context), "UTF-8"));

            url.append("&app=");
            url.append(URLEncoder.encode(appName, "UTF-8"));

            url.append("&abroad=");
            url.append(abroad);

            url.append("&pkg=");
            url.append(URLEncoder.encode(pkg, "UTF-8"));

        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException", e);
        }
        return url.toString();
    }

    /**
     * For example, {"errorCode":"0","domains":[{"serviceName":"pay","domain":"pay.example"}]}
     * gives {pay=pay.example}. A missing errorCode or any other parse failure is logged, and the
     * entries collected up to that point are returned.
     */
    private HashMap<String, String> parseDomains(String jsonData) {
        HashMap<String, String> map = new HashMap<>();

        if (TextUtils.isEmpty(jsonData)) {
            Log.e(TAG, "jsonData params is empty");
            return map;
        }

        try {
            JSONObject response = new JSONObject(jsonData);
            String errorCode = response.getString("errorCode");

            // 若果请求有问题，比如errorCode不为0，直接返回空数据
            if (!"0".equals(errorCode)) {
                Log.e(TAG, "jsonData errorCode is: " + errorCode);
                return map;
            }
            // Re-parsing the string form accepts domains given either as a JSON array or as a
            // string that holds array JSON.
            JSONArray domains = new JSONArray(response.get("domains").toString());
            for (int i = 0; i < domains.length(); i++) {
                JSONObject entry = domains.getJSONObject(i);
                if (entry != null) {
                    String serviceName = entry.optString("serviceName");//服务名
                    String domain = entry.optString("domain");//域名
                    // Entries without a serviceName are dropped. A missing domain becomes ""
                    // through optString, and when a serviceName repeats, the last entry wins.
                    if (!TextUtils.isEmpty(serviceName)) {
                        map.put(serviceName, domain);
                    }
                } else {
                    Log.e(TAG, "jsonObject is empty");
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "parserHostParam exception " + e);
        }

        return map;
    }

    /**
     * Handles GET request with string answer
     *
     * @return Content returned by the server, null if failed to contact the server
     * or response code was not 200
     */
    private String httpGet(String url, String content) {
        String result = null;
        HttpURLConnection connection = null;
        try {
            Log.i(TAG, "postContent request: [url:" + url + "]" + "[content:" + content + "]");
            URL serverUrl = new URL(url);
            connection = (HttpURLConnection) serverUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            // Connecting and each read may each wait up to 30 seconds, so one lookup can block
            // well beyond a few seconds.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Read response
                result = readStream(connection.getInputStream());
                Log.i(TAG, "postContent response: " + result);
            } else {
                Log.i(TAG, "postContent response: " + responseCode);
            }
        } catch (IOException e) {
            Log.e(TAG, "IOException " + e.getMessage(), e);
        } catch (Throwable e) {
            Log.e(TAG, "Throwable " + e.getMessage(), e);
        } finally {
            // Runs on every path, including non-200 responses and exceptions, so the connection is
            // always released.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

    /**
     * Converts HTTP response to string
     */
    private String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int len = 0;
            // read returns -1 at end of stream; each chunk of up to 4096 bytes is copied using its
            // actual length.
            while (-1 != (len = is.read(buffer))) {
                bo.write(buffer, 0, len);
            }
            bo.flush();
        } finally {
            // Both streams close even if reading throws. Closing a ByteArrayOutputStream has no
            // effect, so bo.toString still works after this block.
            closeQuietly(is);
            closeQuietly(bo);
        }

        // The body is decoded as UTF-8 whatever charset the response declares.
        return bo.toString("UTF-8");
    }


    /**
     * Close errors are printed and swallowed, so cleanup cannot replace the result or the
     * exception already in flight.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * apply writes asynchronously, so this returns without waiting for the value to reach disk.
     */
    private void saveString(Context context, String key, String value) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns "" for a key never saved, which parseDomains treats as empty input and answers with
     * an empty map.
     */
    private String getString(Context context, String key) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return mySharedPreferences.getString(key, "");
    }

    private void saveLong(Context context, String key, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    private long getLong(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, 0);
    }

    //静态内部类实现单例模式
    static class SingletonHolder {
        /**
         * Built on first access to SingletonHolder. Class initialization runs once under the JVM's
         * lock, so concurrent first calls share one instance.
         */
        static DomainRouter INSTANCE = new DomainRouter();
    }
}
