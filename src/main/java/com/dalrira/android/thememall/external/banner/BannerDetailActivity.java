/*
 * Shows the items behind a banner in a list. onCreate reads the banner info from the intent, and
 * loadBanner then either shows the no-network view or runs BannerLoadTask on the JSON executor.
 * That task fetches a string in the background and hands it to parseResult on the UI thread.
 * parseResult settles the module type from whichever JSON array is non-empty, adds an optional
 * header, and installs a matching adapter, or it routes to the error or empty views. The broadcast
 * receiver, the download listener and bus events all just refresh the current adapter, and
 * onDestroy removes the receiver and listener.
 */
package com.dalrira.android.thememall.external.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.android.thememall.base.ArrayListAdapter;
import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.bean.entry.BannerEntry;
import com.dalrira.android.thememall.bean.entry.FontEntry;
import com.dalrira.android.thememall.bean.entry.LockScreenEntry;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.bean.entry.WallpaperEntry;
import com.dalrira.android.thememall.common.event.BusEvent;
import com.dalrira.android.thememall.common.view.RefreshView;
import com.dalrira.android.thememall.common.view.WaitingView;
import com.dalrira.android.thememall.font.OnlineFontAdapter;
import com.dalrira.android.thememall.main.CategoryAdapter;
import com.dalrira.android.thememall.theme.adapter.OnlineThemeAdapter;
import com.dalrira.android.thememall.wallpaper.adapter.OnlineDynamicWallpaperAdapter;
import com.dalrira.android.thememall.wallpaper.adapter.OnlineLockScreenAdapter;
import com.dalrira.android.thememall.wallpaper.adapter.OnlineWallpaperAdapter;
import com.dalrira.os.show.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActivityLayoutUtil;
import unnamed.AppState;
import unnamed.BannerDataFetcher;
import unnamed.DownloadInfo2;
import unnamed.DownloadInfoListener;
import unnamed.EmptyTips;
import unnamed.FeatureSwitch;
import unnamed.ModuleUrlBuilder;
import unnamed.QikuLogger;
import unnamed.ActionBarHelper;
import unnamed.ExecutorUtil;
import unnamed.MainThreadPoster;

public class BannerDetailActivity extends BaseShowActivity implements DownloadInfoListener,RefreshView.RefreshStateListener {

