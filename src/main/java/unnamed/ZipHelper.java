/*
 * Reads images and entries from zip archives and extracts archives to disk. getEntryStream hands
 * the open archive's lifetime to the caller through the returned stream, while decodeZipBitmap and
 * hasZipEntry open and close the archive within one call. unzipFile writes the entries under a
 * target directory, applying a given permission mode to each directory and file it creates.
 * Failures in the boolean and bitmap helpers are logged and reported as false or null instead of
 * thrown.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.FileUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FilterInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipHelper {
    private static final String TAG = "ZipHelper";

    /**
     * Opens the archive and returns a stream over the named entry, which must exist. The archive
     * stays open while the stream is read, and closing the stream closes it.
     */
    public static InputStream getEntryStream(String zipFile, String entryPath) throws IOException {
        final ZipFile zip = new ZipFile(zipFile);
        try {
            ZipEntry zipEntry = zip.getEntry(entryPath);
            // Closing the wrapper closes the entry stream first and then, in the finally, the
            // archive, even when the first close throws.
            return new FilterInputStream(zip.getInputStream(zipEntry)) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        zip.close();
                    }
                }
            };
        } catch (IOException | RuntimeException e) {
            // Any failure after the archive opens closes it before rethrowing, since the caller
            // gets no stream that could close it.
            zip.close();
            throw e;
        }
    }

    public static Bitmap decodeZipBitmap(String filePath, String targetPath, boolean isRGB565) {
        MainThreadPoster.assertWorkerThread();
        Bitmap bitmap = null;
        // Left null unless RGB_565 is asked for, so BitmapFactory uses its default options;
        // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888.
        BitmapFactory.Options options = null;
        if (isRGB565) {
            options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        InputStream is = null;
        ZipFile zf = null;
        try {
            zf = new ZipFile(new File(filePath));
            ZipEntry zipEntry = zf.getEntry(targetPath);
            // A missing entry, an archive that fails to open, or data BitmapFactory can't decode
            // all end with null being returned.
            if (zipEntry != null) {
                is = zf.getInputStream(zipEntry);
                bitmap = BitmapFactory.decodeStream(is, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != zf) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    public static boolean hasZipEntry(String zipFile, String entryFile) {
        // Empty or null names return false without touching the file system; so does an archive
        // that can't be opened, after logging.
        if (TextUtils.isEmpty(zipFile) || TextUtils.isEmpty(entryFile)) {
            return false;
        }
        boolean ret = false;
        ZipFile zf = null;
        try {
            File zip = new File(zipFile);
            zf = new ZipFile(zip);

            ZipEntry entry = zf.getEntry(entryFile);
            if (entry != null) {
                ret = true;
            }
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public static boolean unzipFile(File zipFile, File dstPath, int mode) {
        QikuLogger.debug(TAG, "zip == " + zipFile);
        QikuLogger.debug(TAG, "dstPath == " + dstPath);
        ZipFile zf = null;
        InputStream is = null;
        OutputStream os = null;

        try {
            if (!dstPath.exists()) {
                dstPath.mkdirs();
            }

            // The -1 ids leave owner and group as they are; only the mode is applied.
            FileUtils.setPermissions(dstPath.getAbsolutePath(), mode, -1, -1);
            zf = new ZipFile(zipFile);
            String canonicalDstPath = dstPath.getCanonicalPath();

            final int BUFF_SIZE = 20480; // 20K buff
            for (Enumeration entries = zf.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                File dstFile = new File(dstPath, entry.getName());
                // skip entries that would end up outside the target directory
                String canonicalDstFile = dstFile.getCanonicalPath();
                // Example: with dstPath /data/t, an entry named ../x resolves to /data/x and is
                // skipped; appending the separator also stops a sibling such as /data/t2 from
                // passing as a prefix match.
                if (!canonicalDstFile.equals(canonicalDstPath)
                        && !canonicalDstFile.startsWith(canonicalDstPath + File.separator)) {
                    continue;
                }
                // Directory entries only create folders; file entries create any missing parent
                // first, since an archive need not list parent directories as separate entries.
                if (entry.isDirectory()) {
                    dstFile.mkdirs();
                    FileUtils.setPermissions(dstFile.getAbsolutePath(), mode, -1, -1);
                } else {
                    File parent = dstFile.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                        FileUtils.setPermissions(parent.getAbsolutePath(), mode, -1, -1);
                    }
                    is = zf.getInputStream(entry);
                    dstFile.createNewFile();
                    FileUtils.setPermissions(dstFile.getAbsolutePath(), mode, -1, -1);
                    os = new FileOutputStream(dstFile);

                    int readLen = 0;
                    byte[] buff = new byte[BUFF_SIZE];
                    // read returns -1 at the end of the entry, which ends the copy; each chunk is
                    // flushed as it is written.
                    while ((readLen = is.read(buff)) > 0) {
                        os.write(buff, 0, readLen);
                        os.flush();
                    }
                    // Streams are closed per entry so the next entry can reuse the variables; if a
                    // copy throws, the finally block closes whatever is still open.
                    is.close();
                    os.close();
                }
            }

            try {
                zf.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            QikuLogger.debug(TAG, "unzip file end");
            // true means the loop finished; entries skipped by the directory check do not make it
            // false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (zf != null) {
                try {
                    zf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after any exception; files already extracted stay in place.
        return false;
    }
}
