/*
 * Keeps one client identifier in two places, a preference store and a properties file under the
 * base directory, so the file can still supply it when the preference has no value. Callers reach
 * the single instance through getInstance. Saving writes both copies, loading prefers the
 * preference, and removal clears both.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.util.Properties;

public final class ClientIdStore {
    public static final String CLIENT_ID_KEY = "client_id";
    private final File clientIdFile;

    private ClientIdStore() {
        clientIdFile = new File(PathUtil.getBaseDir(), "client_id.txt");
    }

    public static ClientIdStore getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 保存用户客户端标识
     *
     * @param id 用户客户端标识
     */
    public void saveClientId(String id) {
        // Null or empty ids return early, so a blank value never replaces a stored one.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        PreferenceStore2.putString(CLIENT_ID_KEY, id.trim());

        Properties properties = new Properties();
        properties.put(CLIENT_ID_KEY, id);
        IniFileUtil.saveFile(properties, clientIdFile);
    }

    /**
     * 加载用户客户端标识
     *
     * @return 用户客户端标识
     */
    public String loadClientId() {
        String id = PreferenceStore2.getString(CLIENT_ID_KEY, null);

        if (id == null) {
            // This fallback runs only when the preference has no value, and the file is loaded
            // into IniFileUtil before the key is read from it.
            IniFileUtil.loadFile(clientIdFile);
            id = IniFileUtil.getString(CLIENT_ID_KEY);
        }
        return id;
    }

    /**
     * 删除用户客户端Id
     *
     * @param id 用户客户端Id
     */
    public void removeClientId(String id) {
        if (!TextUtils.isEmpty(id)) {
            PreferenceStore2.remove(CLIENT_ID_KEY);
        }

        if (FileUtils2.exists(clientIdFile)) {
            clientIdFile.delete();
        }
    }

    /**
     * The instance is created when the JVM first initializes Holder, which happens on the first
     * getInstance call.
     */
    static class Holder {
        private static final ClientIdStore INSTANCE = new ClientIdStore();

        private Holder() {
        }
    }
}
