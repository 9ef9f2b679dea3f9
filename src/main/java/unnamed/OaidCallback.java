package unnamed;

/**
 * A part that waits for the device's advertising id.
 */
public interface OaidCallback {
}
