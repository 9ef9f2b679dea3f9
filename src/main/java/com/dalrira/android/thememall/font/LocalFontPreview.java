/*
 * Shows one locally installed font, picked by the "local_index" intent extra from the font model's
 * local list, and lets the user apply or delete it. onCreate runs initValues to load the item, the
 * system configuration and the font-size names and values from the settings package, then
 * initViews to wire the preview text, the apply and delete buttons and the font-scale radio list.
 * Applying runs a background task that resolves and checks the font's MD5, sets or resets the font
 * and persists a changed font scale. It reboots only when a new font was set. Deleting goes
 * through showDeleteConfirm and deleteCurrentFont, after which refreshCurrentItem shows a
 * neighbouring font or finishes. fontScale is shared between the radio list, the preview sizes and
 * the apply task.
 */
package com.dalrira.android.thememall.font;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.bean.entry.FontEntryEx;
import com.dalrira.android.thememall.bean.entry.LocalFontItem;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.common.view.AsyncDialogTask;
import com.dalrira.android.thememall.common.view.ProgressRippleTextView;
import com.dalrira.os.show.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import unnamed.ActionBarHelper;
import unnamed.SkipUtil;
import unnamed.ActivityLayoutUtil;
import unnamed.AppInitializer;
import unnamed.LogFileHelper;
import unnamed.ExecutorUtil;
import unnamed.FontDataParser;
import unnamed.FontUtil;
import unnamed.QikuLogger;
import unnamed.SingletonRegistry;
import unnamed.MainThreadPoster;
import unnamed.Md5CacheHelper;
import unnamed.Md5Util;
import unnamed.StaticsUploader;
import unnamed.StatReporter2;
import unnamed.ToastUtil;
import unnamed.VerifyConfig;

public class LocalFontPreview extends BaseShowActivity {
	private static final String TAG = "FontPreview";
	/**
	 * Font being previewed; the apply task may rewrite its cpid, name, fileName and path, and
	 * refreshCurrentItem replaces it after a delete.
	 */
	private LocalFontItem currentItem;
	private ArrayList<LocalFontItem> fonts;
	/**
	 * Index into fonts, -1 when the extra is absent; refreshCurrentItem steps it back when the
	 * list shrinks past it.
	 */
	private int localIndex;
	private ScrollView pictureScroll;
	private View fontContent;
	private View previewItem;

	private TextView textView1, textView2, textView3;
	private ProgressRippleTextView useDownload;
	/**
	 * Copy of the system configuration; its fontScale is the scale in force, compared with
	 * fontScale to decide whether applying must write a new one.
	 */
	private Configuration configuration;
	/**
	 * Scale chosen in the radio list, starting as the system scale; it multiplies the base pixel
	 * sizes of the preview text.
	 */
	private float fontScale;
	private Activity activity;
	private Context settingsContext;
	/**
	 * Display names and parseable values of the settings app's font sizes, paired by index;
	 * populateFontScales builds nothing unless both are non-empty.
	 */
	private String[] fontScaleEntries;
	private String[] fontScaleValues;
	/**
	 * Base sizes in pixels from the 20dp and 14dp dimens; every preview size is a scale times one
	 * of these.
	 */
	private int textSizeLarge;
	private int textSizeSmall;

	private View deleteButton;

