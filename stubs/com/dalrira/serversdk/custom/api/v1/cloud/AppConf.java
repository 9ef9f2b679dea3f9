// Stand-in for the config server SDK's AppConf: POSTs the app's config query to the config server.
package com.dalrira.serversdk.custom.api.v1.cloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The server is the system property "serversdk.base_url" (e.g. http://127.0.0.1:8080); without
 * it, the route's "baseUrl". The query goes to base + "/" + resourceUrl as form fields, with the
 * route's "app" and the app key added as "sdk_app" and "app_key"; the answer is a JSON object.
 */
public class AppConf {

    public static final String BASE_URL_PROPERTY = "serversdk.base_url";

    private static final int TIMEOUT_MS = 10000;

    private final String appKey;
    private final Map<String, String> serverMap;

    AppConf(String appKey, Map<String, String> serverMap) {
        this.appKey = appKey;
        this.serverMap = serverMap == null ? new HashMap<String, String>() : serverMap;
    }

    public JSONObject getAppConf(Map<String, String> params) throws Exception {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            base = serverMap.get("baseUrl");
        }
        if (base == null || base.isEmpty()) {
            throw new IOException("no config server set");
        }
        String resource = serverMap.get("resourceUrl");
        String url = base.replaceAll("/+$", "") + "/" + (resource == null ? "" : resource);

        Map<String, String> form = new HashMap<>(params);
        if (serverMap.get("app") != null) {
            form.put("sdk_app", serverMap.get("app"));
        }
        if (appKey != null) {
            form.put("app_key", appKey);
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("config server answered " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buf.write(chunk, 0, n);
                }
                return new JSONObject(buf.toString("UTF-8"));
            }
        } finally {
            conn.disconnect();
        }
    }
}
