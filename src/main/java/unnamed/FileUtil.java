package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * Creates folders and empty files of the lock-screen engine.
 */
public class FileUtil {

    public static boolean ensureDir(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Creates the file and its folder when they are missing; an existing file is left as it is.
     */
    public static void ensureFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            ensureDir(parent);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
    }
}
