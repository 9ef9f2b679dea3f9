/*
 * Turns a theme archive (a .theme zip) into a ThemeInfo and decodes preview images from it.
 * parseThemeArchive opens description.xml through ZipHelper, and PropertyManager reads every item
 * element's key and value into a map. The parser then reads the ThemeKeys entries, filling
 * defaults for missing ones, and saves the result through ThemeDbExecutor. When parsing fails, the
 * archive file is deleted. loadPreviewBitmap retries a missing preview under the other of the .jpg
 * and .png extensions.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dalrira.android.thememall.bean.theme.ThemeInfo;
import com.dalrira.os.show.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 主题压缩包描述
 *
 */

public class ThemeArchiveHandler {

    private static final String TAG = "ThemeArchiveHandler";

    /**
     * Looked up as an entry of the archive itself, not as a file on disk.
     */
    private static final String DESCRIPTION_FILE_NAME = "description.xml";

    /**
     * The config keys of a theme.
     *
     */
    public interface ThemeKeys {
        String LABEL = "label";
        /**
         * Preferred over LABEL when filling ThemeInfo.name; LABEL alone also supplies
         * name_english.
         */
        String LABEL_ZH_CN = "label-zh-rCN";

        String PREV_ICON_SMALL = "prev_icon_small";
        String PREV_MAIN = "prev_main";
        String PREV_ICON = "prev_icon";
        String PREV_NUM = "prev_num";
        String PREV_POSTFIX = "prev_postfix";

        String INTRO = "intro";
        String KEYWORD = "keyword";
        String AUTHOR = "author";
        String EFFECT = "effect";
        String KEYGUARD_STYLE = "keyguard_style";
        String FONT_STYLE = "font_style";
        String VERSION = "version";
        String THEME_VERSION = "theme_version";
        String LAUNCHER_VERSION = "launcherVersion";
        String THEME_VERSION_ATTR = "themeVersion";
        String IS_CHARGE = "ischarge";
        String IS_DEFAULT = "isdefault";
        String RESOLUTION = "resolution";

        /**
         * Only a fixed set of values is kept by parseThemeArchive; anything else, or a missing
         * value, becomes "common".
         */
        String TYPE = "type";//show theme type

        String RESOURCE_VERSION = "resource_version";
        /**
         * Missing or non-numeric values end up as -1 in ThemeInfo.systemUIState.
         */
        String SYSTEM_UI_STATE = "systemUIState";

        String PREV_CONTACT = "prev_contact";
        String PREV_MMS = "prev_mms";
    }

    /**
     * Decodes at full size, because sampling is turned off.
     */
    public static Bitmap getPreviewBitmap(String themePath, String previewFile) {
        return loadPreviewBitmap(themePath, previewFile, false);
    }

    /**
     * Get the theme preview image
     * @return the decoded theme preview image;
     */
    public static Bitmap loadPreviewBitmap(String themePath, String previewFile,
                                           boolean sampleBitmap) {
        Bitmap previewBitmap = null;
        // An empty preview name skips the fallback and goes straight to decoding under that name.
        if (ZipHelper.hasZipEntry(themePath, previewFile) || TextUtils.isEmpty(previewFile)) {
            previewBitmap = ZipHelper.decodeZipBitmap(themePath, previewFile, sampleBitmap);
        } else {
            // The whole name is lowercased, so a fallback for "Res/Prev01.jpg" looks up
            // "res/prev01.png".
            StringBuilder previewStrBuild = new StringBuilder(previewFile.toLowerCase());
            // The extension checks use the original case, so a name such as "A.JPG" matches
            // neither branch.
            if (previewFile.endsWith(".jpg")) {
                int startIndex = previewStrBuild.lastIndexOf(".jpg");
                int endIndex = previewStrBuild.length();
                previewStrBuild.replace(startIndex, endIndex, ".png");
                previewBitmap = ZipHelper.decodeZipBitmap(themePath,
                        previewStrBuild.toString(), sampleBitmap);
            } else if (previewFile.endsWith(".png")) {
                int startIndex = previewStrBuild.lastIndexOf(".png");
                int endIndex = previewStrBuild.length();
                previewStrBuild.replace(startIndex, endIndex, ".jpg");
                previewBitmap = ZipHelper.decodeZipBitmap(themePath,
                        previewStrBuild.toString(), sampleBitmap);
            }
        }
        // Stays null when the name ends in neither .jpg nor .png.
        return previewBitmap;
    }

