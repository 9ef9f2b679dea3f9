package unnamed;

/**
 * Receives the status the lock screen reports to its host.
 */
public interface StatusHandler {

    void setStatus(int status);
}
