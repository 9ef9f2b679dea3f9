/*
 * Defines the content provider contract for the app's show data: one base content URI plus, for
 * each table, its table name, column names, content URI and a per-row URI builder. Every nested
 * class implements BaseColumns, so each table also gets the standard _ID and _COUNT names, and
 * each class is a non-instantiable holder of constants. The row URIs append the row id and a
 * notify query parameter to the table's content path.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ShowContract {
    private static final String SCHEME_PREFIX = "content://";
    private static final String AUTHORITY = "com.dalrira.android.provider.show";
    public static final String BASE_URI = SCHEME_PREFIX + AUTHORITY;

    /**
     * Private constructor: the class only holds constants and nested column classes.
     */
    private ShowContract() {
    }

    /**
     * Installed theme records: identity, names, author and version, the theme file and its length,
     * preview image fields, and theme and system UI state.
     */
    public static final class ThemesInfoColumns implements BaseColumns {
        private ThemesInfoColumns() {
        }

        public static final String TABLE_NAME = "themesInfo";
        public static final String REMOTE_ID = "remoteID";
        public static final String TYPE = "type";
        public static final String THEME_VERSION = "themeVersion";
        public static final String NAME = "name";
        public static final String NAME_ENGLISH = "name_english";
        public static final String AUTHOR = "author";
        public static final String INTRO = "intro";
        public static final String VERSION = "version";
        public static final String THEME_FILE_PATH = "theme_file_path";
        public static final String THEME_FILE_LENGTH = "theme_file_length";
        public static final String MAIN_PREV_IMG_PATH = "main_prev_img_path";
        public static final String PREV_ICON_SMALL = "prev_icon_small";
        public static final String PREV_ICON = "prev_icon";
        public static final String PREV_CONTACT = "prev_contact";
        public static final String PREV_MMS = "prev_mms";
        public static final String PREV_POSTFIX = "prev_postfix";
        public static final String PREV_NUM = "prev_num";
        public static final String THEME_TYPE = "theme_type";
        public static final String SYSTEMUI_STATE = "systemui_state";
        public static final String RESOURCE_VERSION = "resource_version";
        /**
         * Each PATH_SUFFIX is its TABLE_NAME with a leading slash, which keeps the URI path and
         * the table name in step; changing one without the other splits them.
         */
        private static final String PATH_SUFFIX = "/themesInfo";
        public static final Uri CONTENT_URI = Uri.parse(BASE_URI + PATH_SUFFIX);

        /**
         * For rowId 5 and watchListener true this gives BASE_URI + /themesInfo/5?notify=true; a
         * false flag gives notify=false, because the boolean is appended as its literal text.
         */
        public static Uri buildUri(long rowId, boolean watchListener) {
            return Uri.parse(BASE_URI + PATH_SUFFIX + "/" + rowId + "?notify=" + watchListener);
        }
    }

    /**
     * Cached theme listings; shares column strings such as remoteID, name and version with
     * themesInfo and adds rating, download count, price and ware id.
     */
    public static final class ThemesCacheInfoColumns implements BaseColumns {
        private ThemesCacheInfoColumns() {
        }

        public static final String TABLE_NAME = "themesCacheInfo";
        public static final String REMOTE_ID = "remoteID";
        public static final String NAME = "name";
        public static final String NAME_ENGLISH = "name_english";
        public static final String AUTHOR = "author";
        public static final String INTRO = "intro";
        public static final String VERSION = "version";
        public static final String THEME_FILE_PATH = "theme_file_path";
        public static final String THEME_FILE_LENGTH = "theme_file_length";
        public static final String MAIN_PREV_IMG_PATH = "main_prev_img_path";
        public static final String CHILD_PREV_IMG_PATHS = "child_prev_img_paths";
        public static final String STAR_LEVEL = "star_level";
        public static final String DOWNLOAD_TIMES = "download_times";
        public static final String PRICE = "price";
        public static final String WARE_ID = "ware_id";
        private static final String PATH_SUFFIX = "/themesCacheInfo";
        public static final Uri CONTENT_URI = Uri.parse(BASE_URI + PATH_SUFFIX);

        public static Uri buildUri(long rowId, boolean watchListener) {
            return Uri.parse(BASE_URI + PATH_SUFFIX + "/" + rowId + "?notify=" + watchListener);
        }
    }

    /**
     * Font records keyed by remote id, with the font name, path, preview URL and file name.
     */
    public static final class FontInfoColumns implements BaseColumns {
        private FontInfoColumns() {
        }

        public static final String TABLE_NAME = "fontInfo";
        public static final String REMOTE_ID = "remoteID";
        public static final String FONT_NAME = "font_name";
        public static final String FONT_PATH = "font_path";
        public static final String PRE_URL = "pre_url";
        public static final String FONT_FILE_NAME = "font_file_name";
        private static final String PATH_SUFFIX = "/fontInfo";
        public static final Uri CONTENT_URI = Uri.parse(BASE_URI + PATH_SUFFIX);

        public static Uri buildUri(long rowId, boolean watchListener) {
            return Uri.parse(BASE_URI + PATH_SUFFIX + "/" + rowId + "?notify=" + watchListener);
        }
    }

    /**
     * Ring records with only remote id, name and path beside the BaseColumns names.
     */
    public static final class RingInfoColumns implements BaseColumns {
        private RingInfoColumns() {
        }

        public static final String TABLE_NAME = "ringInfo";
        public static final String REMOTE_ID = "remoteID";
        public static final String RING_NAME = "ring_name";
        public static final String RING_PATH = "ring_path";
        private static final String PATH_SUFFIX = "/ringInfo";
        public static final Uri CONTENT_URI = Uri.parse(BASE_URI + PATH_SUFFIX);

        public static Uri buildUri(long rowId, boolean watchListener) {
            return Uri.parse(BASE_URI + PATH_SUFFIX + "/" + rowId + "?notify=" + watchListener);
        }
    }

    /**
     * Lock screen text settings: text, color, font paths and display flags, with no remote id
     * column.
     */
    public static final class LockScreenTextColumns implements BaseColumns {
        private LockScreenTextColumns() {
        }

        public static final String TABLE_NAME = "lockscreenTextInfo";
        public static final String TEXT = "text";
        public static final String TEXT_COLOR = "text_color";
        public static final String FONT_PATH = "font_path";
        public static final String FONT_ORIGINAL_PATH = "font_original_path";
        /**
         * The column string is show_data_time rather than the constant's name spelled out, so raw
         * queries must use this constant.
         */
        public static final String SHOW_DATE_TIME = "show_data_time";
        public static final String SHOW_TEXT = "show_text";
        public static final String ANY_SLIDE_UNLOCK = "any_slide_unlock";
        public static final String SHOW_CARRIER_NAME = "show_carrier_name";
        public static final String BRIGHTNESS_WITH_SYSTEM = "brightness_with_system";
        public static final String SHOW_WHEREMI = "show_wheremi";
        public static final String TEXT_ID = "text_id";
        private static final String PATH_SUFFIX = "/lockscreenTextInfo";
        public static final Uri CONTENT_URI = Uri.parse(BASE_URI + PATH_SUFFIX);

        public static Uri buildUri(long rowId, boolean watchListener) {
            return Uri.parse(BASE_URI + PATH_SUFFIX + "/" + rowId + "?notify=" + watchListener);
        }
    }

    /**
     * Download records tracking type, file id, total and downloaded sizes, status, source URL,
     * target path and the request data.
     */
    public static final class DownloadsColumns implements BaseColumns {
        private DownloadsColumns() {
        }

        public static final String TABLE_NAME = "downloads";
        public static final String NAME = "name";
        public static final String TYPE = "type";
        public static final String FILE_ID = "file_id";
        public static final String FILE_SIZE = "file_size";
        public static final String DOWNLOADED_SIZE = "downloaded_size";
        public static final String STATUS = "status";
        public static final String FROM_URL = "from_url";
        public static final String FILE_PATH = "file_path";
        public static final String HTTP_REQUEST = "http_request";
        private static final String PATH_SUFFIX = "/downloads";
        public static final Uri CONTENT_URI = Uri.parse(BASE_URI + PATH_SUFFIX);

        /**
         * Same row URI shape as the other tables; for example, rowId 12 with false gives BASE_URI
         * + /downloads/12?notify=false.
         */
        public static Uri buildUri(long rowId, boolean watchListener) {
            return Uri.parse(BASE_URI + PATH_SUFFIX + "/" + rowId + "?notify=" + watchListener);
        }
    }
}
