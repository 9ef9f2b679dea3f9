package unnamed;

/**
 * File names taken from urls.
 */
public class FileNameUtil {
    /** The last path segment without query and extension: ".../a/pic.jpg?x=1" gives "pic". */
    public static String baseName(String url) {
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
