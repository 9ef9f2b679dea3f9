/*
 * Runs each request on a shared cached thread pool with 10-second connect and read timeouts, then
 * posts the outcome to a main-looper handler. A non-null body turns the request into a JSON POST;
 * otherwise it is a default GET. A 2xx body is read whole and decoded as UTF-8. Any other status,
 * or any exception, goes to onFailure with the status code, which is -1 if none was read.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous text requests of the ad code: a GET of a url, or a POST of a JSON body. The
 * answer reaches the callback on the main thread; a status other than 2xx is a failure.
 */
public class DownloadInfoFetcher {

    private static final int TIMEOUT_MS = 10000;
    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void fetch(Context context, String url, DownloadInfoCallback<String> callback) {
        fetch(context, url, null, callback);
    }

    public void fetch(Context context, final String url, final String body,
                      final DownloadInfoCallback<String> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 until a status arrives, so a connect failure or timeout reports -1.
                int code = -1;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    if (body != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // This call sends the request and waits for the status; for a POST, the body
                    // has already been written above.
                    code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        // The error stream is closed unread, and the failure message is only "http
                        // " plus the code, for example "http 404".
                        InputStream err = conn.getErrorStream();
                        if (err != null) {
                            err.close();
                        }
                        deliverFailure(callback, null, code, "http " + code);
                        // Returning here still runs the finally block, so the connection is
                        // disconnected.
                        return;
                    }
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] chunk = new byte[4096];
                        int n;
                        while ((n = in.read(chunk)) != -1) {
                            buf.write(chunk, 0, n);
                        }
                    }
                    // Decoding once, after all chunks are collected, keeps intact a multi-byte
                    // character that falls across a 4096-byte read boundary.
                    final String text = buf.toString("UTF-8");
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null callback is accepted, and the result is then dropped.
                            if (callback != null) {
                                callback.onSuccess(text);
                            }
                        }
                    });
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null".
                    deliverFailure(callback, e, code, String.valueOf(e.getMessage()));
                } finally {
                    if (conn != null) {
                        // Runs on success, on a non-2xx status and on an exception alike,
                        // releasing the connection.
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static void deliverFailure(final DownloadInfoCallback<String> callback, final Throwable error,
                                       final int code, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(error, code, message);
                }
            }
        });
    }
}