	private AsyncDialogTask<Void, Void, Boolean> applyTask;
	/**
	 * Keeps a second apply task from starting while one runs; cleared when a task starts and set
	 * back in its onPostExecute.
	 */
	private boolean applyEnabled = true;
	private View realPreviewBlock, onlinePreviewBlock;
	private ScrollView previewScroll;
	/**
	 * Last apply confirmation, dismissed before a new one is built and in onDestroy.
	 */
	private QKAlertDialog alertDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		ActivityLayoutUtil.setContentViewRes(this, R.layout.font_preview_layout);
		ActivityLayoutUtil.showBackButtonForActivity(this);
		ActivityLayoutUtil.bindBackButton(this);
		// initValues must come first because initViews reads currentItem, the scale arrays and the
		// base sizes it sets.
		initValues();
		initViews();
		ActionBarHelper.applyStatusBarPadding(getApplicationContext(), findViewById(R.id.show_actionbar));
		StatReporter2.reportFlagEvent(this, "show", currentItem.getCpid(), false);
	}

	private void initValues() {
		try {
			// A missing extra yields -1.
			this.localIndex = getIntent().getIntExtra("local_index", -1);
		} catch (Exception e) {
			QikuLogger.debug(TAG, "initValues getIntent e := " + e);
			return;
		}
		this.fonts = SingletonRegistry.getFontModel().getLocalFonts();
		// An index at or past the end leaves currentItem null, which initViews checks before
		// setting title and typeface.
		if (localIndex < this.fonts.size()) {
			currentItem = this.fonts.get(this.localIndex);
		}
		try {
			// The font size names and values are read from the system settings app
			settingsContext = activity.createPackageContext("com.android.settings", Context.CONTEXT_INCLUDE_CODE
					| Context.CONTEXT_IGNORE_SECURITY);
		} catch (Exception e) {
			QikuLogger.errorWithException(TAG, e);
		}
		configuration = new Configuration();
		try {

			configuration.updateFrom(ActivityManagerNative.getDefault().getConfiguration());

		} catch (Exception e) {
			QikuLogger.errorWithException(TAG, e);
		}
		fontScale = configuration.fontScale;
		// getIdentifier returns 0 when the resource is absent, so the array stays null and
		// populateFontScales returns early.
		int fontSizeNamesResId = settingsContext.getResources().getIdentifier("entries_font_size", "array",
				"com.android.settings");
		if (fontSizeNamesResId > 0) {
			fontScaleEntries = settingsContext.getResources().getStringArray(fontSizeNamesResId);
		}

		int fontSizeValuesResId = settingsContext.getResources().getIdentifier("entryvalues_font_size", "array",
				"com.android.settings");
		if (fontSizeValuesResId > 0) {
			fontScaleValues = settingsContext.getResources().getStringArray(fontSizeValuesResId);
		}
		this.textSizeLarge = getResources().getDimensionPixelSize(R.dimen.dimen_20dp);
		this.textSizeSmall = getResources().getDimensionPixelSize(R.dimen.dimen_14dp);
	}

	private void initViews() {
		this.pictureScroll = (ScrollView) findViewById(R.id.font_preview_picture);
		fontContent = findViewById(R.id.font_content);
		fontContent.setVisibility(View.VISIBLE);
		previewItem = findViewById(R.id.font_preview_item);
		// The preview item is itself the ScrollView, so setTouchListeners, called next, can use
		// previewScroll.
		previewScroll = (ScrollView) previewItem;
		setTouchListeners();
		textView1 = (TextView) previewItem.findViewById(R.id.font_textview_1);
		textView2 = (TextView) previewItem.findViewById(R.id.font_textview_2);
		textView3 = (TextView) previewItem.findViewById(R.id.font_textview_3);
		findViewById(R.id.exchange_btn).setVisibility(View.GONE);
		useDownload = (ProgressRippleTextView) findViewById(R.id.use_download);
		useDownload.setProgress(100);
		useDownload.setTextColor(getResources().getColor(R.color.color_white));
		useDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onApplyClick();
			}
		});
		this.deleteButton = findViewById(R.id.show_delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// startOnline is false, so after deletion this screen stays open and
				// refreshCurrentItem shows the next font.
				showDeleteConfirm(LocalFontPreview.this, R.string.confirm_delete_font, currentItem, false);
			}
		});
		// Only the on-device preview block is shown here; the online block stays hidden.
		realPreviewBlock = previewItem.findViewById(R.id.real_preview_block);
		realPreviewBlock.setVisibility(View.VISIBLE);
		onlinePreviewBlock = previewItem.findViewById(R.id.online_preview_block);
		onlinePreviewBlock.setVisibility(View.GONE);
		if (currentItem != null) {
			ActivityLayoutUtil.setTitle(currentItem.name, this);
			updateDeleteButton();
			updateTypeface();
		}
		// Runs whether or not currentItem was found, since the scale list depends only on the
		// settings arrays.
		populateFontScales();
	}

	/**
	 * When the item is already the current font, only a scale change can result and no reboot
	 * follows, so the task starts directly; otherwise the user confirms first because applying a
	 * new font reboots. The negative button just closes the dialog.
	 */
	private void onApplyClick() {
		StatReporter2.reportFlagEvent(this, "click_apply", currentItem.getCpid(), false);
		// Dismissing the previous dialog keeps repeated taps from stacking dialogs.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		if (SingletonRegistry.getFontModel().isCurrentFont(currentItem.cpid, currentItem.fileName)) {
			applyFontAsync();
		} else {
			QKAlertDialog.Builder builder = new QKAlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage(R.string.font_reboot_settting);
			builder.setPositiveButton(R.string.font_reboot_bottom, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					applyFontAsync();
				}
			}).setNegativeButton(R.string.exit_app, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog = builder.create();
			alertDialog.show();
		}

	}

	// Reboots the device so that the new font takes effect
	private void rebootDevice() {
		// POWER_SERVICE is Context's static constant, read here through an instance; the null
		// reboot reason is passed to PowerManager.reboot.
		PowerManager powerManager = (PowerManager) getSystemService(getApplicationContext().POWER_SERVICE);
		powerManager.reboot(null);
	}
	/**
	 * Touching the inner picture scroll asks its parent not to intercept, so the gesture scrolls
	 * the picture rather than the outer preview; touching the preview scroll hands interception
	 * back. Both return false so the views still handle the touch.
	 */
	private void setTouchListeners() {
		previewScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				pictureScroll.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});
		pictureScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

	}

	@Override
	public void onDestroy() {
		// Dialogs still showing when the activity is destroyed would leak their windows.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		if (applyTask != null) {
			applyTask.dismissDialog(false);
		}
		super.onDestroy();
	}

	/**
	 * Builds one row per size entry, checking the row whose value equals the current scale. With
	 * values "0.85", "1.0", "1.15" and fontScale 1.0, the second row is checked; tapping the third
	 * sets fontScale to 1.15 and the large preview text to 1.15 × textSizeLarge pixels.
	 */
	private void populateFontScales() {
		if (fontScaleEntries == null || fontScaleEntries.length <= 0) {
			return;
		}
		if (fontScaleValues == null || fontScaleValues.length <= 0) {
			return;
		}
		LinearLayout layout = (LinearLayout) previewItem.findViewById(R.id.show_font_collection);
		layout.setVisibility(View.VISIBLE);
		// set list items
		final View[] views = new View[fontScaleEntries.length];
		for (int i = 0; i < fontScaleEntries.length; i++) {
			View view = LayoutInflater.from(activity).inflate(R.layout.fontscale_list_item, null);
			// The tag holds the row index, which the click handler uses to find the matching
			// value.
			view.setTag(i);
			views[i] = view;
			((TextView) view.findViewById(R.id.menu_item_text)).setText(fontScaleEntries[i]);

			ImageView radioButton = (ImageView) view.findViewById(R.id.radio_btn);
			radioButton.setVisibility(View.VISIBLE);
			// The icon is not clickable so taps reach the row's listener.
			radioButton.setClickable(false);

			layout.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.dimen_48dp)));
			// Exact float comparison, so a row is checked only when its parsed value equals the
			// system scale.
			if (this.fontScale == Float.parseFloat(fontScaleValues[i])) {
				radioButton.setImageResource(R.drawable.ic_checked_single);
			} else {
				radioButton.setImageDrawable(null);
			}
		}

		for (View view : views) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (View view : views) {
						if (view != v) {
							((ImageView) view.findViewById(R.id.radio_btn)).setImageDrawable(null);
						} else {
							((ImageView) view.findViewById(R.id.radio_btn)).setImageResource(R.drawable.ic_checked_single);
						}
					}
					// Only the preview changes here; the system scale is written when the font is
					// applied.
					fontScale = Float.parseFloat(fontScaleValues[(Integer) v.getTag()]);
					updateTextSizes();
				}
			});
		}
	}

	/**
	 * Pixel units are used because setTextSize in pixels is not scaled by the system font scale,
	 * so the chosen scale is applied exactly once.
	 */
	private void updateTextSizes() {
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontScale * textSizeLarge);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontScale * textSizeSmall);
		textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontScale * textSizeSmall);
	}

	/**
	 * Sets sizes from the system scale held in configuration, not from the radio selection.
	 */
	private void updateTypeface() {
		Typeface typeface = currentItem.typeface;
		textView1.setTypeface(typeface);
		textView2.setTypeface(typeface);
		textView3.setTypeface(typeface);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, configuration.fontScale * textSizeLarge);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, configuration.fontScale * textSizeSmall);
		textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, configuration.fontScale * textSizeSmall);
	}

	/**
	 * The three flags are set in the background and read in onPostExecute to choose the outcome,
	 * checked in order: missing MD5, failed verification, failed apply, success.
	 */
	private void applyFontAsync() {
		if (applyEnabled) {
			applyEnabled = false;
			applyTask = new AsyncDialogTask<Void, Void, Boolean>(activity) {
				boolean resourceVerified = true;
				boolean md5Found = true;
				boolean alreadyApplied = false;

				@Override
				protected Boolean doInBackground(Void... params) {
					// The default font skips all MD5 checks.
					if (!SingletonRegistry.getFontModel().isDefaultCpid(currentItem.cpid)) {
						// Resolve the expected MD5: local caches first, then the server by id, then by file hash
						String md5 = Md5CacheHelper.getCachedMd5(currentItem.cpid);
						// When verifyPassed is set the hash is taken from the file itself,
						// replacing the cached one.
						if (VerifyConfig.verifyPassed) {
							md5 = Md5Util.getFileMd5(currentItem.path);
						}
						if (TextUtils.isEmpty(md5)) {
							md5 = Md5CacheHelper.loadMd5File(currentItem.cpid);
							if (TextUtils.isEmpty(md5)) {

								// Lookup by id; a hash found this way is saved in both caches.
								FontEntryEx remoteFont = FontDataParser.fetchFontById(currentItem.cpid);
								if (remoteFont == null || TextUtils.isEmpty(remoteFont.getMd5())) {
									String localMd5 = Md5Util.getFileMd5(currentItem.path);
									// Fallback query keyed by the local file's hash; on a hit the
									// item takes the server's id, name, file name and preview URL,
									// and its file is renamed in place.
									remoteFont = FontDataParser.fetchFontByTypeAndMd5(5, localMd5);
									if (remoteFont != null && !TextUtils.isEmpty(remoteFont.getMd5())) {
										currentItem.cpid = remoteFont.getId();
										currentItem.preUrl = remoteFont.getPurl();
										currentItem.name = remoteFont.getName();
										currentItem.fileName = remoteFont.getFname();
										FontUtil.putCachedProperty(remoteFont.getId(), remoteFont.getFname(),
												remoteFont.getPurl());
										FontUtil.cachePreviewImage(currentItem);
										Md5CacheHelper.saveCachedMd5(remoteFont.getId(), remoteFont.getMd5());
										Md5CacheHelper.saveMd5File(remoteFont.getId(), remoteFont.getMd5());
										File file = new File(currentItem.path);
										// Directory is the path up to its last "/"; for
										// "/f/a.ttf", id "42" and fname "b.ttf", the new path is
										// "/f/42_b.ttf".
										String path = currentItem.path.substring(0, currentItem.path.lastIndexOf("/"));
										path = path + File.separator + remoteFont.getId() + "_" + currentItem.fileName;
										file.renameTo(new File(path));
										currentItem.path = path;
										FontUtil.saveFontItem(AppInitializer.getAppContext(), currentItem);
										md5 = remoteFont.getMd5();
									} else {
										// No hash from any source, so onPostExecute shows the
										// should_get_md5 toast.
										md5Found = false;
										return false;
									}
								} else {
									md5 = remoteFont.getMd5();
									Md5CacheHelper.saveCachedMd5(currentItem.cpid, md5);
									Md5CacheHelper.saveMd5File(currentItem.cpid, md5);
								}
							} else {
								Md5CacheHelper.saveCachedMd5(currentItem.cpid, md5);
							}
						}
						// The file must pass validation and match the hash; failure offers
						// deletion with startOnline true.
						if (!SingletonRegistry.getFontModel().validateFontFile(new File(currentItem.path))
								|| !SingletonRegistry.getFontModel().isMd5Match(currentItem.path, md5)) {
							resourceVerified = false;
							return false;
						}
					}
					Boolean success = true;
					// An already current font is not set again; the default id resets the font,
					// any other is set under the name "<cpid>_<fileName>".
					if (!SingletonRegistry.getFontModel().isCurrentFont(currentItem.cpid, currentItem.fileName)) {
						if (SingletonRegistry.getFontModel().isDefaultCpid(currentItem.cpid)) {
							success = SingletonRegistry.getFontModel().resetFont();
						} else {
							success = SingletonRegistry.getFontModel().setFont(currentItem.path,
									currentItem.cpid + "_" + currentItem.fileName);
						}
						alreadyApplied = false;
					} else {
						alreadyApplied = true;
					}
					if (configuration != null) {
						// The scale is persisted only when it differs from the system's, even if
						// the font itself was already applied. updateFrom refreshes the other
						// fields first so only fontScale changes.
						if (configuration.fontScale != fontScale) {
							try {
								configuration.updateFrom(ActivityManagerNative.getDefault().getConfiguration());
								configuration.fontScale = fontScale;
								ActivityManagerNative.getDefault().updatePersistentConfiguration(configuration);
							} catch (Exception e) {
								QikuLogger.errorWithException(TAG, e);
							}
						}
					}
					return success;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					// A null result counts as failure.
					if (result == null) {
						result = false;
					}
					// Re-enabled before any outcome so the user can retry.
					applyEnabled = true;
					if (!md5Found) {
						ToastUtil.showToast(activity, R.string.should_get_md5);
						StatReporter2.reportFlagEvent(LocalFontPreview.this, "apply_fail", currentItem.getCpid(), false);
					} else if (!resourceVerified) {
						showDeleteConfirm(LocalFontPreview.this, R.string.verify_resource_failed, currentItem, true);
						StatReporter2.reportFlagEvent(LocalFontPreview.this, "apply_fail", currentItem.getCpid(), false);
					} else if (!result) {
						ToastUtil.showToast(activity, R.string.set_font_fail);
						StatReporter2.reportFlagEvent(LocalFontPreview.this, "apply_fail", currentItem.getCpid(), false);
					} else {
						// Any success returns home; the reboot follows only when a new font was
						// set, so a scale-only change never reboots.
						SkipUtil.returnToHome(activity, new boolean[] { true });
						if (result && !alreadyApplied) {
							StatReporter2.reportFlagEvent(LocalFontPreview.this, "apply_success", currentItem.getCpid(), false);
							rebootDevice();
						}

					}
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					MainThreadPoster.sleep(300L);
				}
			};
			applyTask.executeOnExecutor(ExecutorUtil.jsonExecutor);
			StaticsUploader.reportOperation(currentItem.id, currentItem.cpid,
					5, -1, 3,
							-1, -1, false, 0L);
		}
	}

	public void updateDeleteButton() {
		// The default font has no delete button.
		if (SingletonRegistry.getFontModel().isDefaultCpid(currentItem.cpid)) {
			deleteButton.setVisibility(View.GONE);
		} else {
			deleteButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes the font in the background, then posts bus event 1281. When startOnline is true it
	 * opens OnlineFontPreview with the same id and name and resets the saved "font_frg_child_pos"
	 * to 0; in both cases it then refreshes this screen.
	 */
	private void deleteCurrentFont(final boolean startOnline) {
		new AsyncDialogTask<Void,Void,Void>(activity, getString(R.string.delete_wait)){

			@Override
			protected Void doInBackground(Void... params) {
				MainThreadPoster.sleep(300L);
				SingletonRegistry.getFontModel().removeLocalFont(currentItem, true);
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				EventBus.getDefault().post(
						new BusEvent(1281));
				if (startOnline) {
					Intent i = new Intent(activity, OnlineFontPreview.class);
					i.putExtra("rid", currentItem.cpid);
					i.putExtra("rname", currentItem.name);
					activity.startActivity(i);
					SharedPreferences uiState = activity.getSharedPreferences(
							"font_page_position", Context.MODE_PRIVATE);
					uiState.edit().putInt("font_frg_child_pos", 0).commit();
				}
				refreshCurrentItem();
				super.onPostExecute(result);
			}
			
		}.executeOnExecutor(ExecutorUtil.cachedExecutor);
	}

	/**
	 * After a delete, the same index now holds the following font. If the last one was deleted,
	 * the index equals the new size and steps back: 3 fonts, index 2 deleted, size 2, index 1.
	 * Deleting the only font gives index -1 and the activity finishes.
	 */
	private void refreshCurrentItem() {
		this.fonts = SingletonRegistry.getFontModel().getLocalFonts();
		if(localIndex == fonts.size()) {
			localIndex = fonts.size() - 1;
		}
		if(localIndex == -1) {
			finish();
			return;
		}
		currentItem = this.fonts.get(localIndex);
		if (currentItem != null) {
			ActivityLayoutUtil.setTitle(currentItem.name, this);
			updateDeleteButton();
			updateTypeface();
		}
	}

	/**
	 * isRemovable is checked when the user confirms, so a font that may not be removed only
	 * produces a toast.
	 */
	private void showDeleteConfirm(final Activity activity, int msgId, final LocalFontItem item,
			final boolean startOnline) {
		new QKAlertDialog.Builder(activity)
				.setMessage(msgId)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (SingletonRegistry.getFontModel().isRemovable(item)) {
							deleteCurrentFont(startOnline);
						} else {
							ToastUtil.showToast(activity, R.string.unallowed_delete);
						}
					}

				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
		// The error log with code 1004 is uploaded each time this dialog is shown with an item,
		// for a plain delete as well as a failed verification.
		if (item != null) {
			LogFileHelper.uploadLogAsync(
					1004,
					LogFileHelper.buildErrorMessage(TAG, item.id, item.cpid,
							item.fileName, null));
		}
	}
}
