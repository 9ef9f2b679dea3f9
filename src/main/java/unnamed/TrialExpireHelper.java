/*
 * Restores the default theme when a trial has expired and the user leaves the screen. While
 * registered, restoreReceiver listens for the broadcast sent when system dialogs close, reports
 * the broadcast's reason, then calls setToDefaultTheme. handleBackKey does the same for the back
 * key. The restore task runs only when PersistManager's available flag is set.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.dalrira.android.thememall.theme.task.Restore2DefaultTask;

public class TrialExpireHelper {

    private static final String TAG = "TrialExpireHelper";

    private int where;
    private Context context;

    public TrialExpireHelper (Context context, int where) {
        this.context = context;
        this.where = where;
    }

    /**
     * Pair with unregister on the same context. Unregistering a receiver that was never registered
     * throws IllegalArgumentException.
     */
    public void register() {
        context.registerReceiver(restoreReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
    }

    public void unregister() {
        context.unregisterReceiver(restoreReceiver);
    }

    /**
     * Reports with the where value passed here, not the one given to the constructor.
     */
    public void handleBackKey(int where) {
        StatReporter2.reportTypedEvent(context, "trial_expired_restore_reason", "backkey", where);
        setToDefaultTheme();
    }

    private final BroadcastReceiver restoreReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                    boolean isAvailable = PersistManager.getInstance().isAvailable();
                    Log.e(TAG, "##BaseActivity mRestoreReceiver" + PersistManager.getInstance().isAvailable() + ";reason=" + reason + ";TrialExpireHelper.this.mWhere=" + TrialExpireHelper.this.where+";result="+isAvailable);
                    // Here the flag gates only the report. setToDefaultTheme checks it again, so
                    // no restore runs while it is false.
                    if (isAvailable) {
                        StatReporter2.reportTypedEvent(TrialExpireHelper.this.context, "trial_expired_restore_reason", reason, TrialExpireHelper.this.where);

                    }
                TrialExpireHelper.this.setToDefaultTheme();
            }
        }
    };

    public void setToDefaultTheme () {
        boolean isAvailable = PersistManager.getInstance().isAvailable();
        Log.e(TAG, "##BaseActivity setToDefaultTheme result=" + isAvailable);
        if(isAvailable) {
            try {
                // Restore2DefaultTask runs on the shared cached executor. If it fails to start,
                // the error is logged and swallowed.
                new Restore2DefaultTask(context, 0).executeOnExecutor(ExecutorUtil.cachedExecutor,new Void[0]);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "##BaseActivity setToDefaultTheme Exception=" + e);
            }
        }
    }
}
