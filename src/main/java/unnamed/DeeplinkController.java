package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dalrira.android.thememall.bean.entry.FontEntryEx;
import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.android.thememall.font.OnlineFontPreview;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.dalrira.android.thememall.theme.ui.OnlineThemeDetailActivity;
import com.dalrira.android.thememall.wallpaper.view.OnlineDynamicWallpaperPreview;
import com.dalrira.android.thememall.wallpaper.view.OnlineLargeWallpaperPreview;
import com.dalrira.android.thememall.wallpaper.view.OnlineLockScreenPreviewActivity;

import org.json.JSONObject;

public class DeeplinkController {
    private final String logTag = "DeeplinkController";
    public Context context = null;
    public String payload;
    public JSONObject parsedJson;

    @Deprecated
    private static final int DEFAULT_WALLPAPER_TYPE = 48;

    public DeeplinkController(Context context, String payload) {
        this.context = context;
        this.payload = payload;
    }

    public void handleDeeplink() {
        try {
            parsedJson = new JSONObject(payload);
            StatReporter2.reportPairEvent(context, "deeplink_received_parameter", payload);
            if (null != parsedJson) {
                DeeplinkParams params = new DeeplinkParams();
                params.setPushType(parsedJson.getInt("pushtype")).setRscUrl(parsedJson.optString("rscurl")).setThird(parsedJson.getBoolean("isthird"));
                Log.e(logTag, "result = " + params.getRscUrl());
                loadAndOpenDetail (params);
            } else {
                Log.e(logTag, "ProcessEntityInfo JSONObject is null!");
            }
        } catch (Exception e) {
            Log.e(logTag, "ProcessEntityInfo Exception e" + e);
        }
    }

    private void loadAndOpenDetail(final DeeplinkParams params) {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] objects) {
                return fetchDetailJson((Void[]) objects);
            }

            protected String fetchDetailJson(Void... params1) {
                String jsonString = null;
                if (params.getRscUrl() != null) {
                    jsonString = HttpUtil.get(params.getRscUrl(), true);
                    if (!isValidResult(jsonString))
                        jsonString = null;
                }

                return jsonString;
            }

            @Override
            protected void onPostExecute(Object o) {
                openDetailPage((String)o);
            }

            protected void openDetailPage(String jsonString) {
                try {
                    if (null == jsonString && params.getPushType() != 33) {
                        Log.e(logTag, "proccessDetail AsyncTask onPostExecute jsonString == null!");
                        Intent startingIntent = new Intent(context, ThememallHomeActivity.class);
                        context.startActivity(startingIntent);
                        return;
                    }
                    final int innerType = params.getPushType();
                    switch (innerType) {
                    case 0:
                        ThemeEntry data0 = PushDataParser.parseThemeEntry(jsonString);
                        AppState.getInstance().getPendingIds().remove(data0.getId());
                        Intent intent0 = new Intent();
                        intent0.setClass(context, OnlineThemeDetailActivity.class);
                        intent0.putExtra("rid", data0.getRid());
                        intent0.putExtra("rname", BusinessUtil.chooseUrl(data0.getName(), data0.getEnname()));
                        intent0.setFlags(335544320);
                        if(params.isThird()){
                            startRedirectActivity(context, intent0);
                        }else{
                            SkipUtil.startIntentSafely(context, intent0);
                        }
                        return;
                    case 13:
                        LockScreenEntry data01 = PushDataParser.parseLockScreenDetails(jsonString);
                        AppState.getInstance().getPendingIds().remove(data01.getId());
                        Intent intent01 = new Intent();
                        intent01.setClass(context, OnlineDynamicWallpaperPreview.class);
                        intent01.putExtra("rid", data01.getId());
                        intent01.putExtra("rname", BusinessUtil.chooseUrl(data01.getName(), data01.getEnname()));
                        intent01.setFlags(335544320);
                        if(params.isThird()){
                            startRedirectActivity(context, intent01);
                        }else{
                            SkipUtil.startIntentSafely(context, intent01);
                        }
                        return;
                    case 3:
                        WallpaperEntry data02 = PushDataParser.parseWallpaperEntry(jsonString);
                        AppState.getInstance().getPendingIds().remove(data02.id);
                        SingletonRegistry.getWallpaperPresenter().getWallpaperEntries().clear();
                        SingletonRegistry.getWallpaperPresenter().getWallpaperEntries().add(data02);
                        Intent intent02 = new Intent(context, OnlineLargeWallpaperPreview.class);
                        intent02.putExtra("wallpaper_position", 0);
                        intent02.putExtra("wallpaper_type_key", DEFAULT_WALLPAPER_TYPE);
                        intent02.setFlags(335544320);
                        if(params.isThird()){
                            startRedirectActivity(context, intent02);
                        }else{
                            SkipUtil.startIntentSafely(context, intent02);
                        }
                        return;
                    case 5:
                        FontEntryEx data03 = PushDataParser.parseFontEntry(jsonString);
                        AppState.getInstance().getPendingIds().remove(data03.getId());
                        Intent intent03 = new Intent();
                        intent03.setClass(context, OnlineFontPreview.class);
                        intent03.putExtra("rid", data03.getId());
                        intent03.putExtra("rname", data03.getName());
                        intent03.setFlags(335544320);
                        if(params.isThird()){
                            startRedirectActivity(context, intent03);
                        }else{
                            SkipUtil.startIntentSafely(context, intent03);
                        }
                        return;
                    case 6:
                        LockScreenEntry data04 = PushDataParser.parseLockScreenEntry(jsonString);
                        AppState.getInstance().getPendingIds().remove(data04.getId());
                        Intent intent04 = new Intent();
                        intent04.setClass(context, OnlineLockScreenPreviewActivity.class);
                        intent04.putExtra("rid", data04.getId());
                        intent04.putExtra("rname", BusinessUtil.chooseUrl(data04.getName(), data04.getEnname()));
                        intent04.setFlags(335544320);
                        if(params.isThird()){
                            startRedirectActivity(context, intent04);
                        }else{
                            SkipUtil.startIntentSafely(context, intent04);
                        }
                        return;
                    case 4: {
                        Intent intent1 = new Intent(context, ThememallHomeActivity.class);
                        intent1.putExtra("flag", 4);
                        intent1.setFlags(335544320);
                        SkipUtil.startIntentSafely(context, intent1);
                        return;
                    }
                    case 33:
                        String activityJson = parsedJson.getString("extra");
                        if (TextUtils.isEmpty(activityJson)) {
                            return;
                        }
                        SkipUtil.launchActivityFromJson(context, activityJson, "qiku.intent.action.banner.activity");
                        return;
                    default:
                        return;
                    }
                } catch (Exception ex2) {
                    Log.e(logTag, "openDetailPage Exception", ex2);
                }
            }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor, (Object[])new Void[0]);
    }


    private boolean isValidResult(String jsonResult) {
        if (jsonResult != null) {
            try {
                JSONObject json = new JSONObject(jsonResult);
                return (!json.isNull("result") && (json.getBoolean("result") && (jsonResult.length() > 120)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    private void startRedirectActivity(Context ctx, Intent targetIntent) {
        Intent redirectIntent = new Intent(ctx, ThememallHomeActivity.class);
        redirectIntent.setFlags(335544320);
        redirectIntent.putExtra("redirect", true);
        redirectIntent.putExtra("targetIntent", targetIntent);
        ctx.startActivity(redirectIntent);
    }

}
