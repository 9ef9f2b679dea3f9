// Stand-in for the QC ad SDK's loaded ad: what it shows, where a click leads and the app it downloads.
package com.qc.sdk.yy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class AdInfo {

    public String id;
    public String title;
    public String icon;
    public int type;
    public int kind;
    public int status;
    public int progress;
    public String url;
    public String infoUrl;
    public String landingUrl;
    public String fallbackUrl;
    public String pkgname;
    public String packageName;
    public String version;
    private String mClickId;

    public void setClickId(String clickId) {
        mClickId = clickId;
    }

    /**
     * The click id, reported with the download.
     */
    public String getExtraInfo() {
        return mClickId;
    }

    /**
     * The stand-in knows no url macros: the url stays as it is.
     */
    public String resolveUrl(String url) {
        return url == null ? "" : url;
    }

    /**
     * Nothing to fetch ahead without the SDK's service.
     */
    public void prepare(Context context) {
    }

    /**
     * Nothing to record without the SDK's service.
     */
    public void onShow(Context context) {
    }

    public void open(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgname);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void openBrowser(Context context) {
        view(context, TextUtils.isEmpty(fallbackUrl) ? landingUrl : fallbackUrl);
    }

    public void openAppStore(Context context) {
        view(context, "market://details?id=" + packageName);
    }

    private static void view(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
