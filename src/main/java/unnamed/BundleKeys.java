/*
 * Shared constants: bundle extra keys, four content type codes, list indexes 0 to 5, and the
 * preference keys under which UserHelper caches one local count per index, so array slot i uses
 * the key for index i.
 */
package unnamed;

public interface BundleKeys {

    String urlKey = "url";
    String titleKey = "title";
    String pointsEnableKey = "pointsEnable";

    int themeType = 0;
    int wallpaperType = 1;
    int ringtoneType = 2;
    int fontType = 3;

    int themeIndex = 0;
    int wallpaperIndex = 1;
    int ringtoneIndex = 2;
    int fontIndex = 3;
    int index4 = 4;
    int index5 = 5;

    /**
     * 每个list的本地个数
     * key 必须和index相对应
     */
    String themeNumberKey = "theme_number"; // index == 0
    String wallpaperNumberKey = "wallpaper_number"; // index == 1
    String ringNumberKey = "ring_number"; // index == 2
    String fontNumberKey = "font_number"; // index == 3

    String scoreKey = "score";
}
