package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.dalrira.android.thememall.common.http.PublicParams;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class HttpUtil {
    // When set, requests always go over plain HTTP instead of HTTPS
    public static boolean disableHttps = false;
    public static boolean preferHttps = false;
    public static final String STATIS_KEY = "statis";
    public static final int CONNECT_TIMEOUT_MS = 5000;
    public static final int READ_TIMEOUT_MS = 15000;
    private static SSLContext sslContext;
    private static final String TAG = "HttpUtil";
    private static int retryCount = 0;
    private static final int MAX_RETRY_COUNT = 3;
    private static int minJsonLength = 144;

    public HttpUtil() {
    }

    public static void resetSslContext() {
        sslContext = null;
    }

    public static String get(String url) {
        return request(url, null, false, false);
    }

    public static String get(String url, boolean forceNetwork) {
        return request(url, null, forceNetwork, false);
    }

    public static String get(String url, boolean forceNetwork, boolean https) {
        return request(url, null, forceNetwork, https);
    }

    public static String get(String url, Map<String, String> params, boolean forceNetwork) {
        return request(url, params, forceNetwork, false);
    }

    public static String request(final String url, final Map<String, String> params, boolean forceNetwork, final boolean https) {
        String result = null;
        if (forceNetwork && !FeatureSwitch.shouldShowLockscreenGuide()) {
            return fetchAndCache(url, params, https);
        }

        // Serve the cached response and refresh the cache in the background
        result = HttpCache.read(url);
        if (TextUtils.isEmpty(result)) {
            result = fetchAndCache(url, params, https);
        } else {
            ExecutorUtil.serialExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    HttpUtil.fetchAndCache(url, params, https);
                }
            });
        }
        return result;
    }

    static String fetchAndCache(String url, Map<String, String> params, boolean https) {
        StringBuffer builder = new StringBuffer(url);
        InputStream in = null;
        String json = null;

        try {
            if (FeatureSwitch.isEnabled() && !FeatureSwitch.shouldShowLockscreenGuide()) {
                if (!disableHttps && https) {
                    if (!DeviceUtil.isCustomFlagEnabled() && !VerifyConfig.isTestEnvironment) {
                        in = openHttpsPost(builder, params);
                    } else {
                        in = openPost(builder, params);
                    }
                } else {
                    in = openPost(builder, params);
                }
            }
            json = readStream(in);
            if (isCode100(json)) {
                if (retryCount < MAX_RETRY_COUNT) {
                    ++retryCount;
                    NetBusinessUtil.startAuthentication();
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        QikuLogger.debug(TAG, "url: " + builder.toString() + "" + json);
        if (isValidJsonResult(json)) {
            HttpCache.write(url, builder.toString(), json);
        } else {
            QikuLogger.debug(TAG, "json no cache = " + json);
            if (isCode1011(json)) {
                AccountHelper.getInstance().refreshTktIfMissing();
            }
            reportSignFailure(url, json);
        }
        return json;
    }

    private static void reportSignFailure(String url, String jsonString) {
        if (!TextUtils.isEmpty(jsonString) && jsonString.contains("sign fail") && url != null) {
            try {
                if (!url.contains("activity.php")) {
                    String failMessage = "jsonString = " + jsonString + "\nurl = " + url + "\nsigned url = " + BusinessUtil.signUrl(url) + "\nuserInfo = " + AccountHelper.getInstance().getUserInfo2() + "\nstaticsStr = " + getPublicParams().toJson() + "\nisUploadHttpsInfoSuccess = " + NetBusinessUtil.isAuthenticated() + "\n";
                    LogFileHelper.appendLogToDir("sign fail-" + StringFormatUtil.currentTimestamp(), "sign_failed", failMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private static String readStream(InputStream in) {
        if (in == null) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        BufferedInputStream bufferedInputStream = new BufferedInputStream(in);
        bufferedInputStream.mark(2);
        byte[] header = new byte[2];
        BufferedReader reader = null;
        InputStream resultStream = in;


        try {
            bufferedInputStream.read(header);
            bufferedInputStream.reset();
            // 0x1f8b is the gzip magic number
            int magic = header[0] << 8 | header[1] & 255;
            if (magic == 8075) {
                try {
                    resultStream = new GZIPInputStream(bufferedInputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                resultStream = bufferedInputStream;
            }

            String line;
            for (reader = new BufferedReader(new InputStreamReader(resultStream, StandardCharsets.UTF_8)); (line = reader.readLine()) != null; body.append(line)) {
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            if (resultStream != null) {
                try {
                    resultStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }

        }

        return body.toString();
    }

    private static InputStream openPost(StringBuffer builder, Map<String, String> params) {
        String url = builder.toString();
        if (url.contains("https://")) {
            url = url.replace("https://", "http://");
        }
        if (url.contains("?")) {
            url = BusinessUtil.signUrl(BusinessUtil.appendSdkVersion(url));
        }
        builder.delete(0, builder.length());
        builder.append(url);
        return openPostConnection(url, params);
    }

    private static InputStream openHttpsPost(StringBuffer builder, Map<String, String> params) {
        String url;
        url = builder.toString();
        if (url.contains("http://")) {
            url = url.replace("http://", "https://");
        }
        if (url.contains("?")) {
            url = BusinessUtil.signUrl(BusinessUtil.appendSdkVersion(url));
        }
        builder.delete(0, builder.length());
        builder.append(url);
        return openHttpsConnection(url, params);
    }

    private static InputStream openPostConnection(String url, Map<String, String> params) {
        long start = System.currentTimeMillis();
        HttpPost httpPost = null;
        InputStream inputStream = null;

        try {
            httpPost = new HttpPost(new URI(StringFormatUtil.encodeSpaces(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (httpPost == null) {
            return null;
        }

        ArrayList<NameValuePair> nameValuePairs = buildParams(params);

        try {
            for (int i = 0; i < nameValuePairs.size(); i++) {
                QikuLogger.debug(TAG, "doPostOnHttp: i =" + i + " staticsParams: " + nameValuePairs.get(i).toString());
            }
        } catch (Exception e) {
        }

        try {
            int statusCode = HttpURLConnection.HTTP_OK;
            HttpClient client = new DefaultHttpClient();
            HttpParams httpParameters = client.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECT_TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(httpParameters, READ_TIMEOUT_MS);
            DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(1, true);
            ((DefaultHttpClient) client).setHttpRequestRetryHandler(retryHandler);
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
            httpPost.setEntity(entity);
            httpPost.addHeader("Accept-Encoding", "gzip");
            httpPost.addHeader("Accept", "text/html");
            HttpClientParams.setCookiePolicy(httpParameters, "compatibility");
            QikuLogger.debug(TAG, "doPostOnHttp: uri=" + (httpPost != null && httpPost.getURI() != null ? httpPost.getURI().toString() : "null"));
            HttpResponse response = client.execute(httpPost);
            StatusLine status = response.getStatusLine();
            statusCode = status.getStatusCode();
            QikuLogger.debug(TAG, "statusLine = " + status);
            QikuLogger.debug(TAG, "statusCode = " + statusCode);

            if (statusCode == HttpURLConnection.HTTP_OK) {
                HttpEntity resultEntity = response.getEntity();
                if (resultEntity != null) {
                    long responseDataLen = resultEntity.getContentLength();
                    QikuLogger.debug(TAG, "" + responseDataLen);
                    inputStream = resultEntity.getContent();
                }
            } else if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP || statusCode == HttpURLConnection.HTTP_MOVED_PERM) {
                String location = response.getFirstHeader("Location").getValue();
                QikuLogger.error(TAG, "redirect url to " + location);
                inputStream = StringFormatUtil.toUtf8Stream(statusCode + ";" + location);
            }
            if (statusCode != HttpURLConnection.HTTP_OK || inputStream == null) {
                client.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            QikuLogger.error(TAG, "consume time = " + (System.currentTimeMillis() - start) + "ms, url = " + url);
        }
        return inputStream;
    }

    private static ArrayList<NameValuePair> buildParams(Map<String, String> params) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        String staticsStr = getPublicParams().toJson();
        nameValuePairs.add(new BasicNameValuePair(STATIS_KEY, staticsStr));
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    nameValuePairs.add(new BasicNameValuePair(entry.getKey().trim(), entry.getValue().trim()));
                }
            }
        }
        return nameValuePairs;
    }

    public static PublicParams getPublicParams() {
        return new PublicParams(AppInitializer.getAppContext());
    }

    public static boolean isResultFailed(String json) {
        if (TextUtils.isEmpty(json)) {
            return true;
        }

        try {
            JSONObject jsonObj = new JSONObject(json);
            int errCode =0;
            if(jsonObj.has("errCode")){
                errCode = jsonObj.getInt("errCode");
            }
            return !jsonObj.getBoolean("result") || errCode == 1004 || errCode == 1002 || errCode == 1003;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isCode100(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                return jsonObj.has("errCode") && jsonObj.getInt("errCode") == 100;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    private static boolean isCode1011(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                return jsonObj.has("errCode") && jsonObj.getInt("errCode") == 1011;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    private static InputStream openHttpsConnection(String url, Map<String, String> params) {
        InputStream inputStream = null;
        ArrayList<NameValuePair> nameValuePairs = buildParams(params);
        try {
            if (sslContext == null) {
                TrustManager[] tm = new TrustManager[]{new CertValidityTrustManager()};
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, tm, null);
                HttpUtil.sslContext = sslContext;
            }

            URL httpUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
            if (conn instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) conn;
                httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                httpsConnection.setHostnameVerifier(new DelegatingHostnameVerifier());
            }
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            String data = URLEncodedUtils.format(nameValuePairs, "UTF-8");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            if (data != null) {
                wr.writeBytes(data);
            }

            inputStream = conn.getInputStream();
        } catch (Exception e) {
            QikuLogger.errorWithThrowable(TAG, "HTTPS Exception" + e.getMessage(), e);
        }

        return inputStream;
    }

    private static boolean isValidJsonResult(String json) {
        if (json != null) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                if (json.length() >= minJsonLength
                        && !jsonObj.isNull("result")
                        && jsonObj.getBoolean("result")) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static TreeMap<String, String> parseQueryParams(String url) {
        TreeMap<String, String> params = new TreeMap<>();
        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            String queryParams = url.substring(url.indexOf("?") + 1);
            if (TextUtils.isEmpty(queryParams)) {
                return params;
            }

            String[] pairs = queryParams.trim().split("&");

            for (String pair : pairs) {
                if (!pair.trim().isEmpty() && pair.contains("=")) {
                    String[] keyValue = pair.split("=");

                    try {
                        if (keyValue.length > 1) {
                            params.put(keyValue[0].trim(), Uri.encode(keyValue[1].trim()));
                        } else if (keyValue.length == 1) {
                            params.put(keyValue[0].trim(), Uri.encode(""));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return params;
    }

    public static boolean isRetryableCode(int errCode) {
        return errCode == 1004 || errCode == 1002 || errCode == 1003;
    }

    public static class DelegatingHostnameVerifier implements HostnameVerifier {
        public DelegatingHostnameVerifier() {
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    public static class CertValidityTrustManager implements X509TrustManager {
        public CertValidityTrustManager() {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (chain != null) {
                for (X509Certificate crt : chain) {
                    crt.checkValidity();
                }

                // Verify the chain against the platform's trusted authorities
                X509TrustManager defaultManager = null;
                try {
                    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    factory.init((KeyStore) null);
                    for (TrustManager manager : factory.getTrustManagers()) {
                        if (manager instanceof X509TrustManager) {
                            defaultManager = (X509TrustManager) manager;
                            break;
                        }
                    }
                } catch (GeneralSecurityException e) {
                    throw new CertificateException(e);
                }
                if (defaultManager == null) {
                    throw new CertificateException("No default X509TrustManager");
                }
                defaultManager.checkServerTrusted(chain, authType);
            } else {
                throw new IllegalArgumentException("check Server X509Certificate is null");
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    static class HttpCache {
        // Between the url and the body in a cache file; neither holds this character.
        private static final String SEPARATOR = "\u0001";
        private static final String SEPARATOR_PATTERN = Pattern.quote(SEPARATOR);
        private static final String EMPTY = "";

        private HttpCache() {
        }

        private static File cacheFile(String url) {
            return new File(PathUtil.getJsonCacheDir(), CryptoUtil.md5(url) + "_13");
        }

        static String read(String url) {
            File cacheFile = cacheFile(url);
            String result = EMPTY;
            if (cacheFile.exists()) {
                result = FileUtils2.readText(cacheFile);
            }

            if (result != null) {
                String[] strings = result.split(SEPARATOR_PATTERN);
                if (strings.length == 2) {
                    result = strings[1];
                    QikuLogger.debug(TAG, "Hit JSON Cache with Url -> " + strings[0]);
                }
            }
            return result;
        }

        static void write(String cacheKey, String url, String json) {
            FileUtils2.writeText(url + SEPARATOR + json, cacheFile(cacheKey));
        }
    }
}
