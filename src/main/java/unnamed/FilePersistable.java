/*
 * Decorator that also keeps the record in a hidden JSON file in the download directory. It is
 * usable only while external storage is mounted.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

public class FilePersistable extends PersistableDelegate {
    private final File jsonFile = new File(PathUtil.getDownloadDir(1), ".trial_job.json");

    public FilePersistable(Persistable delegate) {
        super(delegate);
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void write(String s) {
        super.write(s);
        FileUtils2.writeText(s, jsonFile);
    }

    @Override
    public String read() {
        // Joins the delegate's text and the file contents; with DebugPersistable as the delegate,
        // the first part is empty.
        return super.read() + FileUtils2.readText(jsonFile);
    }

    @Override
    public boolean delete() {
        // Removes only the file and does not ask the delegate. A missing file counts as success.
        if (jsonFile.exists() && jsonFile.isFile()) {
            return jsonFile.delete();
        }
        return true;
    }
}
