/*
 * Static helpers for files and folders over java.io streams. Public methods catch IOException, log
 * it under TAG and report it as null, false or a partial count, so callers check return values
 * instead of catching. Text is read and written as UTF-8, copies run through copyFile into
 * copyStreamToFile, and each opened stream is released in a finally block through close.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

/**
 * File reading, writing, copying, deleting and sorting. Failures are logged and reported through
 * the return value.
 */
public class FileUtils2 {
    private static final String TAG = "FileUtils2";

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean directoryExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    public static boolean isPathValid(String path) {
        return exists(path) && new File(path).isFile();
    }

    /** A file that exists and is not empty. */
    public static boolean isCacheValid(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    /** Creates the parent folder of the file and tells whether the file itself is usable. */
    public static boolean ensureDirectory(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The mkdirs result is ignored and the answer comes only from isCacheValid, so a missing
        // or empty file yields false even when the folder was just created.
        return isCacheValid(file);
    }

    /** Returns null when the file cannot be read. */
    public static String readText(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            QikuLogger.warn(TAG, "readText " + file + ": " + e);
            return null;
        } finally {
            close(in);
        }
    }

    public static boolean writeText(String text, File file) {
        return write(file, text, false);
    }

    public static boolean appendText(File file, String text) {
        return write(file, text, true);
    }

    /** The text stored under name in dir, or "" when there is none. */
    public static String readString(String dir, String name) {
        String text = readText(new File(dir, name));
        // The null of a failed read becomes "", so a missing file and an empty one look alike to
        // callers.
        return text == null ? "" : text;
    }

    public static void writeString(String dir, String value, String name) {
        writeText(value, new File(dir, name));
    }

    public static int countLines(File file) {
        int count = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            while (reader.readLine() != null) {
                count++;
            }
        } catch (IOException e) {
            QikuLogger.warn(TAG, "countLines " + file + ": " + e);
        } finally {
            close(reader);
        }
        // After a read error the lines counted so far are returned, which is 0 when the file
        // cannot be opened.
        return count;
    }

    public static boolean copyFile(File src, File dst) {
        InputStream in = null;
        try {
            in = new FileInputStream(src);
            // This method owns the input stream and closes it below, because copyStreamToFile
            // closes only its output; a missing source is logged and gives false.
            return writeStreamToFile(in, dst);
        } catch (IOException e) {
            QikuLogger.warn(TAG, "copyFile " + src + ": " + e);
            return false;
        } finally {
            close(in);
        }
    }

    /** Copies and then checks that the target has the length of the source. */
    public static boolean copyFileChecked(File src, File dst) {
        // && runs the length check only after a successful copy, and it rejects a target whose
        // length differs from the source.
        return copyFile(src, dst) && dst.length() == src.length();
    }

    public static boolean copyFileWithMode(File src, File dst, int mode) {
        boolean ok = copyFile(src, dst);
        if (ok) {
            setPermissions(dst, mode);
        }
        return ok;
    }

    /**
     * Copies src into dir under name. An existing target is kept unless overwrite is set; a
     * readable copy may be read by every app.
     */
    public static boolean copyFileWithOptions(File src, File dir, boolean overwrite, boolean readable, String name) {
        File dst = new File(dir, name);
        if (dst.exists() && !overwrite) {
            // Success without copying, so true does not promise that the existing target matches
            // src.
            return true;
        }
        boolean ok = copyFile(src, dst);
        if (ok && readable) {
            dst.setReadable(true, false);
        }
        return ok;
    }

    /** Writes at most maxBytes of the stream to the file. */
    public static boolean copyStreamToFile(InputStream in, File file, long maxBytes) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long left = maxBytes;
            int n;
            // Each read asks for no more than the bytes still allowed: with maxBytes 10000 the
            // first read takes up to 8192, left drops to 1808, and the next read asks for 1808.
            // The min never exceeds 8192, so the int cast is exact.
            while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                out.write(buffer, 0, n);
                left -= n;
            }
            // True also when the stream ends before the limit; a limit of zero or less leaves an
            // empty file.
            return true;
        } catch (IOException e) {
            QikuLogger.warn(TAG, "copyStreamToFile " + file + ": " + e);
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean writeStreamToFile(InputStream in, File file) {
        return copyStreamToFile(in, file, Long.MAX_VALUE);
    }

    public static boolean deleteFile(File file) {
        return file != null && file.delete();
    }

    /** Deletes the folder with everything in it. */
    public static boolean deleteDirectory(File dir) {
        // listFiles returns null for a plain file, which is then just deleted. Failures on
        // children are not reported, but any child left behind makes the final delete of the
        // folder return false.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        return dir.delete();
    }

    /** Sets read, write and execute for owner and others from the octal mode, e.g. 0644. */
    public static void setPermissions(File file, int mode) {
        // The bits for everyone come first because ownerOnly false applies to all users, the owner
        // included; the owner calls below then override the owner's part. For 0644 everyone gets
        // read only, then the owner gains write, giving rw-r--r--. The group digit of mode is not
        // read.
        file.setReadable((mode & 0004) != 0, false);
        file.setWritable((mode & 0002) != 0, false);
        file.setExecutable((mode & 0001) != 0, false);
        file.setReadable((mode & 0400) != 0, true);
        file.setWritable((mode & 0200) != 0, true);
        file.setExecutable((mode & 0100) != 0, true);
    }

    /** Oldest first. */
    public static void sortFiles(File[] files) {
        sortFiles(files, true);
    }

    public static void sortFiles(File[] files, final boolean oldestFirst) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Long.compare avoids the overflow of subtracting timestamps; Arrays.sort on
                // objects is stable, so files with equal times keep their input order.
                int order = Long.compare(a.lastModified(), b.lastModified());
                return oldestFirst ? order : -order;
            }
        });
    }

    /** By name. */
    public static void sortSystemFiles(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The comparison is case-sensitive, so "B.txt" sorts before "a.txt".
                return a.getName().compareTo(b.getName());
            }
        });
    }

    private static boolean write(File file, String text, boolean append) {
        File parent = file.getParentFile();
        // Missing parent folders are created so a write into a new folder works; without append an
        // existing file is truncated.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            QikuLogger.warn(TAG, "write " + file + ": " + e);
            return false;
        } finally {
            close(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                // A close failure is dropped so it never replaces the caller's result.
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
