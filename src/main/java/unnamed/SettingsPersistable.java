/*
 * Decorator that stores the record in Settings.Global under "Trial_Info", after first passing each
 * write to its delegate.
 */
package unnamed;

import android.content.ContentResolver;
import android.provider.Settings;

public class SettingsPersistable extends PersistableDelegate {
    private final String KEY = "Trial_Info";

    public SettingsPersistable(Persistable delegate) {
        super(delegate);
    }

    @Override
    public boolean isAvailable() {
        try {
            // Availability is probed by really writing a test entry. Any exception from that
            // write, or a false result, marks the store unavailable.
            return super.isAvailable() && Settings.Global.putString(getResolver(), "name", "value");
        } catch (Exception e) {
            // Ignore
        }
        return false;
    }

    @Override
    public void write(String s) {
        super.write(s);
        Settings.Global.putString(getResolver(), KEY, s);
    }

    @Override
    public String read() {
        return super.read() + Settings.Global.getString(getResolver(), KEY);
    }

    @Override
    public boolean delete() {
        // Clears the record by writing an empty value rather than removing the entry, and does not
        // reach the delegate.
        return Settings.Global.putString(getResolver(), KEY, "");
    }

    private ContentResolver getResolver () {
        return AppInitializer.getAppContext().getContentResolver();
    }
}
