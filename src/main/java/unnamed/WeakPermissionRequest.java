/*
 * Holds a pending permission request for an ActivityHost without keeping the host alive. proceed
 * asks the system for the stored permissions under the stored request code, and showRationale
 * reports them to the host as denied with rationale. Both do nothing once the host has been
 * garbage-collected.
 */
package unnamed;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

public class WeakPermissionRequest implements PermissionRequest {

    private final WeakReference<ActivityHost> activityRef;
    private final String[] permissions;
    private final int requestCode;

    public WeakPermissionRequest(ActivityHost host, String[] permissions, int requestCode) {
        this.activityRef = new WeakReference<>(host);
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void proceed() {
        ActivityHost host = activityRef.get();
        if (host == null) {
            return;
        }
        ActivityCompat.requestPermissions(host.getActivity(), permissions, requestCode);
    }

    @Override
    public void showRationale() {
        ActivityHost host = activityRef.get();
        if (host == null) {
            return;
        }
        host.onDeniedWithRationale(getPermissions());
    }

    @Override
    public String[] getPermissions() {
        return permissions;
    }

}
