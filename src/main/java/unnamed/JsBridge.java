package unnamed;

/**
 * Marks the objects that the built-in browser pages may be handed.
 */
public interface JsBridge {
}
