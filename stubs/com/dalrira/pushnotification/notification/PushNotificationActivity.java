// Stand-in for the push SDK's click activity: runs the tapped notification's operation, then closes.
package com.dalrira.pushnotification.notification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalrira.pushnotification.model.NotificationOperation;

public class PushNotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationOperation operation = (NotificationOperation) getIntent().getSerializableExtra("data");
        Intent target = operation == null ? null : targetOf(operation);
        if (target != null) {
            target.putExtra("sourceType", "push_operation");
            target.putExtra("isAdOnOpen", operation.getAdOnOpen());
            target.putExtra("msgid", operation.getMsgId());
            target.putExtra("taskid", operation.getTaskId());
            target.putExtra("data", operation.getContentId());
            try {
                if (operation.getOpenType() == 3) {
                    sendBroadcast(target);
                } else {
                    startActivity(target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    private Intent targetOf(NotificationOperation operation) {
        switch (operation.getOpenType()) {
            case 1:
                return getPackageManager().getLaunchIntentForPackage(operation.getPackageName());
            case 2:
            case 3:
                return new Intent(operation.getAction()).setPackage(operation.getPackageName());
            case 4:
                return new Intent(Intent.ACTION_VIEW, Uri.parse(operation.getUrl()));
            default:
                return getPackageManager().getLaunchIntentForPackage(getPackageName());
        }
    }
}
