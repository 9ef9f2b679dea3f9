/*
 * Shows a push message that arrives by intent. On creation it registers itself with the
 * PushController and reads the "sourceType" extra. Only when that extra equals "push_operation"
 * does it go on: it reads the message id, task id and data extras, clears the JSON data cache,
 * strips one pair of surrounding quotes from the data and passes the data to
 * PushController.handleMessage. It then records a show event for the task and message. Setting
 * testMode forces that branch and replaces the incoming data with built-in data.
 */
package com.dalrira.android.thememall.external.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import unnamed.CacheCleaner;
import unnamed.PushController;
import unnamed.RecordUtil;

public class XmppPushReceiveActivity extends Activity implements View.OnClickListener {
    private final String logTag = "XmppPushReceiveActivity";

    private Context context;
    private String sourceType;
    private long taskId;
    private String msgId;
    private boolean testMode = false;                        // 为 true 时使用内置的测试数据



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered with the controller before any message is handled, so the
        // controller already holds it when handleMessage runs below.
        PushController.getInstance().setActivity(this);
        context = getApplicationContext();

        Intent from = getIntent();
        sourceType = from.getStringExtra("sourceType");
        Log.d(logTag, "from=" + sourceType);

        if (testMode) {
            sourceType = "push_operation";
        }

        if ("push_operation".equals(sourceType)) {
            Log.d(logTag, "接收到Action回调=" + from);
            // When the intent has no "isAdOnOpen" extra, this defaults to 1; here the value is
            // only logged.
            int showAd = from.getIntExtra("isAdOnOpen", 1);
            msgId = from.getStringExtra("msgid");
            // When the intent has no "taskid" extra, this defaults to 0, and that 0 is what the
            // record event receives.
            taskId = from.getLongExtra("taskid", 0);
            String data = from.getStringExtra("data");
            if (testMode) {
                data = "\"{\"isdirect\":true,\"entity\":{\"pushtype\":5,\"isorder\":false,\"pushDisplayType\":0,\"isshow\":true,\"title\":\"\\u5b57\\u4f53\\u8be6\\u60c51\",\"content\":\"\\u6d4b\\u8bd5-\\u5b57\\u4f53\\u8be6\\u60c5\",\"isgoing\":true,\"islarge\":true,\"url\":0,\"rscurl\":\"http://api.themes.example/fontdetail?type=5&id=3383216278&channel=0&width=1080&height=1920&kernelCode=6&versionCode=56&protocolCode=4&language=zh-CN\",\"id\":\"3711178701\"}}\"";
            }
            Log.d(logTag, "showAd=" + showAd);
            Log.d(logTag, "msgid=" + msgId);
            Log.d(logTag, "data=" + data);
            CacheCleaner.clearJsonDataCache(true);
            // One pair of wrapping double quotes is removed, so "\"{...}\"" becomes "{...}". The
            // data must be longer than 2, so a lone "\"\"" is left as it is, and null passes
            // through to handleMessage unchanged.
            if (data != null && data.length() > 2 && data.startsWith("\"") && data.endsWith("\"")) {
                data = data.substring(1, data.length() - 1);
            }
            Log.d(logTag, "after data=" + data);
           PushController.getInstance().handleMessage(data);
            RecordUtil.mallRecordEvent(context, taskId, msgId, "event_show_XmppPushReceiveActivity", "1", "");
        }
    }


    @Override
    public void onClick(View v) {
    }

}
