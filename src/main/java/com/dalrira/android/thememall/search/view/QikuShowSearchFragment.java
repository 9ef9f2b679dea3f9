/*
 * Runs the view side of a search screen. It inflates the layout a subclass names, wires the search
 * field and the cancel and clear buttons, and passes user actions to a presenter that either
 * loadData creates or setPresenter injects. The presenter calls back into the SearchDataView
 * methods. These switch between the content view, the loading view and a RefreshView overlay,
 * which is created on first use and shows an image, a tip and an optional retry button. onCreate
 * adds the fragment as a download listener and registers a broadcast receiver, and onDestroy
 * removes both and calls presenter.onHidden. Subclasses supply the layout id and may fill the
 * empty lock-screen, phone-state and download hooks.
 */
package com.dalrira.android.thememall.search.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.util.Preconditions;
import com.dalrira.android.thememall.common.view.RefreshView;
import com.dalrira.android.thememall.common.view.WaitingView;
import com.dalrira.android.thememall.search.QikuShowSearchActivity2;
import com.dalrira.android.thememall.search.backpress.BackHandledFragment;
import com.dalrira.android.thememall.search.base.SearchContract;
import com.dalrira.os.show.R;

import unnamed.AppState;
import unnamed.DeviceUtil;
import unnamed.DownloadInfo2;
import unnamed.DownloadInfoListener;
import unnamed.EmptyTips;
import unnamed.QikuLogger;
import unnamed.RingItem;
import unnamed.SearchPresenterFactory;
import unnamed.SearchUtils;
import unnamed.SingletonRegistry;
import unnamed.UiUtil;
import unnamed.ActionBarHelper;

