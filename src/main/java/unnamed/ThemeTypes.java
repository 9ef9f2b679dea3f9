/*
 * Integer type codes and string keys for item types. TYPE_LOCKSCREEN and TYPE_LOCKSCREEN_ALT share
 * the value 9, so a switch can use only one of them as a case.
 */
package unnamed;

public class ThemeTypes {
    public static final int FONT_INDEX = 0;

    private ThemeTypes() {

    }

    public static final String KEY_THEME = "theme";

    public static final String KEY_FONT = "font";

    public static final String KEY_LOCKSCREEN  = "lockscreen";

    public static final int TYPE_FONT = 8;

    public static final int TYPE_LOCKSCREEN = 9;

    public static final int TYPE_LOCKSCREEN_ALT = 9;

    public static final int TYPE_FILE = 5;

    public static final int TYPE_RING = 6;

}
