package unnamed;

/**
 * Screen metrics and intent data of a resumed activity.
 */
public class ScreenInfo {
    public float density;
    public int screenWidth;
    public int screenHeight;
    public String dataString;
}
