/*
 * Holds font path constants, with fontDirectory chosen once at class load from
 * DeviceUtil.isRAndLater(). FontUtil passes StorageSizes.storageDir to PathUtil.getDownloadDir to
 * find its cache root.
 */
package unnamed;

public class FontPaths {

    public static final String fontDirectory = DeviceUtil.isRAndLater() ? "/data/system/fonts/" : "/data/fonts/";
    public static final String notoSansHansFileName = "NotoSansHans-Regular.otf";
    public static final String systemNotoSansHansPath = "system/fonts/NotoSansHans-Regular.otf";
    public static final String systemRobotoPath = "system/fonts/Roboto-Regular.ttf";
    public static final String uiTechnoLibDir = "system/lib/uitechno";

    public static class StorageSizes {
        public static final int storageKind = 2;
        public static final int storageDir = 8;
    }
}
