/*
 * Shows the user's download tasks in a sectioned RecyclerView, or shows an empty-state view when
 * there are none. The list has an in-progress section and a finished section. Both lists are read
 * from the download manager obtained in onBeforeSetContent, and every read passes through
 * filterTasks, which drops items of type 4. Updates arrive from three places: download-manager
 * callbacks through onInfoChanged, EventBus events on the main thread, and user actions reported
 * through DownloadActionListener by the row and clear-button click handlers. Most updates post
 * updateRunnable to a main-looper handler, which re-reads both lists and rebuilds the sections,
 * while running and paused-by-app changes only notify a single row. initContent relies on the
 * handler and adapter created in onBeforeSetContent, and onDestroy undoes the listener and
 * EventBus registrations made there.
 */
package com.dalrira.android.thememall.user.download;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.common.base.TitleBarActivity;
import com.dalrira.android.common.recyclerview.selection.Section;
import com.dalrira.android.common.recyclerview.selection.SectionedRecyclerViewAdapter;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.common.view.QikuShowWindowDialog;
import com.dalrira.android.thememall.common.view.RefreshView;
import com.dalrira.android.thememall.download.DownloadService;
import com.dalrira.os.show.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ArrayUtils;
import unnamed.ParamRunnable;
import unnamed.AppInitializer;
import unnamed.AppState;
import unnamed.MainThreadEventSubscriber;
import unnamed.QikuLogger;
import unnamed.DimensionUtils;
import unnamed.RecyclerViewHelper;
import unnamed.DownloadInfo2;
import unnamed.DownloadInfoManager;
import unnamed.DownloadInfoListener;
import unnamed.DownloadSection;
import unnamed.DownloadActionListener;

