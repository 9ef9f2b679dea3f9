/*
 * Runs runtime permission requests for storage and phone-state permissions through an
 * ActivityHost. requestPermissions either reports a grant at once, hands the host a rationale
 * request, or asks the system. The activity's permission result must then be passed to
 * onRequestPermissionsResult, which routes it to the host's granted, denied or
 * denied-with-rationale callback. Every request uses REQUEST_CODE.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

public final class PermissionDispatcher {
    private static final String TAG = "PermissionDispatcher";

    /**
     * The only code onRequestPermissionsResult accepts; any other code makes it throw.
     */
    public static final int REQUEST_CODE = 0;
    public static final String[] STORAGE_PERMISSIONS = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] PHONE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Declared after the two arrays it joins because static fields initialize in order; storage
     * entries come first.
     */
    public static final String[] ALL_PERMISSIONS = concat(STORAGE_PERMISSIONS,
            PHONE_PERMISSIONS);

    @SafeVarargs
    public static <T> T[] concat(T[] first, T[]... rest) {
        int totalLength = first.length;
        for (T[] array : rest) {
            totalLength += array.length;
        }
        // copyOf keeps first's runtime element type and pads with nulls that the loop then
        // overwrites.
        T[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (T[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * Returns both groups joined, only the missing group, or null when everything is granted, so
     * callers must check for null.
     */
    public static String[] getDeniedPermissions(Context context) {
        boolean storagePermission = PermissionUtil.hasPermissions(context, STORAGE_PERMISSIONS);
        boolean phonePermission = PermissionUtil.hasPermissions(context, PHONE_PERMISSIONS);
        Log.e(TAG, "storgePermission=" + storagePermission + ";phonePermission=" + phonePermission);
        if (!storagePermission && !phonePermission) {
            return ALL_PERMISSIONS;
        } else if (!storagePermission) {
            return STORAGE_PERMISSIONS;
        } else if (!phonePermission) {
            return PHONE_PERMISSIONS;
        }
        return null;
    }

    /**
     * If everything is already granted, the host's onPermissionsGranted runs at once. Otherwise
     * the host gets a rationale request, or the system is asked directly.
     */
    public static void requestPermissions(ActivityHost host, String[] permissions) {
        if (PermissionUtil.hasPermissions(host.getActivity(), permissions)) {
            host.onPermissionsGranted();
        } else {
            // The rationale path needs both the system hint and the EtcConfigController switch.
            if (PermissionUtil.shouldShowRequestPermissionRationale(host.getActivity(), permissions)
                    && EtcConfigController.getInstance().isPermissionRationaleSwitch()) {
                // The rationale object keeps the host weakly and carries REQUEST_CODE, so a later
                // proceed comes back through onRequestPermissionsResult under the same code.
                host.showPermissionRationale(new WeakPermissionRequest(host, permissions, REQUEST_CODE));
            } else {
                ActivityCompat.requestPermissions(host.getActivity(), permissions, REQUEST_CODE);
            }
        }
    }

    public static void onRequestPermissionsResult(ActivityHost host, int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE:
                if (PermissionUtil.verifyPermissions(grantResults)) {
                    host.onPermissionsGranted();
                } else {
                    // After a denial, a false rationale hint is the state the framework reports
                    // when the user chose not to be asked again.
                    if (!PermissionUtil.shouldShowRequestPermissionRationale(host.getActivity(), permissions)) {
                        host.onDenied(permissions);
                    } else {
                        host.onDeniedWithRationale(permissions);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Unexpected permission request code -> " + requestCode);
        }
    }

    public static boolean isPermanentlyDenied(Activity activity, String[] permissions) {
        // Returns true if any single permission is denied with no rationale hint; below API 23, or
        // with a null activity or null array, it returns false. A permission never requested is
        // also denied with no hint, so it counts as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null && permissions != null) {
            boolean deniedPermanently = false;
            for (String permission : permissions) {
                deniedPermanently |= (ContextCompat.checkSelfPermission(activity,
                        permission) == PackageManager.PERMISSION_DENIED)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        permission);
            }
            return deniedPermanently;
        }
        return false;
    }
}
