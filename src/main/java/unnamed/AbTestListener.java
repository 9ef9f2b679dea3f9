package unnamed;

/**
 * Listener the app hands to the A/B test client; the core keeps it.
 */
public interface AbTestListener {
}