    /**
     * Parse the zip file and fetch the information file.
     * tips:
     *   if parsing fails, the theme file will be deleted.
     */
    public static ThemeInfo parseThemeArchive(String themefile_path, long cpid) {
        InputStream input = null;
        ThemeInfo info = null;
        File themeFile = new File(themefile_path);
        // A missing file or one not ending in .theme returns null here, before the try, so it is
        // not deleted.
        if (!ThemeUtil.isThemeFile(themeFile)) {
            return null;
        }
        try {
            input = ZipHelper.getEntryStream(themefile_path, DESCRIPTION_FILE_NAME);
            PropertyManager propertyManager = new PropertyManager();
            // Returning here leaves info null, so the finally block still deletes the archive and
            // closes the stream.
            if (!propertyManager.load(input)) {
                return null;
            }
            info = new ThemeInfo();
            info.themefile_path = themefile_path;
            info.themefile_length = themeFile.length();
            // If neither label key is present, name is null.
            info.name = propertyManager.getPropertyOrDefault(ThemeKeys.LABEL_ZH_CN, propertyManager.getProperty(ThemeKeys.LABEL));//优先获取中文主题名
            info.name_english = propertyManager.getProperty(ThemeKeys.LABEL);
            info.author = propertyManager.getPropertyOrDefault(ThemeKeys.AUTHOR, "");
            info.theme_intro = propertyManager.getPropertyOrDefault(ThemeKeys.INTRO,
                    AppInitializer.getAppContext().getResources().getString(R.string.no_introduction));
            info.version_elder = propertyManager.getProperty(ThemeKeys.VERSION);
            // An absent or non-numeric version becomes "3"; an empty string passes isDigitsOnly
            // and is kept as is.
            if (info.version_elder == null || !TextUtils.isDigitsOnly(info.version_elder)) {
                // 如果解析不到version，也需要对其默认
                info.version_elder = String.valueOf(3);
            }

            // Unlike version_elder, this is checked only for emptiness, so a non-numeric value
            // such as "2.0" is kept, and ThemeUtil.isNewVersionValid later rejects it.
            info.version_new = propertyManager.getProperty(ThemeKeys.THEME_VERSION);
            if (TextUtils.isEmpty(info.version_new)) {
                // 如果解析不到version，也需要对其默认
                info.version_new = String.valueOf(3);
            }
            // The two preview paths fall back to fixed entry names inside the archive when their
            // keys are absent or empty.
            info.main_prev_img_path = propertyManager.getProperty(ThemeKeys.PREV_MAIN);
            if (TextUtils.isEmpty(info.main_prev_img_path))
                info.main_prev_img_path = "res/preview01.jpg";
            info.min_prev_img_path = propertyManager.getProperty("min_prev");
            if (TextUtils.isEmpty(info.min_prev_img_path))
                info.min_prev_img_path = "preview/min_preview.jpg";
            info.prev_small_icon = propertyManager.getProperty(ThemeKeys.PREV_ICON_SMALL);
            if (info.prev_small_icon == null) {
                info.prev_small_icon = "";
            }

            info.prev_icon = propertyManager.getProperty(ThemeKeys.PREV_ICON);
            if (info.prev_icon == null) {
                info.prev_icon = "";
            }

            info.prev_contact = propertyManager.getProperty(ThemeKeys.PREV_CONTACT);
            if (info.prev_contact == null) {
                info.prev_contact = "";
            }

            info.prev_mms = propertyManager.getPropertyOrDefault(ThemeKeys.PREV_MMS, "");

            // An empty value passes isDigitsOnly, so parseInt throws; the outer catch then nulls
            // info and the archive is deleted. A non-digit value leaves prev_num unchanged.
            String prevNum = propertyManager.getProperty(ThemeKeys.PREV_NUM);
            if (prevNum != null && TextUtils.isDigitsOnly(prevNum)) {
                info.prev_num = Integer.parseInt(prevNum);
            }
            info.prev_postfix = propertyManager.getPropertyOrDefault(ThemeKeys.PREV_POSTFIX, ".png");

            // Example: "/system/theme/a.theme" without isdefault=true gets theme_type 0, a
            // downloaded file gets 2, and any path with isdefault=true gets 1.
            String isDefault = propertyManager.getProperty(ThemeKeys.IS_DEFAULT);
            if (Boolean.parseBoolean(isDefault)) {
                info.theme_type = 1;
            } else if (themefile_path.startsWith("/system/") || themefile_path.startsWith("system/")) {
                info.theme_type = 0;
            } else {
                info.theme_type = 2;
            }

            String type = propertyManager.getProperty(ThemeKeys.TYPE);
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("dynamic") || type.equals("tiantianlocker") || type.equals("360OS")) {
                    info.type = type;
                } else {
                    info.type = "common";
                }
            } else {
                info.type = "common";
            }

