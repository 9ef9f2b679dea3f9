/*
 * Runs a scheduled job that, when PersistManager reports an expired trial, starts a chain of
 * components that ends on the expiry dialog. onStartJob starts BgStartBlankActivity in a new task.
 * That activity only starts TrialResetIntentService and finishes itself. On its worker thread the
 * service checks expiry again, sets PersistManager available, and starts TrialExpireActivity with
 * the rid and name of the stored theme entry. The job reports itself finished before onStartJob
 * returns.
 */
package com.dalrira.android.thememall.external.charge;

import android.app.Activity;
import android.app.IntentService;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalrira.android.thememall.bean.entry.ThemeEntry;

import unnamed.BusinessUtil;
import unnamed.PersistManager;
import unnamed.QikuLogger;

public class TrialJobService extends JobService {
	private static final String TAG = "TrialJobService";

	@Override
	public void onCreate() {
		super.onCreate();
		QikuLogger.debug(TAG, "TrialJobService.onCreate");
	}

	@Override
	public boolean onStartJob(final JobParameters params) {
		QikuLogger.debug(TAG, "onStartJob " + params.getJobId());
		if (PersistManager.getInstance().isExpired()) {
			Intent intent = new Intent(getApplicationContext(), BgStartBlankActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		// Passing false asks not to reschedule; the job's only work is starting an activity, which
		// has already happened.
		jobFinished(params, false);
		return true;
	}

	@Override
	public boolean onStopJob(final JobParameters params) {
		// Returning false means a job stopped by the system is not retried.
		return false;
	}

	public static class BgStartBlankActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// startService can throw an IllegalStateException when the app is not allowed to start
			// services. The catch logs the error, and finally closes the activity either way.
			try {
				startService(new Intent(getApplicationContext(), TrialResetIntentService.class));
				QikuLogger.debug(TAG, "start TrialResetIntentService in BgStartBlankActivity.onCreate");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				finish();
			}
		}
	}

	public static class TrialResetIntentService extends IntentService {

		public TrialResetIntentService() {
			super("TrialReset");
		}

		@Override
		protected void onHandleIntent(Intent intent) {
			Log.d(TAG, "onHandleIntent, intent = " + intent);

			// Expiry is checked again because the state may have changed between the job and this
			// service running.
			if (PersistManager.getInstance().isExpired()) {
				Context context = getApplicationContext();
				PersistManager.getInstance().setAvailable(true);
				final ThemeEntry entry = PersistManager.getInstance().loadJobInfo().getThemeEntry();
				// A null entry yields rid 0 and an empty string for both names passed to
				// chooseUrl.
				startActivity(new Intent().setClass(context, TrialExpireActivity.class)
						.putExtra("rid", entry == null ? 0L : entry.getRid())
						.putExtra("rname", BusinessUtil.chooseUrl(entry == null ? "" : entry.getName() , entry == null ? "" : entry.getEnname()))
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
	}
}
