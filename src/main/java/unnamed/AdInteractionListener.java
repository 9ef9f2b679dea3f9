package unnamed;

/**
 * Listener for the user's interaction with a rendered ad.
 */
public interface AdInteractionListener {
}
