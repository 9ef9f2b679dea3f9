/*
 * Holds one server update reply for a plugin: parse builds it from a JSON string and the getters
 * expose the values that PlugInDownloader stores and branches on. The keys md5, url and
 * package_name are required; the optional keys keep their field defaults when absent or null.
 */
package unnamed;

import org.json.JSONObject;

public class UpdateInfo {

    /**
     * Values for silentMode, read by PlugInDownloader as installMode.
     */
    public static final int MODE_MANUAL = 0;
    public static final int MODE_SILENT = 1;
    /**
     * Values for wholeNet: NET_WHOLE permits any network, NET_PARTIAL limits downloads to Wi-Fi.
     */
    public static final int NET_PARTIAL = 0;
    public static final int NET_WHOLE = 1;

    private String md5;
    private String downloadUrl;

    private String versionName;
    /**
     * Stays -1 when the reply has no version, so it is never greater than an installed versionCode
     * of 0 or more.
     */
    private int versionCode = -1;

    /** 0为手动下载插件，1为静默下载，1为默认值 */
    private int silentMode = MODE_SILENT;
    /** 1为全网络，0为wifi（省流量），1为默认值 */
    private int wholeNet = NET_WHOLE;
    /** 插件的包名 */
    private String packageName = "";
    private String historyPackageName = "";
    private String date = "";

    public UpdateInfo() {

    }

    /**
     * Returns null for null input, malformed JSON, a missing or JSON-null md5, url or
     * package_name, or a non-numeric version, silent or wholenet value; isNull treats absent and
     * null keys alike, so optional keys simply keep defaults.
     */
    public static UpdateInfo parse(String tag, String result) {

        if (result == null)
            return null;

        try {

            UpdateInfo updateInfo = new UpdateInfo();
            JSONObject jo = new JSONObject(result);
            if (jo.isNull("md5")) {
                return null;
            } else {
                updateInfo.md5 = jo.getString("md5");
            }

            if (jo.isNull("url")) {
                return null;
            }
            else {
                updateInfo.downloadUrl = jo.getString("url");
            }

            if (jo.isNull("package_name")) {
                return null;
            }
            else {
                updateInfo.packageName = jo.getString("package_name");
            }

            if (!jo.isNull("version_name")) {
                updateInfo.versionName = jo.getString("version_name");
            }
            if (!jo.isNull("version")) {
                updateInfo.versionCode = jo.getInt("version");
            }
            if (!jo.isNull("silent")) {
                updateInfo.silentMode =  jo.getInt("silent");
            }
            if (!jo.isNull("wholenet")) {
                updateInfo.wholeNet =  jo.getInt("wholenet");
            }

            if (!jo.isNull("history_package_name")) {
                updateInfo.historyPackageName = jo.getString("history_package_name");
            }
            if (!jo.isNull("date")) {
                updateInfo.date = jo.getString("date");
            }

            return updateInfo;

        } catch (Exception e) {

            QikuLogger.errorWithException(tag, e);
            e.printStackTrace();
        }
        return null;
    }

    public String getVersionName() {
        return versionName;
    }
    
    public int getVersionCode() {
        return versionCode;
    }
    
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    /** 0为手动下载插件，1为静默下载，1为默认值 */
    public int getSilentMode() {
        return silentMode;
    }

    /** 1为全网络，0为wifi（省流量），1为默认值 */
    public int getWholeNet() {
        return wholeNet;
    }

    /** 插件的包名 */
    public String getPackageName() {
        return packageName;
    }

    public String getHistoryPackageName() {
        return historyPackageName;
    }

    public String getDate() {
        return date;
    }

    @Override
    public String toString() {
        // Used in PlugInDownloader's debug log of each parsed reply.
        return "md5 = " + md5 + "\n"
                + "url = " + downloadUrl + "\n"
                + "packageName = " + packageName
                + "versionName = " + versionName + "\n"
                + "versionCode = " + versionCode + "\n"
                + "isMounted = " + silentMode + "\n"
                + "isWholeNet = " + wholeNet + "\n"
                + "historyPackageName = " + historyPackageName + "\n"
                + "date = " + date + "\n";
    }

}
