package unnamed;

/**
 * An event of a splash ad that a splash container passes on to its view.
 */
public class SplashEvent {
}
