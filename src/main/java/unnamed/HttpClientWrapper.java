/*
 * Wraps OkHttp clients for asynchronous form POST and query-string GET requests, passing each
 * result to a ResultCallback through MainThreadPoster. There are two lazily created instances: a
 * plain one, and a secure one whose client takes its socket factory from SslConfigurator and whose
 * POST URLs go through BusinessUtil.signUrl. Both request methods tag the request and enqueue it.
 * They read the body on OkHttp's callback thread, then post the tag and status code, or -1 and the
 * exception message on failure.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClientWrapper {
    /**
     * Each secure value gets its own instance, and both share the class lock. volatile lets the
     * double-checked locking in getInstance hand out only fully built objects.
     */
    private static volatile HttpClientWrapper instance;
    private static volatile HttpClientWrapper secureInstance;
    private final OkHttpClient client;
    /**
     * Controls whether post signs its URL; get does not read it.
     */
    private final boolean secure;

    private HttpClientWrapper(Context context, boolean secure) {
        this.secure = secure;
        // Every call on this client uses a 30-second read timeout and 60-second connect and write
        // timeouts.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        if (secure) {
            SslConfigurator configurator = new SslConfigurator();
            client = configurator.configure(builder);
        } else {
            client = builder.build();
        }
    }

    /**
     * Instances are kept per secure flag, not per context, so the context passed on later calls
     * does not change the instance returned.
     */
    public static HttpClientWrapper getInstance(final Application context, final boolean secure) {
        if (secure) {
            if (secureInstance == null) {
                synchronized (HttpClientWrapper.class) {
                    if (secureInstance == null) {
                        secureInstance = new HttpClientWrapper(context, true);
                    }
                }
            }
            return secureInstance;
        }
        if (instance == null) {
            synchronized (HttpClientWrapper.class) {
                if (instance == null) {
                    instance = new HttpClientWrapper(context, secure);
                }
            }
        }
        return instance;
    }

    /**
     * If gathering the public parameters throws, the map stays empty and the request still goes
     * out with an empty form body.
     */
    private static HashMap<String, String> buildStatisParams() {
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("statis", HttpUtil.getPublicParams().toJson());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Null or empty header values become "", so no null value reaches Headers.Builder.add. A null
     * map gives no headers.
     */
    private Headers buildHeaders(Map<String, String> headers) {
        Headers.Builder builder = new Headers.Builder();
        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                builder.add(key, value);
            }
        }
        return builder.build();
    }

    /**
     * A null map still produces an empty FormBody, which meets OkHttp's rule that a POST carries a
     * body.
     */
    private RequestBody buildFormBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (String key : params.keySet()) {
                builder.add(key, params.get(key));
            }
        }

        return builder.build();

    }

    /**
     * Each pair is prefixed with '&' and appended without encoding; for example, {a=1, b=2} gives
     * "&a=1&b=2" in HashMap order. The result only continues a query when the base URL already
     * contains '?'.
     */
    private String buildQueryString(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                builder.append("&");
                builder.append(key);
                builder.append("=");
                builder.append(params.get(key));
            }
        }
        return builder.toString();
    }

    public Call post(String url, final String tag, final ResultCallback callback) {
        return post(url, tag, null, buildStatisParams(), callback);
    }

    /**
     * Signing is applied to the URL after the SDK version has been added to it.
     */
    public Call post(String url, final String tag, Map<String, String> headers, Map<String, String> params, final ResultCallback callback) {
        Request.Builder builder = new Request.Builder();
        String urlPath = BusinessUtil.appendSdkVersion(url);
        if (secure) {
            urlPath = BusinessUtil.signUrl(urlPath);
        }
        builder.url(urlPath);
        builder.method("POST", buildFormBody(params));
        builder.headers(buildHeaders(headers));
        builder.tag(tag);
        Request request = builder.build();
        final Call call = client.newCall(request);

        call.enqueue(new Callback() {

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // string() does blocking I/O and can consume the body only once, so it runs here
                // on OkHttp's callback thread. Only the finished values go to the poster.
                final String message = response.body().string();
                final String tag = (String) call.request().tag();

                final int code = response.code();
                MainThreadPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(tag, code, message);
                        call.cancel();

                    }
                });
            }

            @Override
            public void onFailure(final Call call, final IOException e) {
                MainThreadPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failures report code -1 with the exception message, which may be null.
                        callback.onFailure(tag, -1, e.getMessage());
                        call.cancel();

                    }
                });
            }
        });

        return call;

    }


    /**
     * Unlike post, the URL gets neither the SDK version nor a signature, even on the secure
     * instance.
     */
    public Call get(final String url, final String tag, Map<String, String> headers, Map<String, String> params, final ResultCallback callback) {
        Request.Builder builder = new Request.Builder();
        builder.url(url + buildQueryString(params));
        builder.headers(buildHeaders(headers));
        builder.tag(tag);
        Request request = builder.build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                final String message = response.body().string();
                final String tag = (String) call.request().tag();
                final int code = response.code();
                MainThreadPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(tag, code, message);
                        call.cancel();

                    }
                });

            }

            @Override
            public void onFailure(final Call call, final IOException e) {
                MainThreadPoster.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(tag, -1, e.getMessage());
                        call.cancel();

                    }
                });
            }
        });
        return call;

    }


}
