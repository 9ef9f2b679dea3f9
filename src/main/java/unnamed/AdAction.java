package unnamed;

/**
 * A user action on a shown ad that the ad view passes on to the view it wraps.
 */
public interface AdAction {
}
