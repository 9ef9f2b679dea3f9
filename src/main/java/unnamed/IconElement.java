package unnamed;

/**
 * The element of a loaded lock screen that shows the icons of the icon provider.
 */
public interface IconElement {
}
