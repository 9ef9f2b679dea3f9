/*
 * Lists local ring files, folder shortcut rows and category titles from LocalRingData in a
 * RecyclerView, using each row's layout resource id as its view type. Tapping a file previews it
 * through the shared MediaPlayerHelper and, for some extraType values, also writes it to a ring
 * slot via the RingMenuProvider. Cached paths of the current assignments decide which rows show
 * check icons and which files count as user files. A long press on a user file enters edit mode,
 * where taps build a position-keyed selection used by toggleSelectAll and batchOperateAll. Focus
 * changes, completion and errors all end by updating playingPosition and rebinding.
 */
package com.dalrira.android.thememall.ring.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.bean.ring.ExtraFolderMenu;
import com.dalrira.android.thememall.bean.ring.RingFileCategory;
import com.dalrira.android.thememall.bean.ring.RingFileInfo;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.common.view.DividerTitleView;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.dalrira.android.thememall.ring.LocalRingData;
import com.dalrira.android.thememall.ring.MediaPlayerHelper;
import com.dalrira.os.show.R;

import de.greenrobot.event.EventBus;

import unnamed.AppInitializer;
import unnamed.EditModeCallback;
import unnamed.FileUtils2;
import unnamed.SingletonRegistry;
import unnamed.QikuLogger;
import unnamed.RingMenuProvider;
import unnamed.RingSettingDialog;
import unnamed.RingtoneUtil;
import unnamed.ToastUtil;
import unnamed.ExecutorUtil;

/**
 * The adapter is its own audio focus, completion, error and prepared listener, so every player
 * callback reaches the same playingPosition state. The edit mode callbacks let the hosting
 * activity drive selection.
 */
