package unnamed;

/**
 * A deferred permission request handed to the host while a rationale is pending.
 */
public interface PermissionRequest {

    /**
     * Proceeds with permission request.
     */
    void proceed();
    void showRationale();
    String[] getPermissions();

}
