/*
 * Gathers device, app, account and environment values into one object, to be sent as common
 * request parameters. The constructor does all the work, taking a snapshot of each value when it
 * runs. The Gson @SerializedName keys set the wire names. toJson writes the object with the shared
 * Gson instance, and toMap parses that JSON back into a flat string map. Failed account or plugin
 * lookups are caught and turned into "" or -1, so building the object does not fail on them.
 */
package com.dalrira.android.thememall.common.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.dalrira.os.show.R;

import java.lang.reflect.Type;
import java.util.Map;

import unnamed.AccountHelper;
import unnamed.DeviceUtil;
import unnamed.GsonHolder;
import unnamed.LocaleUtil;
import unnamed.Md5Util;
import unnamed.NetworkUtil;
import unnamed.PackageUtil;
import unnamed.PathUtil;
import unnamed.BusinessUtil;
import unnamed.StringFormatUtil;
import unnamed.TiantianPlugInManager;
import unnamed.VLifePlugInManager;
import unnamed.VerifyConfig;
import unnamed.AppInitializer;
import unnamed.DeviceConfig;
import unnamed.MeReleaseUtils;

public class PublicParams {
    @SerializedName("uid")
    private final String uid;
    @SerializedName("product")
    private final String product;
    @SerializedName("m1")
    private final String m1Code;
    @SerializedName("rHeight")
    private final int realHeight;
    @SerializedName("rWidth")
    private final int realWidth;
    @SerializedName("height")
    private final int screenHeight;
    @SerializedName("width")
    private final int screenWidth;
    @SerializedName("network")
    private final String networkType;
    @SerializedName("versionCode")
    private final int versionCode;
    @SerializedName("versionName")
    private final String versionName;
    @SerializedName("protocolCode")
    private final int protocolCode;
    @SerializedName("ttlockVersionCode")
    private int ttlockVersionCode;
    @SerializedName("vlifeVersionCode")
    private int vlifeVersionCode;
    @SerializedName("language")
    private final String language;
    // 海外版标识，1-海外版，0-国内版
    @SerializedName("oversea")
    private final int oversea;

    @SerializedName("appid")
    private final String appId;

    @SerializedName("qikushowchannel")
    private final String channel;

    @SerializedName("outerVersion")
    private final String outerVersion;

    @SerializedName("innerVersion")
    private final String innerVersion;

    @SerializedName("uiVersion")
    private final String uiVersion;
    // 禁用验证服务
    @SerializedName("disbleVerify")
    private final int disableVerify;
    @SerializedName("tkt")
    private final String token;

    /**
     * Each call reads the current account, network and display state, so a new instance is needed
     * to see later changes.
     */
    public PublicParams(Context context) {
        DeviceUtil.TelephoneInfo telInfo = DeviceUtil.getTelephoneInfo(context);
        DeviceUtil.TelephoneInfo displayInfo = DeviceUtil.getDisplayInfo(context);
        String ntName = NetworkUtil.getNetworkTypeName(context);

        int versionCode = PackageUtil.getVersionCode(context);
        String versionName = PackageUtil.getVersionName(context);
        int pc = AppInitializer.getAppContext().getResources().getInteger(R.integer.network_protocol_code);
        String token = null;
        // Any exception from the account lookup, such as when no user is signed in, is swallowed
        // here.
        try {
          token = AccountHelper.getInstance().getUserInfo2().getTkt();
        } catch (Exception e) {
          // ignore
        } finally {
          // The finally block runs whether or not the lookup threw. The token is encrypted only
          // when non-empty, and otherwise becomes "", so the field is never null.
          token = !TextUtils.isEmpty(token) ? BusinessUtil.encrypt(token) : "";
        }

        String userId = null;
        try {
          userId = AccountHelper.getInstance().getUserInfo2().getUid();
        } catch (Exception e) {
          // ignore
        } finally {
          // The same pattern as the token, but the uid is sent as is, with "" when missing.
          userId = !TextUtils.isEmpty(userId) ? userId : "";
        }
        this.token = token;
        this.uid = userId;
        this.product = TextUtils.isEmpty(telInfo.getModel()) ? "" : telInfo.getModel();
        // The IMEI from the telephone info is sent only after being hashed by Md5Util.
        this.m1Code = Md5Util.getStringMd5(telInfo.getImei());
        // width and height come from the telephone info, while rWidth and rHeight come from the
        // separate display info below, so the two pairs can differ.
        this.screenHeight = telInfo.getHeight();
        this.screenWidth = telInfo.getWidth();
        this.realHeight = displayInfo.getHeight();
        this.realWidth = displayInfo.getWidth();
        this.networkType = TextUtils.isEmpty(ntName) ? "" : ntName;
        this.versionCode = versionCode;
        this.versionName = TextUtils.isEmpty(versionName) ? "" : versionName;
        this.protocolCode = pc;
        String language = LocaleUtil.getSystemLocale();
        this.language = !TextUtils.isEmpty(language) ? language : "";
        // Sends 1 for the overseas build and 0 for the domestic one, based on the device custom
        // flag.
        this.oversea = DeviceUtil.isCustomFlagEnabled() ? 1 : 0;
        this.appId = "1010012";
        this.channel = PathUtil.getDisplayMark();
        this.outerVersion = StringFormatUtil.removeSpecialChars(MeReleaseUtils.getBuildDisplay());
        this.innerVersion = StringFormatUtil.removeSpecialChars(DeviceConfig.getInnerVersion());
        this.uiVersion = StringFormatUtil.removeSpecialChars(DeviceConfig.getProductType());
        // Sends 1 when VerifyConfig.verifyPassed is true, and 0 otherwise.
        this.disableVerify = VerifyConfig.verifyPassed ? 1 : 0;
        try {
            this.vlifeVersionCode = context.getPackageManager().getPackageInfo(VLifePlugInManager.getInstance().getPluginPackageName(), 0).versionCode;
        } catch (Exception e) {
            // A plugin that is not installed, or any lookup error, is reported as -1.
            this.vlifeVersionCode = -1;
            //ignore
        }
        try {
            this.ttlockVersionCode = context.getPackageManager().getPackageInfo(TiantianPlugInManager.getInstance().getPluginPackageName(), 0).versionCode;
        } catch (Exception e) {
            this.ttlockVersionCode = -1;
            //ignore
        }
    }

    public String toJson() {
        return GsonHolder.getGson().toJson(this);
    }

    /**
     * Ignores this instance's fields and returns a new object that Gson fills straight from the
     * JSON, using the runtime class.
     */
    public PublicParams fromJson(String json) {
        return GsonHolder.getGson().fromJson(json, getClass());
    }

    public Map<String, String> toMap() {
        // The anonymous TypeToken subclass keeps the generic Map<String, String> type, which a
        // plain class literal would lose.
        Type type = new TypeToken<Map<String, String>>(){}.getType();
        // Round-trips through JSON so every value becomes a string. For example, versionCode 120
        // is written as the number 120 and read back as "120".
        return GsonHolder.getGson().fromJson(toJson(), type);
    }
}
