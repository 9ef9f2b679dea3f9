/*
 * Implements the update check with the update library's UpdateManager: setup builds and stores a
 * manager, and checkForUpdate runs its check. Calling checkForUpdate before setup does nothing,
 * because the manager is still null. Every dialog and error callback only writes a debug log, so
 * user choices in the update dialog are not acted on here.
 */
package unnamed;

import android.app.Activity;

import com.android.core.update.lib.IErrorCallback;
import com.android.core.update.lib.IUpdateDialog;
import com.android.core.update.lib.UpdateError;
import com.android.core.update.lib.UpdateManager;

public class UpdateCheckerImpl implements UpdateChecker {
    private static final String TAG = "UpdateChecker";
    private UpdateManager.Builder updateBuilder;
    private UpdateManager updateManager;

    // placeholder for the update service app id
    private static final int APP_ID = 0;
    /**
     * The channel joins the region flag and a suffix. Example: IS_ABROAD true gives
     * "Abroad_coolshow", otherwise "domestic_coolshow".
     */
    private static final String CHANNEL = (AppConfig.IS_ABROAD ? "Abroad" : "domestic")
            + "_coolshow";

    @Override
    public void setup(Activity activity) {
        updateBuilder = new UpdateManager.Builder(activity);
        // The manager is set to automatic mode, with debug off, and checks on any network instead
        // of Wi-Fi only.
        updateManager = updateBuilder
                .setAppId(APP_ID) // product ID
                .setDebug(false)
                .setManual(false)
                .setAppChannel(CHANNEL)
                .setOnlyWifiCheck(false)
                .setDialogCallback(new IUpdateDialog() {

                    @Override
                    public void show() {
                        QikuLogger.debug(TAG, "checkNewVersion show");
                    }

                    @Override
                    public void update() {
                        QikuLogger.debug(TAG, "checkNewVersion update:");
                    }

                    @Override
                    public void ignore() {
                        QikuLogger.debug(TAG, "checkNewVersion ignore");
                    }

                    @Override
                    public void cancel() {
                        QikuLogger.debug(TAG, "checkNewVersion cancel");
                    }

                }).setErrorCallback(new IErrorCallback() {
                    @Override
                    public void setError(UpdateError error) {
                        // Only error.toString() is logged, and the failure goes no further.
                        QikuLogger.debug(TAG, "checkNewVersion Error:"
                                + error.toString());
                    }
                }).create();
    }

    @Override
    public void checkForUpdate() {
        if (updateManager != null) {
            updateManager.check();
        }
    }
}
