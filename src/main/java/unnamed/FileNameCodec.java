package unnamed;

/**
 * Maps a logical file name to the name stored on disk: the MD5 hex of the name.
 */
public class FileNameCodec {

    public static String encode(String name) {
        return Md5Util.getStringMd5(name);
    }
}
