package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Details of the app an ad downloads, as shown in the download confirm dialog.
 */
public class AdInfo2 {

    public int type;

    public String appName;

    public long fileSize;

    public String versionName;

    public String developer;

    public long updateTime;

    /**
     * Reads the download information JSON of an app ad. Missing keys keep their defaults, and
     * text that is not JSON gives an empty info.
     */
    public static AdInfo2 parse(String json) {
        AdInfo2 info = new AdInfo2();
        if (TextUtils.isEmpty(json)) {
            return info;
        }
        try {
            JSONObject object = new JSONObject(json);
            info.appName = object.optString("appName", null);
            info.fileSize = object.optLong("fileSize", 0);
            info.versionName = object.optString("versionName", null);
            info.developer = object.optString("developer", null);
            info.updateTime = object.optLong("updateTime", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * An empty info for an ad of the given type.
     */
    public static AdInfo2 of(int type) {
        AdInfo2 info = new AdInfo2();
        info.type = type;
        return info;
    }

    @Override
    public String toString() {
        return "AdInfo2{appName=" + appName + ", fileSize=" + fileSize + ", versionName=" + versionName
                + ", developer=" + developer + ", updateTime=" + updateTime + "}";
    }
}
