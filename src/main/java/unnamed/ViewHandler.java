package unnamed;

/**
 * What a touch handler hands a finished gesture to; the handler drops it when the ad closes.
 */
public interface ViewHandler {
}
