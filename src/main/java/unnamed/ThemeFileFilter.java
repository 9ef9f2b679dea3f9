/*
 * Accepts directories and files whose path ends in ".theme", logging each file it checks.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public class ThemeFileFilter implements FileFilter {
    private static final String TAG = "ThemeFileFilter";

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        QikuLogger.debug(TAG, "file = " + file.getAbsolutePath());
        return file.getPath().endsWith(".theme");
    }
}
