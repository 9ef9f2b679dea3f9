/*
 * Acts as a trampoline activity with no UI. It reads the "message" query parameter from the
 * launching URI, URL-decodes it and parses it as JSON. When "isthird" is false the raw JSON goes
 * to DeeplinkController; when it is true, or when the message is empty, QikuShowActivity is
 * opened. Any exception along the way also opens QikuShowActivity. The finally block always
 * finishes this activity, and a null URI simply finishes it without starting anything.
 */
package com.dalrira.android.thememall.external.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.collection.LongSparseArray;

import com.dalrira.android.thememall.main.QikuShowActivity;

import java.net.URLDecoder;
import java.util.HashSet;

import org.json.JSONObject;

import unnamed.SkipUtil;
import unnamed.DeeplinkController;

/**推送消息跳转页面*/
public class QikuCommunitiesMsgActivity extends Activity {

    private Context context;
    /**
     * Resolves to this class's simple name at runtime and is used only for log lines.
     */
    private final String tag = getClass().getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        try{
          Uri uri = getIntent().getData();
            if (uri != null) {
                    // A missing query parameter passes null to URLDecoder.decode, which throws and
                    // lands in the catch block, so the user still reaches QikuShowActivity.
                    String msg = URLDecoder.decode(uri.getQueryParameter("message")).trim();
                    if (msg != null && !msg.equals("")) {
                        JSONObject jsonObject = new JSONObject(msg);
                        // Both "isthird" and "source" must be present even on the deeplink path,
                        // because getBoolean and getString throw on missing keys and send control
                        // to the fallback.
                        boolean isThird = jsonObject.getBoolean("isthird");
                        String source = jsonObject.getString("source");
                        if (!isThird) {
                            /**推送跳转主要模块*/
                            DeeplinkController deeplinkController = new DeeplinkController(context,msg);
                            deeplinkController.handleDeeplink();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(context, QikuShowActivity.class);
                            // NEW_TASK is needed because the intent is started from the
                            // application context rather than from an activity; CLEAR_TOP reuses
                            // an existing QikuShowActivity in the task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The third-party branch passes the whole decoded JSON and its source
                            // along, for QikuShowActivity to handle.
                            intent.putExtra("rec_message", msg);
                            intent.putExtra("source", source);
                            SkipUtil.startIntentSafely(context, intent);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, QikuShowActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        SkipUtil.startIntentSafely(context, intent);
                    }
                    Log.d(tag, "msg = " + msg + ";TAG= " + tag + ";");

            }
        }catch (Exception e){
            Intent intent = new Intent();
            intent.setClass(context, QikuShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            SkipUtil.startIntentSafely(context, intent);
            Log.d(tag, "Exception e = " + e.getMessage());
        }finally {
            // Runs on every path, including success and exceptions, so this activity never stays
            // on screen.
            finish();
        }

    }
    public LongSparseArray<Parcelable> createParcelableSparseArray() {
        return new LongSparseArray<Parcelable>();
    }
    public HashSet<Long> createLongSet() {
        return new HashSet<Long>();
    }
}
