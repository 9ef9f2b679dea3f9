/*
 * Handles tap and long-press on one download row, for the task given at construction. A tap on a
 * finished task opens its detail page; on any other task it binds the row's progress ring and,
 * depending on status, asks the listener to pause or resume. A long press shows a menu whose items
 * come from DownloadItemHelper; the choices lead to re-download or delete through the listener,
 * and delete asks for confirmation unless the task is done. The context doubles as the listener,
 * so the hosting screen carries out each action, and both dialog builders are created on first use
 * and reused.
 */
package com.dalrira.android.thememall.user.download.event;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.thememall.common.view.circleprogress.DonutProgress;
import com.dalrira.os.show.R;

import unnamed.QikuLogger;
import unnamed.DownloadInfo2;
import unnamed.DownloadActionListener;
import unnamed.DownloadItemHelper;

public class OnItemClicker implements View.OnClickListener, View.OnLongClickListener {
	private static final String TAG = "OnItemClicker";
	public DownloadInfo2 task;
	public DownloadItemHelper taskActions;
	public Context context;
	public DownloadActionListener listener;
	private QKAlertDialog.Builder deleteDialogBuilder;
	private QKAlertDialog.Builder menuDialogBuilder;
	
	public OnItemClicker(Context context, DownloadInfo2 task) {
		this.task = task;
		taskActions = new DownloadItemHelper(task);
		this.context = context;
		// The context must implement DownloadActionListener, or this cast throws ClassCastException
		// during construction.
		this.listener = (DownloadActionListener) context;
	}

	@Override
	public void onClick(View v) {
		int status = task.getDownloadStatus();
		if (status == DownloadInfo2.STATUS_SUCCESS) {
			// Any exception from opening the detail page is logged and swallowed, so the tap does
			// nothing rather than crashing.
			try {
				taskActions.openDetail(context);
			} catch (Exception e) {
				QikuLogger.warn(TAG, "Open detail page ,but detail page error!");
				e.printStackTrace();
			}
		} else {
			// The tapped view is either the progress ring itself or a RelativeLayout row holding
			// one with id progressbtn; other view types skip the binding but still reach the
			// status dispatch.
			if (v instanceof DonutProgress) {
				DonutProgress progressBar = ((DonutProgress) v);
				taskActions.bindProgress(context, progressBar);
			} else if (v instanceof RelativeLayout) {
				DonutProgress progressBtn = ((RelativeLayout) v).findViewById(R.id.progressbtn);
				taskActions.bindProgress(context, progressBtn);
			}

			// Status 192 goes to onItemPause. Statuses 193, 190 and client or server errors go to
			// onItemResume. Any other status only binds the progress button.
			if (status == DownloadInfo2.STATUS_RUNNING) {
				if (listener != null) {
					listener.onItemPause(task);
				}
			} else if (status == DownloadInfo2.STATUS_PAUSED_BY_APP ||
			    status == DownloadInfo2.STATUS_PENDING ||
			    DownloadInfo2.isStatusClientOrServerError(status)) {
				if (listener != null) {
					listener.onItemResume(task);
				}
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		showMenu();
		// Returning true consumes the long press, so lifting the finger does not trigger
		// onClick.
		return true;
	}

	private void showMenu() {
		String[] items = taskActions.getMenuItems(context);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				QikuLogger.debugFormat(TAG, "onClick which = %d", which);

				if (dialog != null) {
					dialog.dismiss();
				}

				// For a done task, every menu choice deletes it at once without confirmation,
				// whatever item was picked.
				if (taskActions.isDone()) {
					deleteTask();
					return;
				}

				// For other tasks, item 0 re-downloads and item 1 asks to confirm deletion; any
				// other index does nothing.
				if (which == 0) {
					reDownload();
				} else if (which == 1) {
					confirmDelete();
				}
			}
		};

		// The builder is reused, and the title and items are set again on each show, so they
		// follow the current task name and menu.
		if (menuDialogBuilder == null) {
			menuDialogBuilder = new QKAlertDialog.Builder(context);
		}
		menuDialogBuilder.setTitle(task.getDownloadItem().getName());
		menuDialogBuilder.setItems(items, listener);
		menuDialogBuilder.show();
	}

	private void reDownload() {
		// Re-download is handled by the listener's onItemRedownload.
		if (listener != null) {
			listener.onItemRedownload(task);
		}
	}

	private void confirmDelete() {
		if (deleteDialogBuilder == null) {
			deleteDialogBuilder = new QKAlertDialog.Builder(context);
		}
		// Only the positive Delete button deletes; the cancel button is given no listener.
		deleteDialogBuilder.setMessage(taskActions.getDeleteHint(context))
				.setPositiveButton(context.getResources().getString(R.string.delete),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteTask();
						}
					})
				.setNegativeButton(context.getResources().getString(android.R.string.cancel),
					null)
				.show();
	}

	private void deleteTask() {
		// Deletion is handled by the listener's onItemDelete.
		if (listener != null) {
			listener.onItemDelete(task);
		}
	}
}
