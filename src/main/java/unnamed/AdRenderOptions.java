package unnamed;

/**
 * Options for rendering an ad into a custom view.
 */
public interface AdRenderOptions {
}
