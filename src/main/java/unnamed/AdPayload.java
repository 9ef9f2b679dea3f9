package unnamed;

/**
 * Data a custom ad view is rendered from.
 */
public interface AdPayload {
}
