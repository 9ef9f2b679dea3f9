package unnamed;

/**
 * The element of a loaded lock screen that follows the lock state of the lock listener.
 */
public interface LockElement {
}
