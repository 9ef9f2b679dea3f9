/*
 * Callbacks for a permission flow: they supply the Activity, show rationale for a
 * PermissionRequest, and receive grant or denial results.
 */
package unnamed;

import android.app.Activity;

public interface ActivityHost
{
    int REQ_CODE_1000 = 1000;
    int REQ_CODE_1001 = 1001;
    int REQ_CODE_1002 = 1002;

    void showPermissionRationale(PermissionRequest request);

    void onDeniedWithRationale(String[] permissions);

    void onDenied(String[] permissions);

    Activity getActivity();

    void onPermissionsGranted();

}
