/*
 * Tells the user that a theme trial has expired and lets them choose where to go next. onCreate
 * reads "rid" and "rname" from the launching intent, posts a bubble notification, shows a modal
 * dialog, then creates and registers a TrialExpireHelper and reports a stat. Both dialog buttons
 * reopen QikuShowActivity and finish this activity; only the negative button forwards rid and
 * rname. Releasing the back key calls themeHelper.handleBackKey(0) and finishes. onDestroy
 * dismisses the dialog and unregisters the helper, so it depends on onCreate having created that
 * helper.
 */
package com.dalrira.android.thememall.external.charge;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.main.QikuShowActivity;
import com.dalrira.os.show.R;

import unnamed.BubbleTipNotifier;
import unnamed.SkipUtil;
import unnamed.StatReporter2;
import unnamed.TrialDebug;
import unnamed.TrialExpireHelper;

public class TrialExpireActivity extends Activity {
	private static final String TAG = "TrialExpireActivity";
	/**
	 * Read from the "rid" extra, 0 when absent; only the negative button forwards it.
	 */
	private long rid;
	/**
	 * May be null when the launching intent has no "rname" extra.
	 */
	private String rname;
	private QKAlertDialog dialog;
	private TrialExpireHelper themeHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "TrialExpireActivity.onCreate");
		// Extras are read first so rid and rname hold their final values before any dialog button
		// can read them.
		readIntentExtras();
		showTrialNotification(this);
		showTrialDialog();

		// The helper is created after the dialog is shown. The back-key listener only uses it on a
		// key event, and such an event can only arrive after onCreate has returned.
		themeHelper = new TrialExpireHelper(this, 0);
		themeHelper.register();
		StatReporter2.reportDownloadState(this, "trial_expired", 0L, 2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The isShowing check skips a dialog that a button or the back key has already closed;
		// dismissing here keeps the dialog from outliving the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		// Pairs with register() in onCreate.
		themeHelper.unregister();
	}

	private void showTrialDialog() {
		boolean debugEnabled = TrialDebug.debugEnabled;
		dialog = new QKAlertDialog.Builder(this).setTitle("温馨提示")
				.setMessage("主题试用已到期,是否继续？")
				.setPositiveButton(R.string.trial_expire_prompt_dialog_try_another,
						new DialogInterface.OnClickListener() {
							// Reports 1 for this choice and opens the main screen with no extras.
							public void onClick(DialogInterface dialog, int which) {
								Log.d(TAG, "on positive click -> go home page");
								StatReporter2.reportCountEvent(TrialExpireActivity.this, "trial_expired_dialog_operate", 1);
								Intent intent = new Intent(TrialExpireActivity.this, QikuShowActivity.class);
								// With NEW_TASK and CLEAR_TOP, any activities above an existing
								// QikuShowActivity in its task are cleared instead of a new copy
								// being stacked on top.
								intent.setFlags(
										Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								SkipUtil.startIntentSafely(TrialExpireActivity.this, intent);
								finish();
							}
						}).setNegativeButton(R.string.trial_expire_prompt_dialog_try_again,
						new DialogInterface.OnClickListener() {
							// Reports 0 for this choice and passes rid and rname on so the main
							// screen can go on to that theme.
							public void onClick(DialogInterface dialog, int which) {
								Log.d(TAG, "on negative click ->go on detail");
								StatReporter2.reportCountEvent(TrialExpireActivity.this, "trial_expired_dialog_operate", 0);
								Intent intent = new Intent();
								intent.setClass(TrialExpireActivity.this, QikuShowActivity.class);
								intent.putExtra("rid", TrialExpireActivity.this.rid);
								intent.putExtra("rname", TrialExpireActivity.this.rname);
								intent.setFlags(
										Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								SkipUtil.startIntentSafely(TrialExpireActivity.this, intent);
								finish();
							}
						})
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
						// Acts only on ACTION_UP, so one press, which sends a DOWN and an UP
						// event, triggers handleBackKey once. Returning false leaves the dialog's
						// default back handling in place.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
								Log.d(TAG, "mDialog KEYCODE_BACK WILL RESTORE TO DEFAULT THEME");
								themeHelper.handleBackKey(0);
								finish();
							}
						}
						return false;
					}
            	}).create();

		if (dialog.getWindow() != null)
			dialog.getWindow().setGravity(Gravity.CENTER);

		// The dialog cannot be dismissed by tapping outside, so it closes only through a button or
		// the back key.
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();
		StatReporter2.reportIntEvent(this, "trial_expired_dialog_show", 1);
		Log.d(TAG, "[FUNCTION]:promptDialog() SHOW DIALOG!");
	}

	/**
	 * Post a notification like "主题试用已到期".
	 */
	private void showTrialNotification(Context context) {
		// The notification ID is this instance's hashCode, so it is not a fixed constant.
		BubbleTipNotifier notifier = new BubbleTipNotifier(context, /*ID*/hashCode());
		notifier.setIconWithNumber(R.drawable.theme_icon_svg, null);
		notifier.setTitle("主题试用已到期!");
		notifier.setContentText("请重新观看激励视频或付费购买~~");
		notifier.setAutoCancel(true);
		notifier.setOnlyAlertOnce(false);
		// Tapping the notification starts the launch intent of the "com.dalrira.os.show" package.
		// FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 take on this
		// intent's extras.
		PendingIntent restartIntent = PendingIntent.getActivity(context, 0,
				context.getPackageManager().getLaunchIntentForPackage("com.dalrira.os.show"),
				PendingIntent.FLAG_UPDATE_CURRENT);
		notifier.setClickAction(restartIntent);
	}

	private void readIntentExtras() {
		Intent intent = this.getIntent();
		rid = intent.getLongExtra("rid", 0L);
		rname = intent.getStringExtra("rname");
	}
}
