/*
 * Turns an action string plus a JSON table of extras into an Intent, and either launches it or
 * returns it; it also sends the device home before finishing the app. The JSON holds "attr", three
 * column names, and "data", rows of values. indexOfAttr finds where "key", "type" and "value" sit,
 * so rows may order their fields any way. Parse errors are printed and end parsing, but the intent
 * still carries the action and any extras added so far. returnToHome uses hasPreferredLauncher to
 * decide whether to start the home screen, then finishes the app's activities after a delay.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.ServiceManager;

import com.android.internal.telephony.ITelephony;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkipUtil {

    private static final String TAG = "SkipUtil";

    /**
     * 启动intent
     */
    public static void launchActivityFromJson(Context context, String jsonContent, String action) {

        Intent intent = new Intent();
        QikuLogger.info(TAG, "startActivity action := " + action);

        intent.setAction(action);
        try {
            JSONObject jsonObj = new JSONObject(jsonContent);
            JSONArray array = null;

            {// 解析参数表头
                // Example: attr ["type","key","value"] gives type 0, key 1, value 2, so the row
                // ["Integer","count","5"] adds the int extra count = 5; org.json turns the string
                // "5" into a number for getInt.
                array = jsonObj.getJSONArray("attr");
                String attrKey = array.getString(0);
                String attrType = array.getString(1);
                String attrValue = array.getString(2);

                // A name missing from attr yields index 0, the same as a name in the first slot.
                int key = indexOfAttr("key", attrKey, attrType, attrValue);
                int type = indexOfAttr("type", attrKey, attrType, attrValue);
                int value = indexOfAttr("value", attrKey, attrType, attrValue);

                array = jsonObj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONArray data = array.getJSONArray(i);
                    String valueKey = data.getString(key);
                    String valueType = data.getString(type);
                    // Type names match case-sensitively, and a row with an unknown type is
                    // skipped. Float, Short and Byte values are narrowed by a cast, so
                    // out-of-range values wrap: 300 as Byte becomes 44.
                    if (valueType.equals("Integer")) {
                        intent.putExtra(valueKey, data.getInt(value));
                    } else if (valueType.equals("Long")) {
                        intent.putExtra(valueKey, data.getLong(value));
                    } else if (valueType.equals("String")) {
                        intent.putExtra(valueKey, data.getString(value));
                    } else if (valueType.equals("Boolean")) {
                        intent.putExtra(valueKey, data.getBoolean(value));
                    } else if (valueType.equals("Double")) {
                        intent.putExtra(valueKey, data.getDouble(value));
                    } else if (valueType.equals("Float")) {
                        intent.putExtra(valueKey, (float) data.getDouble(value));
                    } else if (valueType.equals("Short")) {
                        intent.putExtra(valueKey, (short) data.getInt(value));
                    } else if (valueType.equals("Byte")) {
                        intent.putExtra(valueKey, (byte) data.getInt(value));
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception, such as a missing "attr" or "data", a short row or a bad number,
            // stops parsing. Later rows are dropped, but the intent is still launched.
            ex.printStackTrace();
        }
        // Starting an activity from a non-Activity context needs NEW_TASK; CLEAR_TOP is added
        // along with it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startIntentSafely(context, intent);
    }

    /**
     * 根据json构建intent
     */
    public static Intent buildIntentFromJson(Context context, String jsonContent, String action,
            Object object) {

        Intent intent = new Intent();
        QikuLogger.info(TAG, "startActivity action := " + action);
        intent.setAction(action);
        try {
            JSONObject jsonObj = new JSONObject(jsonContent);
            JSONArray array = null;

            {// 解析参数表头
                array = jsonObj.getJSONArray("attr");
                String attrKey = array.getString(0);
                String attrType = array.getString(1);
                String attrValue = array.getString(2);
                int key = indexOfAttr("key", attrKey, attrType, attrValue);
                int type = indexOfAttr("type", attrKey, attrType, attrValue);
                int value = indexOfAttr("value", attrKey, attrType, attrValue);

                array = jsonObj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONArray data = array.getJSONArray(i);

                    String valueKey = data.getString(key);
                    String valueType = data.getString(type);
                    if (valueType.equals("Integer")) {
                        intent.putExtra(valueKey, data.getInt(value));
                    } else if (valueType.equals("Long")) {
                        intent.putExtra(valueKey, data.getLong(value));
                    } else if (valueType.equals("String")) {
                        intent.putExtra(valueKey, data.getString(value));
                    } else if (valueType.equals("Boolean")) {
                        intent.putExtra(valueKey, data.getBoolean(value));
                    } else if (valueType.equals("Double")) {
                        intent.putExtra(valueKey, data.getDouble(value));
                    } else if (valueType.equals("Float")) {
                        intent.putExtra(valueKey, (float) data.getDouble(value));
                    } else if (valueType.equals("Short")) {
                        intent.putExtra(valueKey, (short) data.getInt(value));
                    } else if (valueType.equals("Byte")) {
                        intent.putExtra(valueKey, (byte) data.getInt(value));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        return intent;
    }

    /**
     * Returns the position of the first entry in attrs equal to key, or 0 when key or attrs is
     * null or nothing matches.
     */
    private static int indexOfAttr(String key, String... attrs) {
        int ret = 0;
        if (key != null && attrs != null) {
            for (int i = 0; i < attrs.length; i++) {
                if (key.equals(attrs[i])) {
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * 安全的启动 页面
     */
    public static void startIntentSafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            QikuLogger.errorWithException(TAG, e);
        }
    }

    /**
     * Returns true when getPreferredActivities, limited to the launcher package named in the call,
     * reports at least one component.
     */
    public static boolean hasPreferredLauncher(Context context) {
        IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
        filter.addCategory("android.intent.category.HOME");

        List<IntentFilter> localFilters = new ArrayList<IntentFilter>();
        localFilters.add(filter);

        List<ComponentName> activities = new ArrayList<ComponentName>();
        PackageManager pm = context.getPackageManager();
        pm.getPreferredActivities(localFilters, activities, "com.dalrira.android.launcher2");

        return activities.size() > 0;
    }

    /**
     * Telephony state comes from the hidden ITelephony service. When the phone is idle and that
     * launcher already has a preferred activity, the method returns at once and finishes nothing.
     * When idle otherwise, it starts the HOME activity of the package LauncherProviderResolver
     * gives. When not idle, the home step is skipped but the delayed finish still runs.
     */
    public static void returnToHome(final Context context, final boolean... args) {
        ITelephony iphone = ITelephony.Stub.asInterface(ServiceManager
                .checkService(Context.TELEPHONY_SERVICE));
        boolean idle = DeviceUtil.isPhoneIdle(iphone);
        if (idle) {
            if (hasPreferredLauncher(context)) {
                return;
            }
            try {
                Intent homeIntent = new Intent();
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                homeIntent.setPackage(LauncherProviderResolver.getLauncherPackage());
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                context.startActivity(homeIntent);
            } catch (Exception e) {
                QikuLogger.errorWithException(TAG, e);
            }
        }

        // After 500 ms on the main thread, every activity tracked by AppActivityManager is
        // finished.
        MainThreadPoster.postDelayed(new Runnable() {

            @Override
            public void run() {
                AppActivityManager.getInstance().finishAllActivities();
                // Only the number of args matters: passing any value, true or false, skips
                // BusinessUtil.exitApp.
                if (args.length < 1) {
                    BusinessUtil.exitApp();
                }
            }
        }, 500);
    }
}