public class QikuShowSearchFragment extends BackHandledFragment implements View.OnClickListener,
        DownloadInfoListener, RefreshView.RefreshStateListener,
        SearchContract.SearchDataView {

    /**
     * Set in onAttach to the runtime class's simple name, so log lines name the concrete subclass
     * rather than this base class.
     */
    protected String tag;
    protected QikuShowSearchActivity2 activity;
    protected EditText searchEditText;
    protected WaitingView loadingView;
    private View clearButton;
    protected RefreshView refreshView;
    private View contentView;
    /**
     * Stays null until loadData or setPresenter runs. The click, editor-action, back and teardown
     * paths use it without a null check.
     */
    private SearchContract.BaseSearchView presenter;
    /**
     * Kept so that showStatus can later add the RefreshView over the whole inflated layout.
     */
    private ViewGroup rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        tag = getClass().getSimpleName();
        // Throws ClassCastException when the fragment is attached to any other activity type.
        activity = (QikuShowSearchActivity2) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so activity is set. The registrations made here are undone in
        // onDestroy through unregisterReceivers.
        registerReceivers();
        // The hardware volume keys then adjust the music stream while the host activity is in
        // front.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * The receiver field is built by its initializer when the fragment is constructed, so it
     * already exists here. It is registered for three actions.
     */
    protected void registerReceivers(){
        AppState.getInstance().getDownloadManager().addListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalrira.android.show.LOCKSCREEN_SET_SUCCESS");
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.ACTION_SHUTDOWN");
        activity.registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In this class getLayoutResId throws, so only a subclass that overrides it can be shown.
        // attachToRoot is false because the fragment framework adds the returned view itself.
        rootView = (ViewGroup) inflater.inflate(getLayoutResId(), container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after initViews, so every view field is set before the presenter is created or told
        // it is shown.
        loadData();
    }

    protected void initViews(View view) {
        searchEditText = view.findViewById(R.id.search_edittext);
        UiUtil.setSearchInputFilters(activity, searchEditText);
        clearButton = view.findViewById(R.id.clear_input_btn);
        clearButton.setOnClickListener(this);

        // A single object serves the focus, text-change and editor-action callbacks.
        SearchInputListener listener = new SearchInputListener();
        searchEditText.setOnFocusChangeListener(listener);
        searchEditText.addTextChangedListener(listener);
        searchEditText.setOnEditorActionListener(listener);

        TextView cancelButton = view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        loadingView = view.findViewById(R.id.loading_view_search);
        contentView = view.findViewById(R.id.content_view);

        ActionBarHelper.applyStatusBarPadding(activity, view);
        ActionBarHelper.applyContentPadding(activity, contentView);
        ActionBarHelper.applyContentPadding(activity, loadingView);
    }

    /**
     * Only onTextChanged and onEditorAction change anything; the other callbacks just log.
     */
    class SearchInputListener implements TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener {

        private SearchInputListener() {
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            QikuLogger.debug(tag, "onFocusChange, hasFocus = " + hasFocus);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            QikuLogger.debug(tag, "beforeTextChanged");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty text shows the clear button. Emptying the field does not hide it here;
            // resetSearch and clearSearchInput hide it.
            if (!TextUtils.isEmpty(s)) {
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            QikuLogger.debug(tag, "afterTextChanged, s = " + s);
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any of these four IME actions submits, but only when
            // SearchUtils.checkKeywordNotEmpty passes. Returning true consumes the action.
            // Returning false, for other actions or an empty keyword, leaves it to the default
            // editor handling.
            if ((actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_SEND
            ) && SearchUtils.checkKeywordNotEmpty(activity, searchEditText)) {
                presenter.setQuery(v.getText());
                return true;
            }
            return false;
        }
    }

    public void showKeyboard() {
        // Focus is requested first so the soft keyboard opens for this field.
        searchEditText.requestFocus();
        UiUtil.showSoftInput2(activity, searchEditText);
    }

    protected void loadData() {
        // A presenter already injected through setPresenter is kept. Either way, onShown is called
        // each time the view is created.
        if (presenter == null) {
            presenter = SearchPresenterFactory.createPresenter(this);
            Log.d("tsdg0420", "Too many NPE during Monkey Test -> " +
                    Log.getStackTraceString(new Throwable("WTF")));
        }

        presenter.onShown();
    }

    @Override
    public void onPause() {
        // Hides the keyboard before the fragment pauses, so it does not stay open over the next
        // screen.
        UiUtil.hideSoftInput(activity, searchEditText);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceivers calls presenter.onHidden, so the presenter must already be set by
        // loadData or setPresenter.
        unregisterReceivers();
        // Empties the wallpaper entry list shared through SingletonRegistry, so its contents do
        // not outlive this screen.
        SingletonRegistry.getWallpaperPresenter().getWallpaperEntries().clear();
    }

    protected void unregisterReceivers(){
        // Order here: stop download callbacks, tell the presenter it is hidden, then unregister
        // the receiver. Any exception from unregisterReceiver is caught, so onDestroy continues.
        AppState.getInstance().getDownloadManager().removeListener(this);
        presenter.onHidden();
        if (receiver != null) {
            try {
                activity.unregisterReceiver(receiver);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    protected int getLayoutResId() {
        // Forces each subclass to name its layout; the base class cannot inflate a screen by
        // itself.
        throw new IllegalStateException("LayoutRes must be specified in implementation");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel goes through the activity's back handling. Clear empties the field and the
        // presenter's query, restores the idle views and page through resetSearch, and reopens the
        // keyboard.
        if (id == R.id.cancel_btn) {
            activity.onBackPressed();
        } else if (id == R.id.clear_input_btn) {
            QikuLogger.debug(tag, "clearInput is Click");
            searchEditText.setText("");
            presenter.clearQuery();
            resetSearch();
            showKeyboard();
        }
    }

    @Override
    public void onNoNetwork() {
        // Content and loading views are hidden first, so only the status overlay remains visible.
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // Passing View.VISIBLE shows the retry button for the no-network state. The other error
        // states pass View.GONE.
        showStatus(R.drawable.no_network_background,
                getString(R.string.network_notconnected_3_new), View.VISIBLE);
    }

    @Override
    public void onDataError() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        showStatus(R.drawable.server_error_background, getString(R.string.data_error), View.GONE);
    }

    @Override
    public void onNoContent() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        // The empty tip depends on presenter.getSearchType(), so the message matches the kind of
        // search that came back empty.
        showStatus(R.drawable.no_content_background,
                EmptyTips.getEmptyTip(activity, presenter.getSearchType()), View.GONE);
    }

    @Override
    public void onContentShown() {
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // refreshView stays null until the first error or empty state, hence the check before
        // hiding it.
        if (refreshView != null) {
            refreshView.setVisibility(View.GONE);
        }
    }

    private void showStatus(int resId, String tips, int button) {
        // The overlay is built and attached to rootView once. Later calls only change its image,
        // tip and button visibility.
        if (refreshView == null) {
            refreshView = getRefreshView();
            refreshView.addSelfToMatchParent(rootView);
        }

        refreshView.setupContent(resId, tips, button);
    }

    private RefreshView getRefreshView() {
        QikuLogger.debug(tag, "getRefreshView");
        if (refreshView == null) {
            refreshView = new RefreshView(activity);
            // Retry resends the field's current text through setSuggestion, not setQuery, and does
            // nothing if the keyword check fails.
            refreshView.setRefreshButtonListener(new RefreshView.RefreshButtonListener() {
                @Override
                public void onRefreshButtonClick() {
                    if (SearchUtils.checkKeywordNotEmpty(activity, searchEditText)) {
                        presenter.setSuggestion(searchEditText.getText());
                    }
                }
            });
        }
        return refreshView;
    }

    @Override
    public void setPresenter(SearchContract.BaseSearchView presenter) {
        // Preconditions.checkNotNull throws on null, so this method cannot clear the presenter.
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    @Override
    public void setDataSource(RingItem item) {
        // A null item or an item with both fields empty leaves the field unchanged.
        if (item == null) return;

        if (!TextUtils.isEmpty(item.name) || !TextUtils.isEmpty(item.path)) {
            String query = null;
            // Name wins whenever it is present; path is used only when name is empty. For example,
            // name "Rain" with path "/a/rain.mp3" gives "Rain", and an empty name with that path
            // gives "/a/rain.mp3". setText also fires the text watcher, so the clear button
            // appears.
            if (!TextUtils.isEmpty(item.name) && !TextUtils.isEmpty(item.path)) {
                query = item.name;
            } else if (!TextUtils.isEmpty(item.path) && TextUtils.isEmpty(item.name)) {
                query = item.path;
            } else if (!TextUtils.isEmpty(item.name) && TextUtils.isEmpty(item.path)) {
                query = item.name;
            }

            searchEditText.setText(query);
        }
    }

    /**
     * Restores the idle layout, then calls resetPage, which subclasses extend to clear their
     * results.
     */
    public void resetSearch() {
        loadingView.setVisibility(View.GONE);
        if (refreshView != null) {
            refreshView.setVisibility(View.GONE);
        }
        contentView.setVisibility(View.VISIBLE);
        searchEditText.setText("");
        clearButton.setVisibility(View.GONE);
        resetPage();
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public boolean interceptBackPressed() {
        // Every back press hides the presenter and resets the page before deciding. When
        // presenter.isEmpty() is true it returns true without asking the base class.
        presenter.onHidden();
        resetPage();
        return presenter.isEmpty() || super.interceptBackPressed();
    }

    @Override
    public void setCanLoad(boolean canLoad) {
        // true shows the content and empties the input; false only hides the keyboard.
        if (canLoad) {
            onContentShown();
            clearSearchInput();
        } else {
            UiUtil.hideSoftInput(activity, searchEditText);
        }
    }

    protected void clearSearchInput() {
        searchEditText.setText("");
        clearButton.setVisibility(View.GONE);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Lock-screen success calls onLockScreenSet. A phone-state change calls
            // onPhoneStateChanged always when DeviceUtil.isCustomFlagEnabled() is true; otherwise
            // it is called only under the check below.
            if ("com.dalrira.android.show.LOCKSCREEN_SET_SUCCESS".equals(action)) {
                onLockScreenSet();
            } else if ("android.intent.action.PHONE_STATE".equals(action)) {
                if (DeviceUtil.isCustomFlagEnabled()) {
                    onPhoneStateChanged();
                } else {
                    // Without the flag, only react while a call is active (or the state is unknown)
                    TelecomManager manager = (TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE);
                    if (manager == null || manager.isInCall()) {
                        onPhoneStateChanged();
                    }
                }

            } else if ("android.intent.action.ACTION_SHUTDOWN".equals(action)) {
                // nothing to do on shutdown
            }
        }
    };

    @Override
    public void onInfoChanged(DownloadInfo2 info) {
    }

    /**
     * Hook for subclasses, empty here. The receiver calls it on the main thread, because it is
     * registered without a handler.
     */
    protected void onLockScreenSet() {

    }

    /**
     * Hook for subclasses, empty here, called from the receiver's phone-state branch.
     */
    protected void onPhoneStateChanged() {

    }

    /**
     * Sets the presenter back to page 0; subclasses also drop the results they have already
     * loaded.
     */
    protected void resetPage() {
        presenter.setPage(0);
    }

}