	public static final String TAG = "BannerDetailActivity";
	private ListView listView;
	/**
	 * This field is replaced by parseResult on each successful load and is null before that, so
	 * every refresh path checks it.
	 */
	private ArrayListAdapter adapter;
	private FrameLayout rootView;
	/**
	 * It is built once and reused, and removeBannerHeader relies on it to detach the header from
	 * the list.
	 */
	private LinearLayout headView;
	private View footerView;
	/**
	 * It is created lazily the first time an error or empty state is shown and stays null before
	 * that, so the paths that hide it check it first.
	 */
	private RefreshView refreshView;
	private WaitingView loadingView;
	private BannerInfo bannerInfo;
	private BannerLoadTask loadTask;
	/**
	 * A lock screen success only redraws the list, while a theme success posts a refresh through
	 * MainThreadPoster. The shutdown action is also registered, but it matches neither branch and
	 * is ignored.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.dalrira.android.show.LOCKSCREEN_SET_SUCCESS".equals(intent.getAction())){
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}else if("com.dalrira.android.show.setThemeSuccess".equals(intent.getAction())){
				MainThreadPoster.postRefresh(BannerDetailActivity.this);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root is inflated by hand and kept because showRefreshContent attaches the refresh
		// view to this frame.
		rootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.banner_detail_layout, null);
		ActivityLayoutUtil.setContentView(this, rootView);
		ActivityLayoutUtil.showBackButtonForActivity(this);
		ActivityLayoutUtil.bindBackButton(this);
		listView = (ListView) findViewById(R.id.list_banner);
		loadingView = (WaitingView) findViewById(R.id.loading_view_banners);
		// If reading the extra throws, onCreate stops here: no load runs, and neither the receiver
		// nor the download listener is registered. onDestroy's try block then catches the
		// unregister error.
		try{
			bannerInfo = getIntent().getParcelableExtra("banner_info");
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		loadBanner();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalrira.android.show.LOCKSCREEN_SET_SUCCESS");
		filter.addAction("com.dalrira.android.show.setThemeSuccess");
		filter.addAction(Intent.ACTION_SHUTDOWN);
		context.registerReceiver(refreshReceiver, filter);

		AppState.getInstance().getDownloadManager().addListener(this);
		ActionBarHelper.applyStatusBarPadding(getApplicationContext(), findViewById(R.id.show_actionbar));
	}

	private void loadBanner(){
		// A null banner falls back to the generic title. The task then fails inside fetchData's
		// try and ends in onDataError.
		String actionBarTitle = bannerInfo != null ? bannerInfo.getBannerName() : getString(R.string.title);
		ActivityLayoutUtil.setTitle(actionBarTitle,this);

        // When this switch is on, no request is made and the no-network view is shown instead.
        if(FeatureSwitch.shouldShowLockscreenGuide()){
            onNoNetwork();
        }else {
			// The refresh button calls loadBanner too, so a new task is created each time, because
			// an AsyncTask instance can run only once.
			loadTask = new BannerLoadTask();
			loadTask.executeOnExecutor(ExecutorUtil.jsonExecutor, bannerInfo);
		}
	}

	@Override
	public void onDestroy(){
		AppState.getInstance().getDownloadManager().removeListener(this);
		if(refreshReceiver != null) {
			try {
				context.unregisterReceiver(refreshReceiver);
			} catch (Exception e) {
				QikuLogger.error(TAG, "onDestroy mRefreshReceiver e := " + e);
				e.printStackTrace();
			}
		}
		// Cancelling a running task means onPostExecute is skipped, so parseResult never touches
		// the views of a destroyed activity.
		if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING){
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroy();
	}
	
	private void addBannerHeader(BannerInfo bannerInfo) {
		// buildHeadView returns the cached view after its first call, so the same header view is
		// reused across reloads.
		listView.addHeaderView(buildHeadView(bannerInfo));
	}

	private void removeBannerHeader() {
		// There is nothing to remove when no header was ever built, for example when the recommend
		// text was empty.
		if(headView != null) {
			listView.removeHeaderView(headView);
		}
	}
	
	private LinearLayout buildHeadView(BannerInfo bannerInfo) {		
		// Only the first call inflates the layout, sets the text and starts the image load. Later
		// calls ignore their argument and return the cached view.
		if(headView == null) {
			QikuLogger.debug(TAG, "bannerUrl := " + bannerInfo.getBannerUrl());
			headView = (LinearLayout)getLayoutInflater().inflate(R.layout.banner_detail_headview, null);
			ImageView imageView = (ImageView)headView.findViewById(R.id.imageItem);
			TextView recommendText = (TextView)headView.findViewById(R.id.recommend_text);
			recommendText.setText(bannerInfo.getRecommendText());
        	// Picasso loads the banner image asynchronously, cropped to fill the image view.
        	Picasso.get().load(bannerInfo.getBannerUrl()).centerCrop().fit().into(imageView);
        	
        	headView.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.dimen_13dp), getResources().getDimensionPixelSize(R.dimen.dimen_8dp), getResources().getDimensionPixelSize(R.dimen.dimen_13dp), getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
		}
		return headView;
	}
	
	@Override
	public void onInfoChanged(DownloadInfo2 info) {
		// The redraw is posted with runOnUiThread so the adapter is only touched on the UI thread,
		// whatever thread reports the change. Null info is ignored.
		if(null != info){
			runOnUiThread(new Runnable() {
				public void run() {
					if(null != adapter){
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	private void parseResult(String result){
		try {
			// The whole result must parse as a JSON object, or the outer catch shows the
			// data-error view.
			JSONObject root = new JSONObject(result);
			// 61440 and 61488 are the sort types, which carry their own "datas" list
			if ((bannerInfo.getModuleType() != 61440) 
					&& (bannerInfo.getModuleType() != 61488)) {
				// For the other types all five arrays must be present, or getJSONArray throws into
				// the outer catch. The first non-empty array, taken in the order themes,
				// wallpapers, fonts, scenes and livewallpapers, decides the type. For example,
				// empty themes with two wallpapers gives 25. If every array is empty, the type
				// from the intent is kept.
				JSONArray themes = root.getJSONArray("themes");
				JSONArray wallpapers = root.getJSONArray("wallpapers");
				JSONArray fonts = root.getJSONArray("fonts");
				JSONArray scenes = root.getJSONArray("scenes");
				JSONArray livewallpapers = root.getJSONArray("livewallpapers");
				if (themes.length() > 0) {
					bannerInfo.setModuleType(0);
				} else if (wallpapers.length() > 0) {
					bannerInfo.setModuleType(25);
				} else if (fonts.length() > 0) {
					bannerInfo.setModuleType(5);
				} else if (scenes.length() > 0) {
					bannerInfo.setModuleType(6);
				} else if (livewallpapers.length() > 0) {
					bannerInfo.setModuleType(13);
				}
			}
			
			// A header is added only when there is recommend text, otherwise the list just gets
			// top padding. This happens before the switch, so a later empty or error case removes
			// the header again.
			if(!TextUtils.isEmpty(bannerInfo.getRecommendText())) {
				addBannerHeader(bannerInfo);
			}else{
				ActivityLayoutUtil.addHeaderPadding(listView);
			}
			
			QikuLogger.debug(TAG, "moduleType := "+ bannerInfo.getModuleType());
            int moduleType = bannerInfo.getModuleType();
            // Each case builds entries from its own array and shows the list with a new adapter
            // when there is at least one entry. Zero entries give the empty view, and any
            // exception gives the data-error view and returns.
            switch (moduleType) {
				case 0: // themes
					try {
						JSONArray themes = root.getJSONArray("themes");
						ArrayList<ThemeEntry> tList = new ArrayList<ThemeEntry>();
						int tLength = themes.length();
						QikuLogger.debug(TAG, "length := " + tLength);
						for (int i = 0; i < tLength; i++) {
							JSONObject obj = themes.getJSONObject(i);
							ThemeEntry themeEntry = ThemeEntry.build(obj);
							tList.add(themeEntry);
						}

						if (!tList.isEmpty()) {
							onContentShown();
							adapter = new OnlineThemeAdapter(context);
							adapter.setList(tList);
							listView.setAdapter(adapter);
							listView.setDivider(null);
							if(bannerInfo != null) {
								adapter.setBannerInfo(true, bannerInfo.getBannerId());
							}
						} else {
							onNoContent();  //没有数据
						}
					} catch (Exception e) {
						QikuLogger.error(TAG, "parseResult Contract.Module.MODULE_TYPE_THEME e := " + e);
						e.printStackTrace();
						onDataError();
						return;
					}
				break;
				case 25: // wallpapers
					try {
						JSONArray wallpapers = root.getJSONArray("wallpapers");
						ArrayList<WallpaperEntry> wList = new ArrayList<WallpaperEntry>();
						int wLength = wallpapers.length();
						QikuLogger.debug(TAG, "length := " + wLength);
						for (int i = 0; i < wLength; i++) {
							JSONObject obj = wallpapers.getJSONObject(i);
							WallpaperEntry wallpaperEntry = WallpaperEntry.build(obj);
							wList.add(wallpaperEntry);
						}
						
						if (!wList.isEmpty()) {
							onContentShown();
							adapter = new OnlineWallpaperAdapter(context);
							((OnlineWallpaperAdapter)adapter).setFragmentId(2);
							adapter.setList(wList);
							listView.setAdapter(adapter);
							listView.setDivider(null);
							if(bannerInfo != null) {
								adapter.setBannerInfo(true, bannerInfo.getBannerId());
							}
						} else {
							onNoContent();  //没有数据
						}
					} catch (Exception e) {
						QikuLogger.error(TAG, "parseResult Contract.Module.MODULE_TYPE_WALLPAPER e := " + e);
						e.printStackTrace();
						onDataError();
						return;
					}
				break;
				case 5: // fonts
					try {
						JSONArray fonts = root.getJSONArray("fonts");
						ArrayList<FontEntry> fList = new ArrayList<FontEntry>();
						int fLength = fonts.length();
						QikuLogger.debug(TAG, "length := " + fLength);
						for (int i = 0; i < fLength; i++) {
							JSONObject obj = fonts.getJSONObject(i);
							FontEntry fontEntry = FontEntry.buildFontEntry(obj);
							fList.add(fontEntry);
						}

						if (!fList.isEmpty()) {
							onContentShown();
							adapter = new OnlineFontAdapter(context);
							adapter.setList(fList);
							listView.setAdapter(adapter);
							listView.setDivider(null);

							if(bannerInfo != null) {
								adapter.setBannerInfo(true, bannerInfo.getBannerId());
							}
						} else {
							onNoContent();  //没有数据
						}
					} catch (Exception e) {
						QikuLogger.error(TAG, "parseResult Contract.Module.MODULE_TYPE_FONT e := " + e);
						e.printStackTrace();
						onDataError();
						return;
					}
				break;
				case 6: // lock screens
					try {
						JSONArray scenes = root.getJSONArray("scenes");
						ArrayList<LockScreenEntry> lsList = new ArrayList<LockScreenEntry>();
						int lsLength = scenes.length();
						QikuLogger.debug(TAG, "length := " + lsLength);
						for (int i = 0; i < lsLength; i++) {
							JSONObject obj = scenes.getJSONObject(i);
							LockScreenEntry lockScreenEntry = LockScreenEntry.build(obj);
							lsList.add(lockScreenEntry);
						}
						
						if (!lsList.isEmpty()) {
							onContentShown();
							// The lock screen and live wallpaper adapters are built with the
							// activity itself rather than the context field.
							adapter = new OnlineLockScreenAdapter(this);
							adapter.setList(lsList);
							listView.setAdapter(adapter);
							listView.setDivider(null);

							if(bannerInfo != null) {
								adapter.setBannerInfo(true, bannerInfo.getBannerId());
							}
						} else {
							onNoContent();
						}
					} catch (Exception e) {
						QikuLogger.error(TAG, "parseResult Contract.Module.MODULE_TYPE_LOCKSCREEN e := " + e);
						e.printStackTrace();
						onDataError();
						return;
					}
				break;
				case 13: // live wallpapers
					try {
						JSONArray livewallpapers = root.getJSONArray("livewallpapers");
						// Live wallpaper items are built as LockScreenEntry objects, the same type
						// as in case 6, but they are shown with the dynamic wallpaper adapter.
						ArrayList<LockScreenEntry> liveList = new ArrayList<LockScreenEntry>();
						int lLength = livewallpapers.length();
						QikuLogger.debug(TAG, "length := " + lLength);
						for (int i = 0; i < lLength; i++) {
							JSONObject obj = livewallpapers.getJSONObject(i);
							LockScreenEntry lockScreenEntry = LockScreenEntry.build(obj);
							liveList.add(lockScreenEntry);
						}

						if (!liveList.isEmpty()) {
							onContentShown();
							adapter = new OnlineDynamicWallpaperAdapter(this);
							adapter.setList(liveList);
							listView.setAdapter(adapter);
							listView.setDivider(null);
							if(bannerInfo != null) {
								adapter.setBannerInfo(true, bannerInfo.getBannerId());
							}
						} else {
							onNoContent();
						}
					} catch (Exception e) {
						QikuLogger.error(TAG, "parseResult Contract.Module.MODULE_TYPE_LIVEWALLPAPAER e := " + e);
						e.printStackTrace();
						onDataError();
						return;
					}
				break;
				case 61440: // theme sort
					try {
						// The sort cases parse the full result again and read its datas array.
						// Their entries are BannerEntry objects shown with CategoryAdapter, and no
						// banner id is passed to the adapter.
						JSONObject json = new JSONObject(result);
						JSONArray datas = json.getJSONArray("datas");
						ArrayList<BannerEntry> themeEntrys = new ArrayList<BannerEntry>();
						int themeLength = datas.length();
						QikuLogger.debug(TAG,"length := "+themeLength);
						for(int i = 0; i < themeLength; i++){
							JSONObject obj = datas.getJSONObject(i);
							BannerEntry themeEntry = BannerEntry.build(obj);
							themeEntrys.add(themeEntry);
						}

						if(!themeEntrys.isEmpty()) {
							onContentShown();
							adapter = new CategoryAdapter(context);
							adapter.setList(themeEntrys);
							listView.setAdapter(adapter);
							listView.setVisibility(View.VISIBLE);
							listView.setDivider(null);
						}else{
							onNoContent();
						}
					} catch (Exception e) {
						QikuLogger.error(TAG, "parseResult Contract.Module.MODULE_SUB_TYPE_THEME_SORT e := " + e);
						e.printStackTrace();
						onDataError();
						return;
					}
				break;
				case 61488: // wallpaper sort
					try {
						JSONObject json = new JSONObject(result);
						JSONArray datas = json.getJSONArray("datas");
						ArrayList<BannerEntry> wallpaperEntries = new ArrayList<BannerEntry>();
						int wallpaperLength = datas.length();
						QikuLogger.debug(TAG,"length := "+wallpaperLength);
						for(int i = 0; i < wallpaperLength; i++){
							JSONObject obj = datas.getJSONObject(i);
							BannerEntry wallpaperEntry = BannerEntry.build(obj);
							wallpaperEntries.add(wallpaperEntry);
						}

						if(!wallpaperEntries.isEmpty()) {
							onContentShown();
							adapter = new CategoryAdapter(context);
							adapter.setList(wallpaperEntries);
							listView.setAdapter(adapter);
							listView.setVisibility(View.VISIBLE);
							listView.setDivider(null);
						}else{
							onNoContent();
						}
					} catch (Exception e) {
						// This case logs at debug level and prints no stack trace, but it still
						// ends in the data-error view.
						QikuLogger.debug(TAG, "parseResult Contract.Module.MODULE_SUB_TYPE_WALLPAPER_SORT e := " + e);
						onDataError();
						return;
					}
				break;
				default:
					// A type not handled above shows the data-error view rather than the empty
					// view.
					QikuLogger.debug(TAG, "moduleType is not exist");
					onDataError();
				return;
            }
		} catch (Exception e) {
			QikuLogger.error(TAG, "parseResult e := " + e);
			e.printStackTrace();
			onDataError();
		}
	}

	@Override
	public void onEventMainThread(BusEvent event){
		// Only event id 769 triggers a redraw, and all other events are ignored.
		if (event.getActionId() == 769) {
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onNoNetwork() {
		// The refresh view gets VISIBLE as its state here, while onDataError and onNoContent pass
		// GONE. The value goes straight to RefreshView.setupContent.
		listView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);		
		showRefreshContent(R.drawable.no_network_background,getString(R.string.network_notconnected_3_new),
				View.VISIBLE);
	}

	@Override
	public void onDataError() {
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		showRefreshContent(R.drawable.server_error_background,getString(R.string.data_error),
				View.GONE);	
		removeBannerHeader();
	}

	@Override
	public void onNoContent() {
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		// The empty message depends on the module type, as settled by parseResult.
		String emptyMessage =EmptyTips.getEmptyTip(this, bannerInfo.getModuleType());
		showRefreshContent(R.drawable.no_content_background,emptyMessage,
                View.GONE);
		removeBannerHeader();
	}

	@Override
	public void onContentShown() {
		listView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		if(refreshView != null) {
			refreshView.setVisibility(View.GONE);
		}
	}

	private void showRefreshContent(int resId,String text,int state){
        // The refresh view is attached to the root frame only once. Later calls just change its
        // image, text and state.
        if(refreshView == null){
            refreshView = getRefreshView();
            refreshView.addSelfToMatchParent(rootView);
        }
        refreshView.setupContent(resId, text, state);
    }
	
    private RefreshView getRefreshView(){
    	QikuLogger.debug(TAG, "getRefreshView is called");
        if(refreshView == null){
            refreshView = new RefreshView(context);
            refreshView.setRefreshButtonListener(new RefreshView.RefreshButtonListener() {
                @Override
                public void onRefreshButtonClick() {
                	// A retry reruns the whole load, including the feature-switch check and a new
                	// task.
                	loadBanner();
                }
            });
        }
        return refreshView;
    }

	public void addFooter() {
		listView.addFooterView(getFooterView());
	}

	protected View getFooterView() {
		if(footerView == null) {
			footerView = LayoutInflater.from(context).inflate(R.layout.sample_common_list_footer_end, null);
		}
		return footerView;
	}

	@Override
	public int getPriority() {
		return 2;
	}

	class BannerLoadTask extends AsyncTask<BannerInfo, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This runs on the UI thread before the fetch and leaves only the loading view
			// showing.
			loadingView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			if(refreshView != null) {
				refreshView.setVisibility(View.GONE);
			}
		}

		@Override
		protected String doInBackground(BannerInfo... params) {
			return fetchData(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}

		protected String fetchData(BannerInfo... params){
			try {
				// Any exception here, such as one from a null banner or an empty params array,
				// makes this return null, which handleResult turns into the data-error view.
				BannerInfo bannerInfo = params[0];
				String url;
				// The two sort types fetch a label list, passing 0 or 25, the same values
				// parseResult uses for themes and wallpapers. Other types fetch the banner's own
				// data. Whichever string comes back is what parseResult later reads as JSON.
				switch (bannerInfo.getModuleType()){
					case 61440:
						url = ModuleUrlBuilder.fetchLabelList(0);
						break;
					case 61488:
						url = ModuleUrlBuilder.fetchLabelList(25);
						break;
					default:
						url = BannerDataFetcher.fetchBannerData(bannerInfo);
						break;
				}
				return url;
			} catch (Exception e) {
				return null;
			}
		}

		protected void handleResult(String result){
			super.onPostExecute(result);
			QikuLogger.debug(TAG, "real result := " + result);
			// Null or empty results skip parsing and show the data-error view.
			if(!TextUtils.isEmpty(result)) {
				parseResult(result);
			}else{
				onDataError();
			}
		}
	}
}
