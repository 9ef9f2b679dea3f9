/*
 * Loads key-value settings from an ini file in the app's base directory into a lazily created
 * singleton, then answers lookups from that in-memory map. Parsing is done by IniFileUtil; when
 * the file is missing, an empty one is created and every lookup returns null.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Local ini config
 */
public class IniConfig {

    private static final String INI_FILE_NAME = "qikushow_config.ini";

    private static final String KEY_DISABLE_SUBMIT_EXORDER = "disable_submit_exorder";

    private HashMap<String, String> values = new HashMap<>();

    static class Holder {
        private static IniConfig INSTANCE = new IniConfig();

        private Holder() {}
    }

    private IniConfig() {
        loadValues();
    }

    public static IniConfig getInstance() {
        return Holder.INSTANCE;
    }

    private void loadValues() {
        File iniFile = new File(PathUtil.getBaseDir(), INI_FILE_NAME);
        if (iniFile.exists()) {
            // The map is replaced only on a successful load; otherwise it stays the empty
            // initializer map.
            if (IniFileUtil.loadFile(iniFile)) {
                values = IniFileUtil.getAll();
            }
        } else {
            try {
                iniFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts "true" or "1" in any letter case; a missing key gives null, which equalsIgnoreCase
     * treats as a mismatch, so the result is false.
     */
    public static boolean isSubmitExorderDisabled() {
        IniConfig iniConfig = IniConfig.getInstance();
        String disableSubmitValue = iniConfig.getValue(KEY_DISABLE_SUBMIT_EXORDER);
        return "true".equalsIgnoreCase(disableSubmitValue)
            || "1".equalsIgnoreCase(disableSubmitValue);
    }

    public String getValue(String key) {
        return values.get(key);
    }

}
