/*
 * Shows the outcome of an apply operation. launch puts a message and a success flag into the
 * intent extras, and onCreate sets up the layout and action bar. showResult then picks a success
 * or error icon from that flag and draws it above the message, and showAd fills the ad container
 * with one ad view. The close button only finishes the activity, and the support action mode hooks
 * do nothing.
 */
package com.dalrira.android.thememall.external.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.os.show.R;

import unnamed.ActivityLayoutUtil;
import unnamed.AdConfig;
import unnamed.AdManager2;
import unnamed.QikuLogger;
import unnamed.ActionBarHelper;

public class SuccessQikuShowActivity extends BaseShowActivity {

	private static final String TAG = "AboutQikuShowActivity";
	private static final String EXTRA_MSG_TEXT = "msg_text_content";
	private static final String EXTRA_WALLPAPER_STATUS = "apply_wallpaper_status";

	/**
	 * Both extras are read back by showResult under the same constant keys.
	 */
	public static void launch(Context context, String msg, boolean isSuccess) {
		Intent intent = new Intent();
		intent.setClass(context, SuccessQikuShowActivity.class);
		intent.putExtra(EXTRA_MSG_TEXT, msg);
		intent.putExtra(EXTRA_WALLPAPER_STATUS, isSuccess);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityLayoutUtil.setContentViewRes(this, R.layout.about_config_layout);
		ActivityLayoutUtil.showBackButtonForActivity(this);
		ActivityLayoutUtil.bindBackButton(this);
		ActivityLayoutUtil.setTitle("", this);
		ActionBarHelper.applyStatusBarPadding(getApplicationContext(), findViewById(R.id.show_actionbar));
		// This order is needed because showResult and showAd look up views that exist only after
		// the content view is set above.
		showResult();
		showAd();
	}

	private void showResult() {
		try {
			// A missing flag reads as false, so the error icon shows unless the caller passed
			// true.
			boolean isSuccess = getIntent().getBooleanExtra(EXTRA_WALLPAPER_STATUS, false);
			String msg = getIntent().getStringExtra(EXTRA_MSG_TEXT);
			QikuLogger.debug(TAG, "isSuccess = " + isSuccess + ", msg = " + msg);

			int drawableId = R.drawable.conf_error;
			if (isSuccess) {
				drawableId = R.drawable.config_success;
			}

			TextView text = (TextView)this.findViewById(R.id.config_msg);
			Drawable drawable = getResources().getDrawable(drawableId);
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// first set to its minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			text.setCompoundDrawables(null, drawable, null, null);
			text.setText(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		findViewById(R.id.exchange_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showAd() {
		ViewGroup rootLayout = (ViewGroup)findViewById(R.id.show_ad_content);
		// The container is cleared first, so a repeated call leaves a single ad view in it.
		rootLayout.removeAllViews();
		rootLayout.addView(AdManager2.getInstance().createAdView(
				this,
				AdConfig.getAdKey(AdType.WALLPAPER_SET_SUCESS)));
	}

	@Override
	public void onSupportActionModeFinished(ActionMode mode) {
	}

	@Override
	public void onSupportActionModeStarted(ActionMode mode) {
	}

	@Override
	public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
		return null;
	}
}