public class DownloadActivity extends TitleBarActivity
implements MainThreadEventSubscriber, DownloadInfoListener, DownloadActionListener {
	private static final String TAG = "DownloadActivity";
	private RecyclerView recyclerView;
	private DownloadInfoManager downloadManager;
	private DownloadSection downloadedSection;
	private DownloadSection downloadingSection;
	private SectionedRecyclerViewAdapter adapter;
	private RefreshView noDataView;
	private Handler handler;
	private ItemDecoration itemDecoration;
	private QikuShowWindowDialog.Builder clearDialogBuilder;

	/**
	 * A single shared instance, so that onDestroy's removeCallbacks drops every pending rebuild at
	 * once; posting it several times queues it several times.
	 */
	private Runnable updateRunnable = new Runnable() {

		@Override
		public void run() {
			updateViews();
		}
	};

	@Override
	public void onBeforeSetContent() {
		super.onBeforeSetContent();

		// Bound to the main looper, so work posted from listener callbacks touches the views on
		// the main thread, whichever thread made the call.
		handler = new Handler(getMainLooper());
		downloadManager = AppState.getInstance().getDownloadManager();
		// Registers this activity for onInfoChanged; onDestroy removes it again.
		downloadManager.addListener(this);

		EventBus.getDefault().register(this);

		// Created here so that setupSections can add sections to it before the RecyclerView
		// exists.
		adapter = new SectionedRecyclerViewAdapter();
	}

	@Override
	public void initContent(Bundle savedInstanceState, View contentView) {
		// The order matters: views are looked up first, the sections are filled, the adapter is
		// attached, and updateViews then chooses between the list and the empty-state view.
		initViews();
		setupSections();
		setupRecyclerView();

		updateViews();
	}

	private void setupRecyclerView() {
		recyclerView.setLayoutManager(new LinearLayoutManager(this,
			LinearLayoutManager.VERTICAL, false));

		// Row dividers are inset 65 dp from the left and not at all from the right; dipToPx
		// converts both insets to pixels.
		itemDecoration = new ItemDecoration(
			DimensionUtils.dipToPx(this, 65), DimensionUtils.dipToPx(this, 0));
		recyclerView.addItemDecoration(itemDecoration);
		recyclerView.setHasFixedSize(true);

		recyclerView.setAdapter(adapter);
		RecyclerViewHelper.configure(recyclerView);
	}

	private void setupSections() {
		// The downloading section is added before the downloaded one; refreshItem's position
		// arithmetic assumes it comes first in the adapter.
		createDownloadingSection();
		createDownloadedSection();
	}

	private void createDownloadedSection() {
		// Each section receives its own filtered copy, never the manager's list.
		downloadedSection = new DownloadSection(this, getString(R.string.downloaded),
				filterTasks(getDownloadedTasks()));
		adapter.addSection(downloadedSection);
	}

	private void createDownloadingSection() {
		downloadingSection = new DownloadSection(this, getString(R.string.in_download),
				filterTasks(getDownloadingTasks()));
		adapter.addSection(downloadingSection);
	}

	//------------------------------------------------------------------------------
	// Interface DownloadInfoListener implement
	//--------------------------------------------------------------------------------
	@Override
	public void onInfoChanged(final DownloadInfo2 info) {
		// Running and paused-by-app changes only redraw the task's row. Any other status posts a
		// full rebuild, which re-reads both lists from the manager.
		final int downloadStatus = info.getDownloadStatus();
		switch (downloadStatus) {
		case DownloadInfo2.STATUS_RUNNING:
		case DownloadInfo2.STATUS_PAUSED_BY_APP:
			refreshItem(info);
			break;
		default:
			handler.post(updateRunnable);
			break;
		}
	}

	private void refreshItem(final DownloadInfo2 info) {
		if (info != null && downloadingSection != null) {
			// indexOfItem is evaluated now, on the calling thread, when the ParamRunnable is
			// built, not when it runs. The posted index therefore reflects the section as it stood
			// at post time.
			handler.post(new ParamRunnable<Integer>(
					downloadingSection.indexOfItem(info)) {
				@Override protected void onRun(Integer position) {
					// recyclerView 的第一个会被占为 header，此处 position + 1
					if (position.intValue() == -1) {
						QikuLogger.warn(TAG, "Can not get position in section!");
						return;
					}

					if (adapter != null) {
						// Example: a task at index 2 of the downloading section becomes adapter
						// position 3.
						adapter.notifyItemChanged(position.intValue() + 1);
					} else {
						QikuLogger.warn(TAG, "SectionAdapter is null!");
					}
				}
			});
		} else {
			QikuLogger.warn(TAG, "Download Info object is error!");
		}
	}

	private void updateViews() {
		// Both lists are re-read and filtered on every call, so the view always follows the
		// manager's current state.
		List<DownloadInfo2> downloadeds = filterTasks(getDownloadedTasks());
		List<DownloadInfo2> downloadings = filterTasks(getDownloadingTasks());
		boolean isDownloadingTasksEmpty = ArrayUtils.isEmpty(downloadings);
		boolean isDownloadedTasksEmpty = ArrayUtils.isEmpty(downloadeds);

		QikuLogger.debugFormat(TAG, "updateViews downloades size = %d,downloading size = %d",
			downloadeds.size(), downloadings.size());
		boolean isDownloadTasksEmpty = isDownloadedTasksEmpty && isDownloadingTasksEmpty;
		// When both lists are empty, only the empty-state view is shown, and the sections and
		// adapter are left untouched.
		if (isDownloadTasksEmpty) {
			QikuLogger.debug(TAG, "No data!.... ");
			noDataView.setRefreshHintText(R.string.download_no_content);
			noDataView.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			return;
		}

		// An empty section is set to FAILED and a non-empty one to LOADED. For example, two
		// finished tasks and no active ones give downloaded LOADED with its clear button, and
		// downloading FAILED.
		downloadedSection.setState(isDownloadedTasksEmpty ?
				Section.State.FAILED : Section.State.LOADED);
		downloadingSection.setState(isDownloadingTasksEmpty ?
				Section.State.FAILED : Section.State.LOADED);
		downloadingSection.setClearButtonVisible(false);
		downloadedSection.setClearButtonVisible(!isDownloadedTasksEmpty);

		refreshAdapter();
	}

	/**
	 * Afterwards downloadedSection and downloadingSection point to newly built section objects
	 * filled from fresh lists.
	 */
	private void refreshAdapter() {
		noDataView.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);

		if (adapter != null) {
			// All sections are dropped and rebuilt, rather than updated in place, and then a full
			// data-set change is signalled.
			adapter.removeAllSections();
			setupSections();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onEventMainThread(final BusEvent event) {
		final int eventId = event.getActionId();
		// Only these five action ids trigger a reload; any other event is ignored.
		switch (eventId) {
		case 1:
		case 1025:
		case 1281:
		case 1537:
		case 4865:
			refreshDownloadedList();
			updateViews();
			break;
		}
	}

	private void refreshDownloadedList() {
		// 仅刷新下载完成的任务
		downloadedSection.items = filterTasks(getDownloadedTasks());
	}

	//--------------------------------------------------------------------------
	// Interface DownloadActionListener implement
	//----------------------------------------------------------------------------
	@Override
	public void onClearAll() {
		// The builder is created once and reused; the message and buttons are set again on every
		// call.
		if (clearDialogBuilder == null) {
			clearDialogBuilder = new QikuShowWindowDialog.Builder(this);
		}

		// The OK-labelled button is registered as the negative button and performs the clear; the
		// cancel-labelled positive button does nothing.
		clearDialogBuilder.setMessage(R.string.clear_all)
		        .setNegativeButton(AppInitializer.getAppContext().getResources().getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The manager is cleared before the visible list, so the updateViews
							// that follows reads the state after clearFinishedInfos.
							downloadManager.clearFinishedInfos();
							downloadedSection.items.clear();
							updateViews();
						}
					})
		        .setPositiveButton(AppInitializer.getAppContext().getResources().getString(android.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Do nothing.
						}
					})
		        .buildAndShow(true);
	}

	@Override
	public void onItemPause(final DownloadInfo2 info) {
		QikuLogger.debugFormat(TAG, "pause id = %d", info.getId());
		// Both runnables go to the same main-thread queue, so the rebuild runs after pauseById.
		handler.post(new ParamRunnable<DownloadInfo2>(info) {

			@Override protected void onRun(DownloadInfo2 info) {
				downloadManager.pauseById(info.getId());
			}
		});
		handler.post(updateRunnable);
	}

	@Override
	public void onItemResume(final DownloadInfo2 info) {
		QikuLogger.debugFormat(TAG, "resume id = %d", info.getId());
		handler.post(new ParamRunnable<DownloadInfo2>(info) {

			@Override protected void onRun(DownloadInfo2 info) {
				downloadManager.resumeById(info.getId());
			}
		});
		handler.post(updateRunnable);
	}

	@Override
	public void onItemRedownload(final DownloadInfo2 info) {
		QikuLogger.debugFormat(TAG, "reDownload info = %s", info);
		// 先从下载队列结耦出来，然后再重新下载
		removeTask(info);

		// redownload runs immediately on the calling thread, and only the rebuild is posted.
		downloadManager.redownload(info);
		handler.post(updateRunnable);
	}

	@Override
	public void onItemDelete(final DownloadInfo2 info) {
		QikuLogger.debugFormat(TAG, "delete info = %s", info);
		// Unlike onItemRedownload, the list is rebuilt right away on the calling thread.
		removeTask(info);
		updateViews();
	}

	/**
	 * If a DownloadService instance exists, the download is cancelled through it by id; otherwise
	 * the record is deleted directly from the manager's store.
	 */
	private void removeTask(final DownloadInfo2 info) {
		DownloadService downloadService = DownloadService.getInstance();
		if (downloadService != null) {
			downloadService.cancelDownload(info.getId());
		} else {
			downloadManager.getStore().deleteInfo(info);
		}
	}

	//-------------------------------------------------------------------------------

	private List<DownloadInfo2> getDownloadedTasks() {
		return downloadManager.getFinishedInfos();
	}

	private List<DownloadInfo2> getDownloadingTasks() {
		return downloadManager.getActiveInfos();
	}

	/**
	 * Always returns a new list, including for input that ArrayUtils.isEmpty reports as empty, so
	 * sections can clear or replace their items without touching the manager's lists.
	 */
	private List<DownloadInfo2> filterTasks(List<DownloadInfo2> tasks) {
		if (ArrayUtils.isEmpty(tasks)) {
			return new ArrayList<DownloadInfo2>();
		}

		// The copy is what the iterator removes from, so the source list is never changed.
		List<DownloadInfo2> sourTasks = new ArrayList<DownloadInfo2>(tasks);
		Iterator<DownloadInfo2> it = sourTasks.iterator();
		while (it.hasNext()) {
			DownloadInfo2 info = it.next();
			// Null entries are kept. Example: [A of type 1, B of type 4, null] becomes [A, null].
			if (info != null && info.getDownloadItem().getType() == 4) {
				// 列表中剔除类型为 4 的元素
				it.remove();
			}
		}
		return sourTasks;
	}

	//-------------------------------------------------------------------------------
	@Override
	public void onDestroy() {
		// Callbacks are stopped first, then pending rebuild posts are dropped, then EventBus
		// delivery ends, before the base teardown runs.
		downloadManager.removeListener(this);

		handler.removeCallbacks(updateRunnable);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initViews() {
		noDataView = findViewById(R.id.no_data_view);
		recyclerView = findViewById(R.id.download_rv);
	}

	@Override
	public void setupStatusBar() {
		super.setupStatusBar();

		setTitleText(R.string.download_manager);
		setTitleLineVisible(true);
	}

	@Override
	public int getPriority() {
		return 1;
	}

	@Override
	public int getContentLayoutId() {
		// This layout must contain no_data_view and download_rv, which initViews looks up.
		return R.layout.activity_download;
	}
}
