/*
 * Authenticates the device against the token endpoint on a background executor and keeps the
 * outcome in a process-wide flag. startAuthentication is the entry point (HttpUtil calls it when a
 * response carries errCode 100); it queues one task at a time, that task retries authenticate, and
 * onPostExecute records success and releases the guard. isAuthenticated is read back, for example,
 * when HttpUtil logs sign failures.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalrira.os.show.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class NetBusinessUtil {
    private static final String TAG = "NetBusinessUtil";
    /**
     * Set to true only by a successful task; nothing in this class sets it back to false.
     */
    private static final AtomicBoolean authenticated = new AtomicBoolean(false);
    /**
     * Guard against queuing a second task while one is pending; set inside the synchronized
     * startAuthentication and cleared in onPostExecute.
     */
    private static volatile boolean updatingToken = false;

    public NetBusinessUtil() {
    }

    public static boolean isAuthenticated() {
        return authenticated.get();
    }

    public static void setAuthenticated(boolean auth) {
        authenticated.set(auth);
    }

    private static boolean authenticate() {
        Context context = AppInitializer.getAppContext();
        // Gives up before any network call and logs the connectivity state instead.
        if (FeatureSwitch.shouldShowLockscreenGuide()) {
            QikuLogger.warn(TAG, "authentication() failed");
            QikuLogger.warn(TAG, "NetworkUtil.isNetworkConnected() = " + NetworkUtil.isNetworkConnected(context));
            QikuLogger.warn(TAG, "NetworkUtil.isRoaming() = " + NetworkUtil.isRoaming(context));
            return false;
        } else {
            long start = System.currentTimeMillis();

            DeviceUtil.TelephoneInfo telephoneInfo = DeviceUtil.getTelephoneInfo(context);
            int width = telephoneInfo.getWidth();
            int height = telephoneInfo.getHeight();
            int versionCode = PackageUtil.getVersionCode(context);
            int protocol = context.getResources().getInteger(R.integer.network_protocol_code);
            // Parameters are appended straight after getAuthTokenUrl() with no separator, and the
            // same uid fills both uid and cyid.
            String url = DomainUrls.getAuthTokenUrl() + "uid=" + AccountHelper.getInstance().getUserInfo2().getUid() +
                    "&cyid=" + AccountHelper.getInstance().getUserInfo2().getUid() +
                    "&appid=1010012&width=" + width + "&height=" + height +
                    "&versionCode=" + versionCode + "&protocolCode=" + protocol;
            QikuLogger.error(TAG, "authentication url = " + url);

            try {
                // The guide check above passed, so request skips the cache and fetches directly.
                // If this response carries errCode 100, the nested startAuthentication call finds
                // updatingToken set and queues nothing.
                String result = HttpUtil.request(url, null, true, true);
                QikuLogger.error(TAG, "upload https info result = " + result);
                if (null != result) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.isNull("result")) {
                        // Compares the string form, so both a JSON true and the string "true"
                        // count as success.
                        if (jsonObject.getString("result").equals("true")) {
                            QikuLogger.debug(TAG, "upload https info success!!!");
                            return true;
                        }

                        QikuLogger.warn(TAG, "upload https info failed!!! Message[" + result + "]");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                QikuLogger.debug(TAG, "authentication = " + (System.currentTimeMillis() - start) + "");
            }

            return false;
        }
    }

    /**
     * Calls arriving while a task is pending are ignored, not queued.
     */
    public static synchronized void startAuthentication() {
        QikuLogger.error(TAG, "authentication() isUpdateToken = " + updatingToken);
        if (!updatingToken) {
            updatingToken = true;
            (new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    String token = AccountHelper.getInstance().getUserInfo2().getTkt();
                    QikuLogger.debug(NetBusinessUtil.TAG, "Cloud user info token = " + token);
                    // Without a tkt no request is made and the task reports failure.
                    if (!TextUtils.isEmpty(token)) {
                        int index = 0;

                        // Stops at the fifth failure: index runs 0 to 3 with increments, then 4 >
                        // 3 returns false, so authenticate runs at most five times.
                        while (!NetBusinessUtil.authenticate()) {
                            QikuLogger.debug(NetBusinessUtil.TAG, "authentication() counter = " + index);
                            if (index > 3) {
                                return false;
                            }

                            ++index;
                        }

                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    if (success) {
                        NetBusinessUtil.setAuthenticated(true);
                        QikuLogger.debug(NetBusinessUtil.TAG, "upload https info success!!!");
                    } else {
                        QikuLogger.error(NetBusinessUtil.TAG, "upload https info failed!!!");
                    }

                    // Cleared on both outcomes so a later call can start a fresh task.
                    NetBusinessUtil.updatingToken = false;
                }
            }).executeOnExecutor(ExecutorUtil.serialExecutor, new Void[0]);
        }

    }
}