public class LocalRingAdapter extends
		RecyclerView.Adapter implements
		AudioManager.OnAudioFocusChangeListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, EditModeCallback {
	private static final String TAG = "LocalRingAdapter";
	/**
	 * onError treats only MEDIA_ERROR_UNKNOWN paired with this extra code as handled.
	 */
	private static final int ERROR_EXTRA_MIN = MediaPlayer.MEDIA_ERROR_SYSTEM;

	private Context context;
	/**
	 * The same object as context, cast in the constructor. It receives the edit mode and selected
	 * count updates and is checked for ThememallHomeActivity before a long press is offered.
	 */
	private BaseShowActivity activity;
	private LocalRingData ringData;
	/**
	 * Paths of the current ring for card 0 and 1, SMS sound for card 0 and 1, and default
	 * notification, filled by loadRingtonePaths. They drive the check icons and isUserRingFile,
	 * and the card 1 paths are blanked on single-SIM devices.
	 */
	private String ringtone1Path;
	private String ringtone2Path;
	private String sms1Path;
	private String sms2Path;
	private String notificationPath;
	/**
	 * Slot this list was opened for. It picks the bind method for each file row and which setter a
	 * tap calls; a value that names no slot falls back to bindDefaultItem.
	 */
	private int extraType;
	private MediaPlayerHelper mediaPlayerHelper;
	/**
	 * Adapter position of the row whose file is loaded in the player, or -1 when none. It stays
	 * set while paused, so the row keeps its play icon.
	 */
	private int playingPosition = -1;
	/**
	 * Keys are adapter positions of selected rows, and only user files are ever added. It is
	 * cleared whenever edit mode is set or left.
	 */
	private SparseBooleanArray selectedPositions = new SparseBooleanArray();
	private volatile boolean editMode = false;
	/**
	 * Custom ring uri, read again on every loadRingtonePaths and compared by path in
	 * bindExternalItem.
	 */
	private Uri externalUrl = null;

	/**
	 * Opens the RingSettingDialog for the tapped row's file, built as an internal media uri for
	 * system files and an external one otherwise. Once the dialog applies, the cached paths are
	 * reloaded and every row is rebound, so the check icons move to the new assignment.
	 */
	private View.OnClickListener moreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			RingFileInfo rfi = (RingFileInfo) view.getTag(R.id.id_ring_tag_entry);
			Uri uri = rfi.isSystem ? RingtoneUtil.getInternalMediaUri(context, rfi.path)
					: RingtoneUtil.getExternalMediaUri(context, rfi.path);
			new RingSettingDialog(context, uri).createDialog(new RingSettingDialog.OnApplyListener() {
				@Override
				public void onApply() {
					loadRingtonePaths();
					notifyDataSetChanged();
				}
			}).show();
		}
	};
	
	/**
	 * Folder rows carry an ExtraFolderMenu tag, and its intent is started as is.
	 */
	private View.OnClickListener folderClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			ExtraFolderMenu menuItem = (ExtraFolderMenu) view.getTag(R.id.id_ring_tag_entry);
			context.startActivity(menuItem.intent);
		}
	};

	/**
	 * Entering edit mode stops any preview and gives up audio focus first, so no row still shows a
	 * pause icon. It then resets the activity's count to 0 and rebinds so checkboxes appear.
	 * Returning true consumes the press, so the click listener does not also fire.
	 */
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            editMode = true;
            activity.setEditMode(true);
			activity.updateSelectedCount(0);
            if (mediaPlayerHelper.isPlaying()) {
                mediaPlayerHelper.stop();
                playingPosition = -1;
                mediaPlayerHelper.abandonAudioFocus(LocalRingAdapter.this);
            }
            notifyDataSetChanged();
            return true;
        }
    };

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Both tags are set in bindViewHolder; the position tag is the adapter position at
			// bind time.
			final RingFileInfo rfi = (RingFileInfo) view.getTag(R.id.id_ring_tag_entry);
			int position = (Integer) view.getTag(R.id.id_ring_tag_position);
			if (editMode) {
			    // System files and files in use as a ring or SMS sound cannot be selected, so taps
			    // on them in edit mode do nothing.
			    if (!isUserRingFile(rfi)) {
				return;
			    }
				// The checkbox is updated directly instead of rebinding, and the activity gets the
				// new selection size, for example 2 after selecting rows 4 and 9.
				if (!selectedPositions.get(position)) {
					selectedPositions.put(position, true);
					view.findViewById(R.id.id_ring_checkbox).setSelected(true);
				} else {
					selectedPositions.delete(position);
					view.findViewById(R.id.id_ring_checkbox).setSelected(false);
				}
				activity.updateSelectedCount(selectedPositions.size());
			} else {
				// A missing file leaves the player and playingPosition as they are. The bus event
				// sent here is the same one batchOperateAll posts after deleting.
				if (!FileUtils2.exists(rfi.path)) {
					EventBus.getDefault().post(new BusEvent(1025));
					ToastUtil.showToast(context, R.string.qiku_file_not_eixist);
				} else {
					// A second tap on the previewing row toggles it. A paused preview resumes only
					// once focus is granted, and a playing one pauses. For example, with row 3
					// playing, a tap on row 3 pauses it and the rebind swaps the pause icon for
					// the play icon.
					if (position == playingPosition) {
						if (mediaPlayerHelper.isNotPlaying()) {
							if (mediaPlayerHelper.requestAudioFocus(LocalRingAdapter.this)) {
								mediaPlayerHelper.start();
							}
						} else if (mediaPlayerHelper.isPlaying()) {
							mediaPlayerHelper.pause();
						}
						notifyDataSetChanged();
					} else {
						// A tap on another row moves the preview there. For example, with row 3
						// playing, a tap on row 7 sets playingPosition to 7 and resets the player
						// before loading row 7's file, and on rebind row 3 loses its icon.
						playingPosition = position;
						mediaPlayerHelper.reset();
						// If focus is refused the file is not loaded, yet playingPosition still
						// points at this row and the slot write below still runs.
						if (mediaPlayerHelper.requestAudioFocus(LocalRingAdapter.this)) {
							mediaPlayerHelper.playForeground(rfi.path);
						}
						// Listeners are attached after loading the file. onPrepared asks for focus
						// again before starting, and onCompletion clears playingPosition.
						mediaPlayerHelper.setOnPreparedListener(LocalRingAdapter.this);
						mediaPlayerHelper.setOnCompletionListener(LocalRingAdapter.this);
						mediaPlayerHelper.setOnErrorListener(LocalRingAdapter.this);
						final RingMenuProvider ringManager = SingletonRegistry.getRingMenuProvider();
						// Same internal or external uri choice as moreClickListener.
						final Uri ringUri = rfi.isSystem ? RingtoneUtil.getInternalMediaUri(context, rfi.path) :
								RingtoneUtil.getExternalMediaUri(context, rfi.path);
						// Tapping a row also writes the ring to the slot chosen by extraType, on a
						// pool thread. 12 is the default notification, 1 and 2 are card 0 and 1, 4 and 5
						// are the notification rings for card 0 and 1, and 6 and 7 are the custom ring.
						// Any other extraType writes nothing. The paths are then reloaded on that
						// same thread.
						ExecutorUtil.defaultExecutor.execute(new Runnable() {
							// Runs on the executor thread, so the slot write and the path reload
							// happen after the click handler has returned.
							@Override
							public void run() {
								// apply the chosen ring to the slot this picker was opened for
								switch (extraType) {
									case 12:
										ringManager.setDefaultNotificationUri(ringUri);
										loadRingtonePaths();
										break;
									case 1:
										ringManager.setRingUri(0, ringUri);
										loadRingtonePaths();
										break;
									case 2:
										ringManager.setRingUri(1, ringUri);
										loadRingtonePaths();
										break;
									case 4:
										ringManager.setNotificationUri(0, ringUri);
										loadRingtonePaths();
										break;
									case 5:
										ringManager.setNotificationUri(1, ringUri);
										loadRingtonePaths();
										break;
									case 6:
									case 7:
										ringManager.setCustomRing(ringUri);
										loadRingtonePaths();
										break;
								}
							}
						});
						// Rebinds every row so the old row loses its icon and, in slot pickers,
						// the apply and setting icons follow playingPosition.
						notifyDataSetChanged();
					}
				}
			}
		}
	};

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Every view type is a layout id inflated into a RingViewHolder, so the cast holds for all
		// rows.
		bindViewHolder((RingViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// viewType is the layout resource id from getItemViewType. It is inflated without
		// attaching to parent, as RecyclerView requires.
		return createRingViewHolder(parent, viewType);
	}

	/**
	 * context must be a BaseShowActivity, otherwise the cast below throws. loadRingtonePaths runs
	 * last so the caches are filled before the first bind.
	 */
	public LocalRingAdapter(Context context, LocalRingData ringData,
			int extraType, MediaPlayerHelper mediaPlayer) {
		this.context = context;
		activity = (BaseShowActivity) context;
		this.ringData = ringData;
		this.extraType = extraType;
		QikuLogger.info(TAG, "mExtra = " + this.extraType);
		// loadRingtonePaths, called below, sets externalUrl again for every extraType.
		if (extraType == 7 || extraType == 6) {
			externalUrl = SingletonRegistry.getRingMenuProvider().getCustomRingUri();
			QikuLogger.info(TAG, "mExternalUrl = " + externalUrl);
		}
		mediaPlayerHelper = mediaPlayer;
		loadRingtonePaths();
	}

	/**
	 * Reads each slot's uri from the RingMenuProvider and turns it into a file path, so rows can
	 * be matched by path with TextUtils.equals. It is called from the constructor, refresh, the
	 * dialog callback and the executor thread after a slot write, and it never rebinds by itself.
	 */
	private void loadRingtonePaths() {
		Uri ringtone1Uri = SingletonRegistry.getRingMenuProvider().getRingUri(0);
		Uri ringtone2Uri = SingletonRegistry.getRingMenuProvider().getRingUri(1);
		ringtone1Path = RingtoneUtil.getPathFromUri(ringtone1Uri, context);
		// On single-SIM devices the card 1 ring path is blanked instead of read from the provider;
		// the SMS path below follows the same rule.
		if (RingtoneUtil.isSingleSimRing(AppInitializer.getAppContext())) {
			ringtone2Path = "";
		} else {
			ringtone2Path = RingtoneUtil.getPathFromUri(ringtone2Uri, context);			
		}
		Uri sms1Uri = SingletonRegistry.getRingMenuProvider().getNotificationUri(0);
		sms1Path = RingtoneUtil.getPathFromUri(sms1Uri, context);
		Uri sms2Uri = SingletonRegistry.getRingMenuProvider().getNotificationUri(1);
		if (RingtoneUtil.isSingleSimRing(AppInitializer.getAppContext())) {
			sms2Path = "";
		} else {
			sms2Path = RingtoneUtil.getPathFromUri(sms2Uri, context);
		}
		notificationPath = RingtoneUtil.getPathFromUri(SingletonRegistry.getRingMenuProvider().getDefaultNotificationUri(), context);
		externalUrl = SingletonRegistry.getRingMenuProvider().getCustomRingUri();
		QikuLogger.info(TAG, "mRingtone1 = " + ringtone1Path);
		QikuLogger.info(TAG, "mRingtone2 = " + ringtone2Path);
		QikuLogger.info(TAG, "mSms1 = " + sms1Path);
		QikuLogger.info(TAG, "mSms2 = " + sms2Path);
		QikuLogger.info(TAG, "mNotification = " + notificationPath);
	}

	/**
	 * No listeners are set here. Each bind method sets them, since one holder is reused for many
	 * rows.
	 */
	public RingViewHolder createRingViewHolder(ViewGroup parent, int viewType) {
		return new RingViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(viewType, parent, false));
	}

	@Override
	public int getItemCount() {
		return ringData.getItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		// Returning the layout id ties view type to layout, so rows of different kinds are never
		// recycled into each other's holders.
		return ringData.getItemLayout(position);
	}

	/**
	 * Dispatches on the row's layout: file rows go to the binder for extraType, folder rows to
	 * bindExtraItem and title rows to bindTitleItem. Tags are set on every bind, and the click
	 * listeners read them back, so a recycled view always carries the current row's entry and
	 * position.
	 */
	public void bindViewHolder(RingViewHolder holder, int position) {
		Object entry = null;
		switch (ringData.getItemLayout(position)) {
			case R.layout.local_ring_list_item: {
				entry = ringData.getItemData(position);
				RingFileInfo rfi = (RingFileInfo) entry;
				// The card passed on follows extraType: 1 and 4 give card 0, and 2 and 5 give card
				// 1.
				switch (extraType) {
					case 1:
						bindRingtoneItem(holder, position, rfi, 0);
						break;
					case 2:
						bindRingtoneItem(holder, position, rfi, 1);
						break;
					case 4:
						bindSmsItem(holder, position, rfi, 0);
						break;
					case 5:
						bindSmsItem(holder, position, rfi, 1);
						break;
					case 6:
					case 7:
						bindExternalItem(holder, position, rfi);
						break;
					case 12:
						bindLocalItem(holder, position, rfi);
						break;
					default:
						bindDefaultItem(holder, position, rfi);
						break;
				}
				holder.itemView.setTag(R.id.id_ring_tag_position, position);
				holder.itemView.setTag(R.id.id_ring_tag_entry, rfi);
				// The setting icon and apply button carry the entry for moreClickListener, which
				// only bindDefaultItem attaches.
				holder.settingIcon.setTag(R.id.id_ring_tag_entry, rfi);
				holder.applyButton.setTag(R.id.id_ring_tag_entry, rfi);
				break;
			}
			case R.layout.local_ring_list_item_extra: {
				ExtraFolderMenu menuItem = (ExtraFolderMenu) ringData.getItemData(position);
				bindExtraItem(holder, menuItem);
				holder.itemView.setTag(R.id.id_ring_tag_position, position);
				holder.itemView.setTag(R.id.id_ring_tag_entry, menuItem);
				holder.itemView.setOnClickListener(folderClickListener);
				break;
			}
			case R.layout.local_ring_list_item_title: {
				entry = ringData.getItemData(position);
				RingFileCategory category = (RingFileCategory) entry;
				bindTitleItem(holder, category);
				break;
			}
		}
	}

	/**
	 * Notification picker row. The check and apply icons mark the current default notification,
	 * the checkbox shows only in edit mode on user files, and the play icon follows the preview
	 * state of this row only.
	 */
	private void bindLocalItem(RingViewHolder holder, int position, RingFileInfo rfi) {
		holder.titleView.setText(RingtoneUtil.stripThemePrefix(rfi.name));
		holder.checkboxIcon.setVisibility(editMode && isUserRingFile(rfi) ? View.VISIBLE : View.GONE);
		holder.playIcon.setVisibility(editMode ? View.GONE : View.VISIBLE);
		holder.settingIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_checked_single));
		if (TextUtils.equals(rfi.path, notificationPath)) {
			holder.applyButton.setVisibility(View.VISIBLE);
			holder.settingIcon.setVisibility(View.VISIBLE);
		} else {
			holder.applyButton.setVisibility(View.GONE);
			holder.settingIcon.setVisibility(View.GONE);
		}
		holder.checkboxIcon.setSelected(selectedPositions.get(position));
		// Shows the pause icon while this row plays and the play icon while it is loaded but not
		// playing. If the helper reports neither, the icon keeps whatever image the recycled view
		// had.
		if (playingPosition == position) {
			if (mediaPlayerHelper.isPlaying()) {
				holder.playIcon.setImageDrawable(context.getDrawable(R.drawable.pausemusic_button_selector));
				holder.playIcon.setVisibility(View.VISIBLE);
			} else {
				if (mediaPlayerHelper.isNotPlaying()) {
					holder.playIcon.setImageDrawable(context.getDrawable(R.drawable.playmusic_button_selector));
					holder.playIcon.setVisibility(View.VISIBLE);
				}
			}
		} else {
			holder.playIcon.setVisibility(View.GONE);
		}
		holder.itemView.setOnClickListener(itemClickListener);
	}

	/**
	 * Works like bindLocalItem, except the current row is found by comparing with the custom ring
	 * uri's path, which is resolved again on every bind.
	 */
	private void bindExternalItem(RingViewHolder holder, int position, RingFileInfo rfi) {
		holder.titleView.setText(RingtoneUtil.stripThemePrefix(rfi.name));
		holder.checkboxIcon.setVisibility(editMode && isUserRingFile(rfi) ? View.VISIBLE : View.GONE);
		holder.playIcon.setVisibility(editMode ? View.GONE : View.VISIBLE);
		holder.settingIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_checked_single));
		if (rfi.path.equals(RingtoneUtil.getPathFromUri(externalUrl, context))) {
			holder.applyButton.setVisibility(View.VISIBLE);
			holder.settingIcon.setVisibility(View.VISIBLE);
		} else {
			holder.applyButton.setVisibility(View.GONE);
			holder.settingIcon.setVisibility(View.GONE);
		}
		holder.checkboxIcon.setSelected(selectedPositions.get(position));
		if (playingPosition == position) {
			if (mediaPlayerHelper.isPlaying()) {
				holder.playIcon.setImageDrawable(context.getDrawable(R.drawable.pausemusic_button_selector));
				holder.playIcon.setVisibility(View.VISIBLE);
			} else {
				if (mediaPlayerHelper.isNotPlaying()) {
					holder.playIcon.setImageDrawable(context.getDrawable(R.drawable.playmusic_button_selector));
					holder.playIcon.setVisibility(View.VISIBLE);
				}
			}
		} else {
			holder.playIcon.setVisibility(View.GONE);
		}
		holder.itemView.setOnClickListener(itemClickListener);
	}

	/**
	 * Unlike the notification and custom binders, the apply and setting icons follow the preview.
	 * With nothing playing they mark this card's current SMS sound; while a preview plays, only
	 * the previewing row shows them. For example, if sms1Path matches row 3 and the user taps row
	 * 5, row 5 gets the icons and row 3 loses them until playback ends.
	 */
	private void bindSmsItem(RingViewHolder holder, int position, RingFileInfo rfi, int card) {
		holder.titleView.setText(RingtoneUtil.stripThemePrefix(rfi.name));
		holder.checkboxIcon.setVisibility(editMode && isUserRingFile(rfi) ? View.VISIBLE : View.GONE);
		holder.playIcon.setVisibility(editMode ? View.GONE : View.VISIBLE);
		holder.settingIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_checked_single));
		if (isSmsPath(rfi.path, card) && playingPosition == -1) {
			holder.applyButton.setVisibility(View.VISIBLE);
			holder.settingIcon.setVisibility(View.VISIBLE);
		} else {
			holder.applyButton.setVisibility(View.GONE);
			holder.settingIcon.setVisibility(View.GONE);
		}
		holder.checkboxIcon.setSelected(selectedPositions.get(position));
		if (playingPosition == position) {
			if (mediaPlayerHelper.isPlaying()) {
				holder.playIcon.setImageDrawable(context.getDrawable(R.drawable.pausemusic_button_selector));
				holder.playIcon.setVisibility(View.VISIBLE);
			} else {
				if (mediaPlayerHelper.isNotPlaying()) {
					holder.playIcon.setImageDrawable(context.getDrawable(R.drawable.playmusic_button_selector));
					holder.playIcon.setVisibility(View.VISIBLE);
				}
			}
			// The previewing row always gets the apply and setting icons, even if it is not the
			// current SMS sound.
			holder.applyButton.setVisibility(View.VISIBLE);
			holder.settingIcon.setVisibility(View.VISIBLE);
		} else {
			holder.playIcon.setVisibility(View.GONE);
			// With no preview, the visibility chosen above stays.
			if (playingPosition != -1) {
				holder.applyButton.setVisibility(View.GONE);
				holder.settingIcon.setVisibility(View.GONE);
			}
		}
		holder.itemView.setOnClickListener(itemClickListener);
	}

	/**
	 * card 0 compares with sms1Path, and any other value compares with sms2Path.
	 */
	private boolean isSmsPath(String rfiPath, int card) {
		if (card == 0) {
			return TextUtils.equals(rfiPath, sms1Path);
		}
		return TextUtils.equals(rfiPath, sms2Path);
	}

	/**
	 * Same rules as bindSmsItem, matching this card's ring path instead of its SMS path.
	 */
	private void bindRingtoneItem(RingViewHolder holder, int position, RingFileInfo rfi, int card) {
		holder.titleView.setText(RingtoneUtil.stripThemePrefix(rfi.name));
		holder.checkboxIcon.setVisibility(editMode && isUserRingFile(rfi) ? View.VISIBLE : View.GONE);
		holder.playIcon.setVisibility(editMode ? View.GONE : View.VISIBLE);
		holder.settingIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_checked_single));
		if (isRingtonePath(rfi.path, card) && playingPosition == -1) {
			holder.applyButton.setVisibility(View.VISIBLE);
			holder.settingIcon.setVisibility(View.VISIBLE);
		} else {
			holder.applyButton.setVisibility(View.GONE);
			holder.settingIcon.setVisibility(View.GONE);
		}
		holder.checkboxIcon.setSelected(selectedPositions.get(position));
		if (playingPosition == position) {
			if (mediaPlayerHelper.isPlaying()) {
				holder.playIcon.setImageDrawable(context.getDrawable(R.drawable.pausemusic_button_selector));
				holder.playIcon.setVisibility(View.VISIBLE);
			} else {
				if (mediaPlayerHelper.isNotPlaying()) {
					holder.playIcon.setImageDrawable(context.getDrawable(R.drawable.playmusic_button_selector));
					holder.playIcon.setVisibility(View.VISIBLE);
				}
			}
			holder.applyButton.setVisibility(View.VISIBLE);
			holder.settingIcon.setVisibility(View.VISIBLE);
		} else {
			holder.playIcon.setVisibility(View.GONE);
			if (playingPosition != -1) {
				holder.applyButton.setVisibility(View.GONE);
				holder.settingIcon.setVisibility(View.GONE);
			}
		}
		holder.itemView.setOnClickListener(itemClickListener);
	}

	/**
	 * card 0 compares with ringtone1Path, and any other value compares with ringtone2Path.
	 */
	private boolean isRingtonePath(String rfiPath, int card) {
		if (card == 0) {
			return TextUtils.equals(rfiPath, ringtone1Path);
		}
		return TextUtils.equals(rfiPath, ringtone2Path);
	}

	/**
	 * The summary line collapses when empty or null, and the folder row and its title are disabled
	 * while in edit mode.
	 */
	private void bindExtraItem(RingViewHolder holder, ExtraFolderMenu menuItem) {
		holder.titleView.setText(menuItem.title);
		holder.summaryView.setText(menuItem.summary);
		holder.summaryView.setVisibility(TextUtils.isEmpty(menuItem.summary) ? View.GONE : View.VISIBLE);
		holder.itemView.setEnabled(!editMode);
		holder.titleView.setEnabled(!editMode);
	}

	/**
	 * Full row, used when extraType names no slot. Four icons flag which cards use this file as
	 * ring or SMS sound, and the setting icon and apply button open moreClickListener's dialog. It
	 * is the only binder that attaches the long press into edit mode and the dialog listeners.
	 */
	private void bindDefaultItem(RingViewHolder holder, int position,
			RingFileInfo rfi) {
		holder.titleView.setText(RingtoneUtil.stripThemePrefix(rfi.name));
		holder.ringtone1Icon.setVisibility(
				TextUtils.equals(ringtone1Path, rfi.path) ? View.VISIBLE
						: View.GONE);
		holder.ringtone2Icon.setVisibility(
				TextUtils.equals(ringtone2Path, rfi.path) ? View.VISIBLE
						: View.GONE);
		holder.sms1Icon.setVisibility(TextUtils.equals(sms1Path, rfi.path) ? View.VISIBLE
				: View.GONE);
		holder.sms2Icon.setVisibility(TextUtils.equals(sms2Path, rfi.path) ? View.VISIBLE
				: View.GONE);
		holder.checkboxIcon.setVisibility(editMode && isUserRingFile(rfi) ? View.VISIBLE
				: View.GONE);
		// In slot modes only the previewing row gets the apply and setting icons; otherwise they
		// show on every row unless editing.
		if (isSelectableMode()) {
			holder.settingIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_checked_single));
			if (playingPosition == position) {
				holder.applyButton.setVisibility(View.VISIBLE);
				holder.settingIcon.setVisibility(View.VISIBLE);
			} else {
				holder.applyButton.setVisibility(View.GONE);
				holder.settingIcon.setVisibility(View.GONE);
			}
		} else {
			holder.applyButton.setVisibility(editMode? View.GONE : View.VISIBLE);
			holder.settingIcon.setVisibility(editMode? View.GONE : View.VISIBLE);
		}
		holder.checkboxIcon.setSelected(selectedPositions.get(position));
		// Edit mode hides the play icon even on the previewing row.
		if (editMode) {
			holder.playIcon.setVisibility(View.GONE);
		} else if (playingPosition == position) {
			if (mediaPlayerHelper.isPlaying()) {
				holder.playIcon.setImageDrawable(context.getDrawable(R.drawable.pausemusic_button_selector));
				holder.playIcon.setVisibility(View.VISIBLE);
			} else {
				if (mediaPlayerHelper.isNotPlaying()) {
					holder.playIcon.setImageDrawable(context.getDrawable(R.drawable.playmusic_button_selector));
					holder.playIcon.setVisibility(View.VISIBLE);
				}
			}
		} else {
			holder.playIcon.setVisibility(View.GONE);
		}
		holder.itemView.setOnClickListener(itemClickListener);
		// The long press is offered only outside ThememallHomeActivity and only on user files.
		// Other rows clear it, since a recycled view may still hold the listener from an earlier
		// row.
		if (!(activity instanceof ThememallHomeActivity) && isUserRingFile(rfi)) {
			holder.itemView.setOnLongClickListener(longClickListener);
		} else {
			holder.itemView.setOnLongClickListener(null);
		}
		holder.settingIcon.setOnClickListener(moreClickListener);
		holder.applyButton.setOnClickListener(moreClickListener);
	}

	/**
	 * True for 1, 2, 4, 5, 6 and 7; false for 12 and any other value.
	 */
	private boolean isSelectableMode() {
		switch (extraType) {
		case 1:
		case 2:
		case 4:
		case 5:
		case 6:
		case 7:
			return true;
		}
		return false;
	}

	/**
	 * A user file is a non-system file that is not the current ring or SMS sound on either card.
	 * For example, a downloaded file set as the card 0 ring has isSystem false but matches
	 * ringtone1Path, so it can't be selected or long-pressed.
	 */
	private boolean isUserRingFile(RingFileInfo rfi) {
		return !rfi.isSystem
				&& !TextUtils.equals(rfi.path, ringtone1Path)
				&& !TextUtils.equals(rfi.path, ringtone2Path)
				&& !TextUtils.equals(rfi.path, sms1Path)
				&& !TextUtils.equals(rfi.path, sms2Path)
				;
	}

	/**
	 * Title rows only set the divider's left title.
	 */
	private void bindTitleItem(RingViewHolder holder, RingFileCategory category) {
		holder.dividerView.getLeftTitle().setText(category.title);
	}

	/**
	 * Permanent loss ends the preview, and transient loss pauses it and remembers that. The next
	 * gain resumes only in that case. For example, if a call arrives while row 4 plays, the
	 * preview pauses and the flag is set; when focus returns, row 4 resumes and the flag is
	 * cleared. A gain with no flag does nothing.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		// playingPosition is reset to -1 so no row keeps an icon, and focus is given back.
		case AudioManager.AUDIOFOCUS_LOSS:
			QikuLogger.debug(TAG, "AudioManager.AUDIOFOCUS_LOSS");
			if (mediaPlayerHelper != null && mediaPlayerHelper.isPlaying()) {
				mediaPlayerHelper.stop();
				playingPosition = -1;
				mediaPlayerHelper.abandonAudioFocus(this);
				notifyDataSetChanged();
			}
			break;
		// playingPosition is kept, so the row shows the play icon while paused.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			QikuLogger.debug(TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
			if (mediaPlayerHelper != null && mediaPlayerHelper.isPlaying()) {
				resumeAfterFocusLoss = true;
				mediaPlayerHelper.pause();
				notifyDataSetChanged();
			}
			break;
		case AudioManager.AUDIOFOCUS_GAIN:
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
			QikuLogger.debug(TAG, "AudioManager.AUDIOFOCUS_GAIN");
			if (resumeAfterFocusLoss) {
				mediaPlayerHelper.start();
				resumeAfterFocusLoss = false;
				notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Set only by a transient loss while playing, and cleared on the next gain.
	 */
	private boolean resumeAfterFocusLoss = false;

	@Override
	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Changes the flag without notifying the activity, unlike exitEditMode; the selection is
	 * dropped either way.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		selectedPositions.clear();
		notifyDataSetChanged();
	}

	/**
	 * When playback ends, the player is stopped, focus is given back and the row's icon is
	 * cleared.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mediaPlayerHelper.stop();
		mediaPlayerHelper.abandonAudioFocus(this);
		playingPosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * Focus is requested again before starting, so a refused request leaves the file loaded but
	 * silent.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mediaPlayerHelper.requestAudioFocus(this)) {
			mediaPlayerHelper.start();
			notifyDataSetChanged();
		}
	}

	/**
	 * Leaving edit mode also tells the activity, after the rows are rebound.
	 */
	@Override
	public void exitEditMode() {
		editMode = false;
		selectedPositions.clear();
		notifyDataSetChanged();
		activity.setEditMode(false);
	}

	/**
	 * Deletes each selected row's file through the provider, resolving the keys as positions in
	 * ringData, so the list must not have changed since selection. Selection and edit mode are
	 * left as they are.
	 */
	@Override
	public void batchOperateAll() {
		RingFileInfo rfi;
		for (int i = 0; i < selectedPositions.size(); ++i) {
			rfi = (RingFileInfo) ringData.getItemData(selectedPositions.keyAt(i));
			SingletonRegistry.getRingMenuProvider().deleteRing(rfi.path);
		}
		EventBus.getDefault().post(new BusEvent(1025));
	}

	/**
	 * 切换全选用户自定义的铃声
	 *
	 * @return 选中的用户自定义铃声个数
	 */
	@Override
	public int toggleSelectAll() {
		// Toggles the whole selection. If any row is selected, all are cleared; for example, with
		// 1 of 5 user files selected it returns 0. An empty selection picks every file row that is
		// a user file, returning 5 in that case. Title and folder rows are skipped by the layout
		// check.
		if (selectedPositions.size() > 0) {
			selectedPositions.clear();
		} else {
			for (int i = 0; i < ringData.getItems().size(); ++i) {
				if (ringData.getItemLayout(i) == R.layout.local_ring_list_item && isUserRingFile((RingFileInfo) ringData.getItemData(i))) {
					selectedPositions.put(i, true);
				}
			}
		}
		notifyDataSetChanged();
		activity.updateSelectedCount(selectedPositions.size());
		return selectedPositions.size();
	}

	/**
	 * Reloads the cached paths and rebinds, so the icons match ring assignments changed outside
	 * this adapter.
	 */
	public void refresh() {
		loadRingtonePaths();
		notifyDataSetChanged();
	}

	/**
	 * Acts only while playing; a paused preview keeps playingPosition and focus.
	 */
	public void stopPlayback() {
		if (mediaPlayerHelper != null && mediaPlayerHelper.isPlaying()) {
			mediaPlayerHelper.stop();
			playingPosition = -1;
			notifyDataSetChanged();
			mediaPlayerHelper.abandonAudioFocus(this);
		}
	}

	/**
	 * Gives focus back, then releases the helper; playingPosition and the rows are left unchanged.
	 */
	public void releasePlayer() {
		if (mediaPlayerHelper != null) {
			mediaPlayerHelper.abandonAudioFocus(this);
			mediaPlayerHelper.release();
		}
	}

	/**
	 * Pauses without touching focus or playingPosition, so a later tap on the same row takes the
	 * resume path.
	 */
	public void pausePlayback() {
		if (mediaPlayerHelper != null && mediaPlayerHelper.isPlaying()) {
			mediaPlayerHelper.pause();
			notifyDataSetChanged();
		}
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not call onCompletion for it.
	 * Any other pair returns false, and onCompletion then stops the player and clears the row. The
	 * handled case resets playingPosition without rebinding.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		QikuLogger.debug(TAG, "what = " + what + " extra = " + extra);
		if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && extra == ERROR_EXTRA_MIN) {
			playingPosition = -1;
			return true;
		}
		return false;
	}

	/**
	 * One holder serves all three layouts, and each layout has only some of these views. Ids a
	 * layout lacks leave the field null, so a bind method must touch only views its layout has.
	 */
	static class RingViewHolder extends RecyclerView.ViewHolder {
		final ImageView ringtone1Icon;
		final ImageView ringtone2Icon;
		final ImageView sms1Icon;
		final ImageView sms2Icon;
		final ImageView settingIcon;
		final ImageView playIcon;
		final ImageView checkboxIcon;
		final TextView titleView;
		final TextView summaryView;
		final DividerTitleView dividerView;
		final FrameLayout applyButton;

		RingViewHolder(View itemView) {
			super(itemView);
			ringtone1Icon = itemView.findViewById(R.id.id_ring_ringtone1);
			ringtone2Icon = itemView.findViewById(R.id.id_ring_ringtone2);
			sms1Icon = itemView.findViewById(R.id.id_ring_sms1);
			sms2Icon = itemView.findViewById(R.id.id_ring_sms2);
			settingIcon = itemView.findViewById(R.id.id_ring_setting);
			playIcon = itemView.findViewById(R.id.id_ring_play);
			checkboxIcon = itemView.findViewById(R.id.id_ring_checkbox);
			titleView = itemView.findViewById(android.R.id.title);
			summaryView = itemView.findViewById(android.R.id.summary);
			dividerView = itemView.findViewById(R.id.id_ring_divide_view);
			applyButton = itemView.findViewById(R.id.btn_apply_pa);
		}
	}

}
