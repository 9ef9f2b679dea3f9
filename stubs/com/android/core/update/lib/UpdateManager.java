// Stand-in for the update SDK: asks the store server for the newest version of this app and reports a newer one.
package com.android.core.update.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import unnamed.DomainUrls;
import unnamed.ExecutorUtil;
import unnamed.HttpUtil;

/**
 * check() posts "/update?appId=..&channel=..&pkg=..&versionCode=.." to the store server (the
 * app's own domain and signed request) and expects {"result":true,"versionCode":N,
 * "versionName":"..","url":".."}. A versionCode above the installed one calls the dialog
 * callback's show(); no reply or a bad one calls the error callback.
 */
public class UpdateManager {
    private final Context context;
    private final Builder builder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UpdateManager(Builder builder) {
        this.builder = builder;
        this.context = builder.context.getApplicationContext();
    }

    public void check() {
        if (builder.onlyWifi && !isWifi()) {
            return;
        }
        ExecutorUtil.jsonExecutor.execute(new Runnable() {
            @Override
            public void run() {
                checkNow();
            }
        });
    }

    private void checkNow() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String home = DomainUrls.getHomeUrl();
            String url = home.substring(0, home.length() - "/home?".length()) + "/update?appId=" + builder.appId
                + "&channel=" + Uri.encode(builder.channel) + "&pkg=" + context.getPackageName()
                + "&versionCode=" + info.versionCode;
            String reply = HttpUtil.get(url, true);
            if (reply == null) {
                reportError(UpdateError.NO_NETWORK, "no reply");
                return;
            }
            JSONObject json = new JSONObject(reply);
            if (!json.optBoolean("result") || json.optInt("versionCode") <= info.versionCode) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (builder.dialog != null) {
                        builder.dialog.show();
                    }
                }
            });
        } catch (Exception e) {
            reportError(UpdateError.BAD_REPLY, String.valueOf(e));
        }
    }

    private void reportError(final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (builder.error != null) {
                    builder.error.setError(new UpdateError(code, message));
                }
            }
        });
    }

    private boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        return active != null && active.isConnected() && active.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static class Builder {
        private final Context context;
        private int appId;
        private String channel = "";
        private boolean onlyWifi;
        private IUpdateDialog dialog;
        private IErrorCallback error;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setManual(boolean manual) {
            return this;
        }

        public Builder setAppChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setOnlyWifiCheck(boolean onlyWifi) {
            this.onlyWifi = onlyWifi;
            return this;
        }

        public Builder setDialogCallback(IUpdateDialog dialog) {
            this.dialog = dialog;
            return this;
        }

        public Builder setErrorCallback(IErrorCallback error) {
            this.error = error;
            return this;
        }

        public UpdateManager create() {
            return new UpdateManager(this);
        }
    }
}
