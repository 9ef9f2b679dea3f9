package unnamed;

/**
 * The element of a loaded lock screen that follows the screen state, such as the wallpaper.
 */
public interface ScreenStateElement {
}