            // getIntProperty already returns -1 for a missing or unparsable value, so this catch
            // only covers other exceptions.
            try {
                info.systemUIState = propertyManager.getIntProperty(ThemeKeys.SYSTEM_UI_STATE);
            } catch (Exception e) {
                info.systemUIState = -1;
            }

            // A missing key leaves resource_version at -1, returned by getIntProperty.
            try {
                info.resource_version = propertyManager.getIntProperty(ThemeKeys.RESOURCE_VERSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            QikuLogger.error(TAG, "getThemeDescriptionInfo e := " + e);
            e.printStackTrace();
            info = null;
        } finally {
            // This runs on every path after the try began, including the early return, so an
            // unreadable description always removes the file.
            if (info == null) {
                // 如果解析出问题，意味着该文件不是主题文件，直接删除
                QikuLogger.debug(TAG, "info is null, delete the file!");
                themeFile.delete();
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // cpid is set, and the record saved, only for a successfully parsed archive, after the
        // stream has been closed.
        if (info != null) {
            info.cpid = cpid;
            ThemeDbExecutor.getInstance().saveTheme(info);
        }
        return info;
    }

    /**
     * Holds the key/value pairs of one description document; each load adds to the same map.
     */
    static class PropertyManager {
        private static final String ITEM_TAG = "item";//key及对应值的标签
        private static final String KEY_ATTR = "key";//key所对应的属性
        private static final String VALUE_ATTR = "value";//key对应值的属性
        /**
         * A later item with the same key overwrites an earlier one, and an item without a key
         * attribute is stored under the null key.
         */
        private HashMap<String, String> properties = new HashMap<String, String>();

        private PropertyManager() {
        }

        /**
         * Returns true only when the whole document parsed; the caller keeps ownership of the
         * stream and closes it. A null stream makes SAXParser.parse throw
         * IllegalArgumentException, which gives false.
         */
        public boolean load(InputStream inputStream) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // startElement matches on localName, which only a namespace-aware parser fills in.
            factory.setNamespaceAware(true);
            try {
                SAXParser parser = factory.newSAXParser();
                parser.parse(inputStream, new DefaultHandler() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId)
                            throws IOException, SAXException {
                        // Never load external entities from the theme archive
                        return new InputSource(new StringReader(""));
                    }

                    @Override
                    public void startElement(String uri, String localName, String qName,
                                             Attributes attrs) throws SAXException {
                        super.startElement(uri, localName, qName, attrs);
                        // Item elements are matched at any nesting depth; every other element is
                        // ignored.
                        if (localName.equals(ITEM_TAG)) {
                            properties.put(attrs.getValue(KEY_ATTR), attrs.getValue(VALUE_ATTR));
                        }
                    }
                });
                return true;
            } catch (Exception e) {
                QikuLogger.error(TAG, "propertyManager.init() " + e);
                return false;
            }
        }

        public String getProperty(String key) {
            return properties.get(key);
        }

        /**
         * The default is used only when the key is absent, so a key present with an empty value
         * returns "".
         */
        public String getPropertyOrDefault(String key, String defaultValue) {
            String ret = getProperty(key);
            if (ret == null) {
                return defaultValue;
            } else {
                return getProperty(key);
            }
        }

        /**
         * A missing key and a non-numeric value both give -1, as does a stored "-1", so callers
         * cannot tell these cases apart.
         */
        public int getIntProperty(String key) {
            int value = -1;
            String valueStr = properties.get(key);
            try {
                value = Integer.parseInt(valueStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return value;
        }
    }
}
