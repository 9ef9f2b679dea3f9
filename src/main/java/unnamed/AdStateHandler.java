package unnamed;

/**
 * The window-level handler a touch handler hands its gestures to.
 */
public interface AdStateHandler {
}
