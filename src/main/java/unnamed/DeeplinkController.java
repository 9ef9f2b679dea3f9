/*
 * Turns a JSON deep-link payload into an opened screen. handleDeeplink parses the payload into a
 * DeeplinkParams holding the push type, resource URL and third-party flag, then passes it to
 * loadAndOpenDetail. That method runs an AsyncTask on ExecutorUtil.jsonExecutor. Its background
 * step fetches the resource URL and keeps the body only if isValidResult accepts it. Its
 * main-thread step parses the body according to the push type and starts the matching preview
 * Activity, routing through startRedirectActivity when the third-party flag is set. parsedJson is
 * set by handleDeeplink and read again later by the push-type-33 branch.
 */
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
    /**
     * Raw JSON text from the constructor; handleDeeplink parses it and also reports it unchanged
     * as a stat event.
     */
    public String payload;
    /**
     * Set only by handleDeeplink before the async load starts; the push-type-33 branch later reads
     * its "extra" string from here, not from the fetched body.
     */
    public JSONObject parsedJson;

    /**
     * Sent as the wallpaper_type_key extra in the push-type-3 branch.
     */
    @Deprecated
    private static final int DEFAULT_WALLPAPER_TYPE = 48;

    /**
     * Only stores the arguments; nothing is parsed until handleDeeplink runs. The context is used
     * later from onPostExecute to start activities, so it must still be usable when the fetch
     * finishes.
     */
    public DeeplinkController(Context context, String payload) {
        this.context = context;
        this.payload = payload;
    }

    /**
     * Any exception here, such as malformed JSON or a missing "pushtype" or "isthird" key, is only
     * logged, and no screen opens.
     */
    public void handleDeeplink() {
        try {
            parsedJson = new JSONObject(payload);
            // The stat event is sent only after the JSONObject constructor succeeds, so a payload
            // that cannot be parsed is never reported.
            StatReporter2.reportPairEvent(context, "deeplink_received_parameter", payload);
            if (null != parsedJson) {
                DeeplinkParams params = new DeeplinkParams();
                // pushtype and isthird use getInt and getBoolean, which throw when the key is
                // absent or cannot be converted. rscurl uses optString, which yields an empty
                // string rather than null when the key is absent.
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

    /**
     * Fetches the detail JSON off the main thread and opens the screen on the main thread. The raw
     * anonymous AsyncTask captures params and the outer context, and its two helper methods hold
     * the typed logic behind the Object-typed overrides.
     */
    private void loadAndOpenDetail(final DeeplinkParams params) {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] objects) {
                // The executor is given an empty Void array, so this cast succeeds; params1 is
                // never read.
                return fetchDetailJson((Void[]) objects);
            }

            protected String fetchDetailJson(Void... params1) {
                String jsonString = null;
                // With a null URL the result stays null, and onPostExecute then opens the home
                // screen unless the push type is 33.
                if (params.getRscUrl() != null) {
                    jsonString = HttpUtil.get(params.getRscUrl(), true);
                    // A body that fails isValidResult is dropped, so onPostExecute sees null
                    // exactly as if the request had failed.
                    if (!isValidResult(jsonString))
                        jsonString = null;
                }

                return jsonString;
            }

            @Override
            protected void onPostExecute(Object o) {
                // The cast holds because doInBackground only ever returns a String or null.
                openDetailPage((String)o);
            }

            protected void openDetailPage(String jsonString) {
                try {
                    // Push type 33 takes its data from parsedJson instead of the fetched body, so
                    // it is exempt from this fallback. Every other type with no body opens
                    // ThememallHomeActivity and stops.
                    if (null == jsonString && params.getPushType() != 33) {
                        Log.e(logTag, "proccessDetail AsyncTask onPostExecute jsonString == null!");
                        Intent startingIntent = new Intent(context, ThememallHomeActivity.class);
                        context.startActivity(startingIntent);
                        return;
                    }
                    // Most branches parse the body with their own PushDataParser method, drop the
                    // item's id from AppState's pending ids and start a preview. Types 4 and 33
                    // skip parsing, and any unlisted type does nothing.
                    final int innerType = params.getPushType();
                    switch (innerType) {
                    case 0:
                        ThemeEntry theme = PushDataParser.parseThemeEntry(jsonString);
                        // The id is removed before the launch, so it is cleared from the shared
                        // pending set even when the launch is redirected or fails.
                        AppState.getInstance().getPendingIds().remove(theme.getId());
                        Intent themeIntent = new Intent();
                        themeIntent.setClass(context, OnlineThemeDetailActivity.class);
                        themeIntent.putExtra("rid", theme.getRid());
                        themeIntent.putExtra("rname", BusinessUtil.chooseUrl(theme.getName(), theme.getEnname()));
                        // NEW_TASK is needed to start an Activity from a non-Activity context.
                        // CLEAR_TOP brings an existing instance forward by finishing the
                        // activities above it.
                        themeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // For third-party links the home screen receives this Intent as its
                        // targetIntent extra; otherwise SkipUtil starts the Intent directly.
                        if(params.isThird()){
                            startRedirectActivity(context, themeIntent);
                        }else{
                            SkipUtil.startIntentSafely(context, themeIntent);
                        }
                        return;
                    case 13:
                        // Type 13 parses with parseLockScreenDetails and opens the dynamic
                        // wallpaper preview, while type 6 uses parseLockScreenEntry and the
                        // lock-screen preview.
                        LockScreenEntry liveWallpaper = PushDataParser.parseLockScreenDetails(jsonString);
                        AppState.getInstance().getPendingIds().remove(liveWallpaper.getId());
                        Intent liveWallpaperIntent = new Intent();
                        liveWallpaperIntent.setClass(context, OnlineDynamicWallpaperPreview.class);
                        // This branch passes the entry's getId as rid, whereas the theme branch
                        // passes getRid.
                        liveWallpaperIntent.putExtra("rid", liveWallpaper.getId());
                        liveWallpaperIntent.putExtra("rname", BusinessUtil.chooseUrl(liveWallpaper.getName(), liveWallpaper.getEnname()));
                        liveWallpaperIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if(params.isThird()){
                            startRedirectActivity(context, liveWallpaperIntent);
                        }else{
                            SkipUtil.startIntentSafely(context, liveWallpaperIntent);
                        }
                        return;
                    case 3:
                        WallpaperEntry wallpaper = PushDataParser.parseWallpaperEntry(jsonString);
                        AppState.getInstance().getPendingIds().remove(wallpaper.id);
                        // The shared wallpaper presenter's list is replaced by this single entry.
                        // That entry sits at index 0, which matches the wallpaper_position extra
                        // below.
                        SingletonRegistry.getWallpaperPresenter().getWallpaperEntries().clear();
                        SingletonRegistry.getWallpaperPresenter().getWallpaperEntries().add(wallpaper);
                        Intent wallpaperIntent = new Intent(context, OnlineLargeWallpaperPreview.class);
                        wallpaperIntent.putExtra("wallpaper_position", 0);
                        wallpaperIntent.putExtra("wallpaper_type_key", DEFAULT_WALLPAPER_TYPE);
                        wallpaperIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if(params.isThird()){
                            startRedirectActivity(context, wallpaperIntent);
                        }else{
                            SkipUtil.startIntentSafely(context, wallpaperIntent);
                        }
                        return;
                    case 5:
                        FontEntryEx font = PushDataParser.parseFontEntry(jsonString);
                        AppState.getInstance().getPendingIds().remove(font.getId());
                        Intent fontIntent = new Intent();
                        fontIntent.setClass(context, OnlineFontPreview.class);
                        fontIntent.putExtra("rid", font.getId());
                        // Fonts pass getName directly instead of choosing with
                        // BusinessUtil.chooseUrl.
                        fontIntent.putExtra("rname", font.getName());
                        fontIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if(params.isThird()){
                            startRedirectActivity(context, fontIntent);
                        }else{
                            SkipUtil.startIntentSafely(context, fontIntent);
                        }
                        return;
                    case 6:
                        LockScreenEntry lockScreen = PushDataParser.parseLockScreenEntry(jsonString);
                        AppState.getInstance().getPendingIds().remove(lockScreen.getId());
                        Intent lockScreenIntent = new Intent();
                        lockScreenIntent.setClass(context, OnlineLockScreenPreviewActivity.class);
                        lockScreenIntent.putExtra("rid", lockScreen.getId());
                        lockScreenIntent.putExtra("rname", BusinessUtil.chooseUrl(lockScreen.getName(), lockScreen.getEnname()));
                        lockScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if(params.isThird()){
                            startRedirectActivity(context, lockScreenIntent);
                        }else{
                            SkipUtil.startIntentSafely(context, lockScreenIntent);
                        }
                        return;
                    // Type 4 needs no parsing and ignores the third-party flag, but it still
                    // depends on the fetch. With a null body, the earlier fallback opens the home
                    // screen without the flag extra.
                    case 4: {
                        Intent homeIntent = new Intent(context, ThememallHomeActivity.class);
                        homeIntent.putExtra("flag", 4);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        SkipUtil.startIntentSafely(context, homeIntent);
                        return;
                    }
                    case 33:
                        // getString throws when "extra" is missing, and the catch below logs that.
                        String activityJson = parsedJson.getString("extra");
                        // An empty extra string ends handling without opening anything.
                        if (TextUtils.isEmpty(activityJson)) {
                            return;
                        }
                        SkipUtil.launchActivityFromJson(context, activityJson, "qiku.intent.action.banner.activity");
                        return;
                    default:
                        return;
                    }
                } catch (Exception e) {
                    // Failures from parsing or launching in any branch end here: they are logged
                    // and no screen opens.
                    Log.e(logTag, "openDetailPage Exception", e);
                }
            }
        }.executeOnExecutor(ExecutorUtil.jsonExecutor, (Object[])new Void[0]);
    }


    /**
     * Accepts a body only if it parses as a JSON object whose "result" is present, non-null and
     * true, and whose raw text is longer than 120 characters. For example, {"result":true} passes
     * the first checks but fails the length test. A parse error, or a result that getBoolean
     * cannot convert, also returns false.
     */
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

    /**
     * Starts ThememallHomeActivity with redirect=true and the real Intent in the Parcelable extra
     * targetIntent. This calls ctx.startActivity directly, so any exception it throws reaches
     * openDetailPage's handler.
     */
    private void startRedirectActivity(Context ctx, Intent targetIntent) {
        Intent redirectIntent = new Intent(ctx, ThememallHomeActivity.class);
        redirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        redirectIntent.putExtra("redirect", true);
        redirectIntent.putExtra("targetIntent", targetIntent);
        ctx.startActivity(redirectIntent);
    }

}
