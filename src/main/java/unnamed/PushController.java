/*
 * Turns an incoming push payload in JSON into a launch of the show activity. handleMessage records
 * an online flag and sends a plain broadcast when the payload names one. Otherwise it takes the
 * entity either inline or by fetching it from a URL on a background executor. parseMessage copies
 * the entity's fields into this singleton's mutable fields, and dispatchDisplay picks a path from
 * the display type. sendNotification snapshots those fields into an AsyncTask that loads the icon,
 * checks the resource URL and then starts the activity, so parseMessage must run right before
 * dispatchDisplay for the same entity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalrira.android.thememall.main.QikuShowActivity;
import com.qq.e.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Properties;

import org.json.JSONObject;

public class PushController {

    private static final String LOG_TAG = "PushController";
    /**
     * dispatchDisplay accepts this display-type value and takes no action on it, alongside the 0
     * to 3 values below.
     */
    private static final int SPECIAL_PUSH_TYPE = 100;
    // 接收到消息后展示类型
    private static final int DISPLAY_SILENT = 3;
    private static final int DISPLAY_LARGE = 2;
    private static final int DISPLAY_ORDERED = 1;
    /**
     * Display types 0 and 1 share one path in dispatchDisplay; ordered handling comes from the
     * isorder field, not from the type.
     */
    private static final int DISPLAY_NOTIFY = 0;
    /**
     * Stays -1 until an entity with pushtype is parsed; a parse that fails before that key keeps
     * the last value.
     */
    private int pushType = -1;
    private String title = "";
    private String content = "";
    /**
     * Set to -1 when parsing fails, which matches no case in dispatchDisplay.
     */
    private int displayType;
    private boolean isOrder = false;
    private String message = "";
    /**
     * parseMessage clears these per-push values before each parse, so a key absent from the new
     * entity does not keep an older push's value.
     */
    private String url;
    private String rscUrl;
    private long id = 0;
    private String entityCache;
    private long lastId = 0;
    private boolean isGoing = false;
    private boolean isLarge = false;
    private String iconUrl;
    /**
     * Set by setActivity; sendNotification finishes it after starting the show activity.
     */
    private Activity activity;

    private PushController() {
    }

    public static PushController getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Runs on the serial executor, so the preference and file writes happen off the caller's
     * thread and in submission order; a failed file write is only logged.
     */
    private void markOnline() {
        ExecutorUtil.serialExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AppInitializer.getAppContext().getSharedPreferences("push_msg", Context.MODE_PRIVATE)
                        .edit().putBoolean("isOnline", true).apply();
                Properties properties = new Properties();
                properties.put("isOnline", true);
                try {
                    IniFileUtil.saveFile(properties, new File(PathUtil.getPushMsgPath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void handleMessage(final String pushJson) {
        // Empty payloads are dropped before the online flag is written.
        if (TextUtils.isEmpty(pushJson)) {
            return;
        }
        markOnline();

        // Kept in the shared field so sendNotification can pass the full payload as the message
        // extra.
        message = pushJson;
        JSONObject push = null;
        try {
            push = new JSONObject(pushJson);
            try {
                // org.json getString throws when the key is missing, so payloads without broadcast
                // fall into this catch and continue below.
                String broadcast = push.getString("broadcast");
                if (broadcast != null) {
                    Intent i = new Intent(broadcast);
                    AppInitializer.getAppContext().sendBroadcast(i);
                    // A broadcast payload ends handling here; no entity is parsed or shown.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both keys are required: a missing one throws to the outer catch, which opens the
            // show activity instead.
            final boolean isDirect = push.getBoolean("isdirect");
            final String entity = push.getString("entity");
            // Direct pushes carry the entity JSON inline; otherwise entity is a URL whose response
            // body is the entity JSON.
            if (isDirect) {
                parseMessage(entity, isDirect);
                dispatchDisplay(entity);
            } else {
                // doInBackground runs fetchEntity on the JSON executor and onPostExecute runs
                // deliver on the main thread, so parsing and dispatch happen there.
                AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        return fetchEntity(params);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        deliver(result);
                    }

                    protected String fetchEntity(Void... params) {
                        QikuLogger.debug(LOG_TAG, "publishMessage, entity = " + entity);
                        return HttpUtil.get(entity);
                    }

                    protected void deliver(String result) {
                        super.onPostExecute(result);

                        // Restores the shared message field, since a later push handled during the
                        // fetch may have replaced it.
                        message = pushJson;
                        parseMessage(result, isDirect);
                        dispatchDisplay(result);
                    }
                };
                task.executeOnExecutor(ExecutorUtil.jsonExecutor);
            }
        } catch (Exception e) {
            QikuLogger.error(LOG_TAG, "publishMessage e := " + e);
            e.printStackTrace();

            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an activity.
            Intent intent = new Intent();
            intent.setClass(AppInitializer.getAppContext(), QikuShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            SkipUtil.startIntentSafely(AppInitializer.getAppContext(), intent);
        }
    }

    private void parseMessage(String entityJson, boolean isDirect) {
        JSONObject entity;
        String rawTitle;
        String rawContent;

        // Clears the optional fields first so values from the previous push cannot leak into this
        // one.
        isGoing = isLarge = false;
        url = rscUrl = iconUrl = null;
        try {
            entity = new JSONObject(entityJson);
            // Both type keys are mandatory; if either is missing, the outer catch sets displayType
            // to -1 and dispatchDisplay shows nothing.
            pushType = entity.getInt("pushtype");
            displayType = entity.getInt("pushDisplayType");

            QikuLogger.debug(LOG_TAG, "mPushType = " + pushType);
            QikuLogger.debug(LOG_TAG, "mPushDisplayType = " + displayType);

            // The app name is the fallback title when the entity has no title key.
            rawTitle = AppInitializer.getAppContext().getString(R.string.app_name);
            try {
                rawTitle = entity.getString("title");
                // Titles arrive URL-encoded, so "Sale%20now" becomes "Sale now"; a malformed
                // escape makes decode throw and the raw string is kept.
                title = URLDecoder.decode(rawTitle, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                title = rawTitle;
            }

            // Content falls back to the undecoded title string, so an entity with title
            // "Sale%20now" and no content gets content "Sale%20now".
            rawContent = rawTitle;
            try {
                rawContent = entity.getString("content");
                content = URLDecoder.decode(rawContent, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                content = rawContent;
            }

            try {
                // optBoolean returns false when the key is missing or not a boolean, so isOrder is
                // reset for each entity.
                isOrder = entity.optBoolean("isorder");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                isGoing = entity.getBoolean("isgoing");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                isLarge = entity.getBoolean("islarge");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The detail URL is read only for large pushes; other pushes keep url null from the
            // reset above.
            if (isLarge) {
                try {
                    url = entity.getString("url");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            long pushId;
            try {
                pushId = entity.getLong("id");
                id = pushId;
                lastId = pushId;
            } catch (Exception e) {
                // Without an id, 0 is recorded as pending while id and lastId keep the previous
                // push's values.
                pushId = 0;
            }

            AppState.getInstance().getPendingIds().add(pushId);

            try {
                rscUrl = entity.getString("rscurl");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                iconUrl = entity.getString("iconUrl");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayType = -1;
        }
        // 数据统计云推送
        StatReporter2.reportExtendedEvent(AppInitializer.getAppContext(), "receive", entityJson, "true", String.valueOf(pushType), String.valueOf(displayType), String.valueOf(isDirect), "com.xmpp.action.NOTIFICATION.1013181", "");
    }

    private void dispatchDisplay(String entity) {
        JSONObject entityJson;
        String title = null;
        try {
            entityJson = new JSONObject(entity);
            title = entityJson.getString("title");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Types 0 and 1 go to sendNotification; 2 and 100 take no action, 3 only logs, and -1 or
        // any other value falls through silently.
        switch (displayType) {
            case DISPLAY_NOTIFY:
            case DISPLAY_ORDERED:
                sendNotification(entity, isOrder);
                break;
            case DISPLAY_LARGE:
                break;
            case DISPLAY_SILENT: // 静默处理
                QikuLogger.debug(LOG_TAG, "silent push");
                QikuLogger.debug(LOG_TAG, "mUrl = " + url);
                QikuLogger.debug(LOG_TAG, "rscUrl = " + rscUrl);
                break;
            case SPECIAL_PUSH_TYPE:
                break;
        }
    }

    /**
     * The task copies the fields when it is created on the calling thread, so later pushes that
     * overwrite the singleton's fields do not change what it sends; entity and isOrder come in as
     * parameters for the same reason.
     */
    private void sendNotification(final String entity, final boolean isOrder) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            Bitmap bitmap;
            final String iconUrl = PushController.this.iconUrl;
            final String rscUrl = PushController.this.rscUrl;
            final String url = PushController.this.url;
            final String message = PushController.this.message;
            final String title = PushController.this.title;
            final int pushType = PushController.this.pushType;
            final int displayType = PushController.this.displayType;

            protected String checkUrl(Void... params) {
                String json = null;
                try {
                    if (!TextUtils.isEmpty(iconUrl)) {
                        // Picasso's synchronous get blocks, so it runs inside doInBackground; load
                        // failures are logged and leave bitmap null.
                        bitmap = Picasso.get().load(iconUrl).get();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Ordered pushes skip the resource check entirely, and type 18 never returns the
                // fetched body even when it is valid.
                if (rscUrl != null && !isOrder) {
                    json = HttpUtil.get(rscUrl, true);
                    if (isValidResult(json) && pushType != 18) {
                        return json;
                    }
                }

                return null;
            }

            @Override
            protected String doInBackground(Void... params) {
                return checkUrl(params);
            }

            @Override
            protected void onPostExecute(String result) {
                notifyResult(result);
            }

            protected void notifyResult(String result) {
                // The activity opens when the push is ordered, the resource check returned a body,
                // or the type is 18 or 33; for example, type 33 with an unreachable rscUrl still
                // opens with a null entityJson extra.
                if (isOrder || result != null || pushType == 18 || pushType == 33) {
                    QikuLogger.debug(LOG_TAG, "check url success, send notification");

                    // 数据统计云推送
                    StatReporter2.reportExtendedEvent(AppInitializer.getAppContext(), "show", entity, "true", String.valueOf(pushType), String.valueOf(displayType), "", "com.xmpp.action.NOTIFICATION.1013181", "");

                    Intent intent = new Intent("com.dalrira.android.NOTIFICATION_CLICK_INTENT");
                    intent.setPackage(AppInitializer.getAppContext().getPackageName());
                    intent.putExtra("message", message);
                    intent.putExtra("entity", entity);
                    intent.putExtra("url", url);
                    intent.putExtra("rscUrl", rscUrl);
                    intent.putExtra("entityJson", result);
                    intent.putExtra("title", title);
                    // setClass makes the intent explicit, so it goes straight to the show
                    // activity, with the action still set on it.
                    intent.setClass(AppInitializer.getAppContext(), QikuShowActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("push_activity", true);
                    SkipUtil.startIntentSafely(AppInitializer.getAppContext(), intent);
                    // The activity registered through setActivity, if any, is finished after the
                    // new one is started.
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    QikuLogger.error(LOG_TAG, "mPushType = " + pushType + ", jsonString = " + result + ", isOrder = "
                            + isOrder);
                    QikuLogger.error(LOG_TAG, "invalid push message, can't get valid json content");
                }
            }
        };
        task.executeOnExecutor(ExecutorUtil.jsonExecutor);
    }

    /**
     * Accepts only a non-null JSON body whose result key is present, non-null and true, and whose
     * total length exceeds 120 characters; for example, {"result":true} has 15 characters and is
     * rejected. Parse errors count as invalid.
     */
    private boolean isValidResult(String resultString) {
        try {
            if (resultString != null) {
                JSONObject json = new JSONObject(resultString);
                if (!json.isNull("result")) {
                    if (json.getBoolean("result")) {
                        if (resultString.length() > 120) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The instance is created when the JVM first initializes Holder, on the first getInstance
     * call.
     */
    static class Holder {
        private static PushController INSTANCE = new PushController();

        private Holder() {
        }
    }
}
