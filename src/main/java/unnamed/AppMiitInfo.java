/*
 * Holds app details for an AppInfoSource, and each getter returns its field as is. Name and
 * package start null and are filled through the public fields. Version, size and privacy URL start
 * with preset values, and the permission list is built once when the object is constructed.
 */
package unnamed;

import org.json.JSONArray;

public class AppMiitInfo implements AppInfoSource {
    public String appName;
    public String packageName;
    public String version = "3.2.1";
    public long size = 30720000;
    public String permissions;
    public String privacyUrl = "https://privacy.tencent.com/";

    public AppMiitInfo() {
        super();
        // The permission text is computed only here, so every later getPermissions call returns
        // this same string unless the public field is reassigned.
        permissions = buildPermissionList();
    }

    /**
     * Serializes sixteen fixed permission names into a JSON array string in insertion order, for
     * example ["android.permission.READ_EXTERNAL_STORAGE","android.permission.CAMERA",...].
     */
    private String buildPermissionList() {
        // 标准 Android 权限列表
        JSONArray array = new JSONArray();
        array.put("android.permission.READ_EXTERNAL_STORAGE");
        array.put("android.permission.CAMERA");
        array.put("android.permission.WRITE_EXTERNAL_STORAGE");
        array.put("android.permission.INTERNET");
        array.put("android.permission.ACCESS_NETWORK_STATE");
        array.put("android.permission.ACCESS_WIFI_STATE");
        array.put("android.permission.CHANGE_WIFI_STATE");
        array.put("android.permission.ACCESS_FINE_LOCATION");
        array.put("android.permission.ACCESS_COARSE_LOCATION");
        array.put("android.permission.READ_PHONE_STATE");
        array.put("android.permission.VIBRATE");
        array.put("android.permission.WAKE_LOCK");
        array.put("android.permission.GET_TASKS");
        array.put("android.permission.USE_CREDENTIALS");
        array.put("android.permission.BLUETOOTH");
        array.put("android.permission.RECEIVE_BOOT_COMPLETED");
        return array.toString();
    }


    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String getPermissions() {
        return permissions;
    }

    @Override
    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
