/*
 * Runs the user-center screen: an account header with avatar, name and score, four counters for
 * local theme, wallpaper, ring and font content, and a list of setting items below them. onCreate
 * builds the item arrays and seeds the dot table, and onCreateView inflates and wires the views.
 * Each onResume re-renders the counters and account views, starts a scan task and a dot request on
 * a shared three-thread executor, and registers a broadcast receiver; onPause unregisters it and
 * cancels the tasks. Task results come back through onEvent. Account changes arrive through login
 * callbacks or broadcasts and re-render the name, avatar and score.
 */
package com.dalrira.android.thememall.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.common.widget.AsyncRoundedImageView;
import com.dalrira.android.thememall.base.BaseFragment;
import com.dalrira.android.thememall.external.builtin.BuiltInBrowserActivity;
import com.dalrira.android.thememall.user.download.ItemDecoration;
import com.dalrira.android.thememall.user.dot.Dot;
import com.dalrira.android.thememall.user.dot.DotDao;
import com.dalrira.os.show.R;
import com.dalrira.uac.android.api.ErrInfo;
import com.dalrira.uac.android.api.OnResultListener;
import com.dalrira.uac.android.common.util.KVUtils;
import com.squareup.picasso.Callback;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import unnamed.AccountHelper;
import unnamed.ActionBarHelper;
import unnamed.ArrayUtils;
import unnamed.ClickUtils;
import unnamed.ClientIdStore;
import unnamed.DeviceUtil;
import unnamed.EventCallback;
import unnamed.ItemInfo;
import unnamed.LoginCallback;
import unnamed.NetBusinessUtil;
import unnamed.NewRequestTask;
import unnamed.PreferenceStore;
import unnamed.PreferenceStore2;
import unnamed.QikuLogger;
import unnamed.EtcConfigController;
import unnamed.ScanTask;
import unnamed.ScoreManager;
import unnamed.SparseArrayUtils;
import unnamed.UserHelper;
import unnamed.UserScore;
import unnamed.WeakResultListener;

/**
 * Acts as the click listener for the header and counter views, and as the EventCallback that the
 * scan and dot tasks are handed as this, so their results land in onEvent.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener, EventCallback {
    private static final String TAG = "UserCenterFragment";
    // View references
    private View userInfoView;
    private AsyncRoundedImageView avatarImageView;
    private TextView usernameView;
    private TextView userScoreView;
    private TextView scoreView;
    private TextView scoreShopView;
    private RelativeLayout themeLayout;
    private TextView themeCountView;
    private RelativeLayout wallpaperLayout;
    private TextView wallpaperCountView;
    private RelativeLayout ringLayout;
    private TextView ringCountView;
    private RelativeLayout fontLayout;
    private TextView fontCountView;
    private RecyclerView recyclerView;
    private View activityLayout;
    // Adapter and data
    private RecyclerAdapter adapter;
    /**
     * Keys 0 to 3 map to theme, wallpaper, ring and font; onClick, updateCountViews and the scan
     * results in onEvent all rely on that key order.
     */
    private SparseArray<ItemInfo> localDataList; // Local icons (4 items)
    /**
     * Backs the recycler adapter; updateHistoryView looks for the entry at key 2 among the adapter
     * items.
     */
    private SparseArray<ItemInfo> historyDataList; // History list;
    // Async tasks
    private ScanTask userTask;
    private ScanTask reloadTask;
    private NewRequestTask dotTask;
    /**
     * Shared by every task in this fragment; once onDestroy shuts it down, further
     * executeOnExecutor calls are rejected by the pool.
     */
    public Executor executor = Executors.newFixedThreadPool(3);
    /**
     * Bound to the activity's main looper; updateUserInfo posts view refreshes through it.
     */
    private Handler handler;
    // Helpers
    private DotDao dotDao;
    /**
     * Passed to the remote avatar load in updateAvatar; it only logs failures.
     */
    private Callback avatarCallback;
    // Broadcast receiver for account and local content changes
    private AccountReceiver accountReceiver;

    /**
     * Lifecycle: onCreate — initializes helpers
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initHelpers calls getActivity(), so the fragment must already be attached when onCreate
        // runs.
        initHelpers();
    }

    /**
     * Lifecycle: onCreateView — inflates layout and finds views
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // contentContainer is inherited from BaseFragment and must be assigned before findViews,
        // since every lookup goes through it.
        contentContainer = (ViewGroup) inflater.inflate(R.layout.activity_usercenter, container, false);
        findViews();
        setupUserInfoView();
        // adapter is still null at this point, so the item removal inside updateHistoryView is
        // skipped and only the activity layout visibility takes effect.
        updatePointsVisibility();
        initAvatarCallback();
        setListeners();
        setupRecyclerView();
        return contentContainer;
    }

    /**
     * Refreshes local counts and user views, then starts the scan and dot tasks
     */
    protected void refreshContent() {
        // Renders counts from UserHelper.applyNumbers at once, so the counters show values before
        // the ScanTask reports back in onEvent.
        UserHelper.applyNumbers(getActivity().getApplicationContext(), localDataList);
        updateCountViews(localDataList);
        refreshUserViews();
        // A new task is built on every refresh because an AsyncTask instance can be executed only
        // once.
        userTask = new ScanTask(this);
        userTask.executeOnExecutor(executor);
        dotTask = new NewRequestTask(this);
        // Module key "0" matches the row seeded in initHelpers.
        String module = String.valueOf(0);
        List<Dot> dotList = dotDao.queryByModule(module);
        // With no stored dot row the request is skipped, and the badge keeps its current state.
        if (ArrayUtils.isEmpty(dotList)) {
            QikuLogger.debug(TAG, "Dot db is empty!");
            return;
        }
        // The first row's updateTime is sent as a string alongside the module key.
        int time = dotList.get(0).updateTime;
        dotTask.executeOnExecutor(executor, module, String.valueOf(time));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts and account views are refreshed before the receiver is registered, and a fresh
        // receiver is created on every resume.
        refreshContent();
        startAccountListening();
    }

    /**
     * Lifecycle: onDestroy — cancels running tasks
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tasks are cancelled before shutdown; shutdown lets work already running finish but
        // accepts no new tasks.
        cancelTasks();
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
    }

    /**
     * Lifecycle: onPause — stops account broadcast and cancels tasks
     */
    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume, so broadcasts are handled
        // only while the fragment is resumed.
        stopAccountListening();
        cancelTasks();
    }

    /**
     * Finds and assigns view references from the layout
     */
    private void findViews() {
        userInfoView = contentContainer.findViewById(R.id.id_userinfo);
        avatarImageView = (AsyncRoundedImageView) contentContainer.findViewById(R.id.avatar_imageview);
        usernameView = (TextView) contentContainer.findViewById(R.id.show_username);
        userScoreView = (TextView) contentContainer.findViewById(R.id.show_userscore);
        scoreView = (TextView) contentContainer.findViewById(R.id.id_score);
        scoreShopView = (TextView) contentContainer.findViewById(R.id.id_scoreshop);
        themeLayout = (RelativeLayout) contentContainer.findViewById(R.id.id_theme_layout);
        themeCountView = (TextView) contentContainer.findViewById(R.id.number_theme);
        wallpaperLayout = (RelativeLayout) contentContainer.findViewById(R.id.id_wapper_layout);
        wallpaperCountView = (TextView) contentContainer.findViewById(R.id.number_wapper);
        ringLayout = (RelativeLayout) contentContainer.findViewById(R.id.id_ring_layout);
        ringCountView = (TextView) contentContainer.findViewById(R.id.number_ring);
        fontLayout = (RelativeLayout) contentContainer.findViewById(R.id.id_font_layout);
        fontCountView = (TextView) contentContainer.findViewById(R.id.number_font);
        recyclerView = (RecyclerView) contentContainer.findViewById(R.id.recyclerview);
        activityLayout = contentContainer.findViewById(R.id.id_activity);
        
        // The font row is always hidden, and the ring row is hidden whenever
        // DeviceUtil.isAlwaysEnabled() is true; the name and score text start hidden.
        fontLayout.setVisibility(View.GONE);
        ringLayout.setVisibility(DeviceUtil.isAlwaysEnabled() ? View.GONE : View.VISIBLE);
        usernameView.setVisibility(View.GONE);
        userScoreView.setVisibility(View.GONE);

    }

    /**
     * Sets up the user info view
     */
    private void setupUserInfoView() {
        // Falls back to a fresh lookup if findViews left the header reference unset.
        if (userInfoView == null) {
            userInfoView = contentContainer.findViewById(R.id.id_userinfo);
        }
        // Pads the header by the status bar height using the inherited context.
        ActionBarHelper.applyStatusBarPadding(context, userInfoView);
    }
    
    /**
     * Sets click listeners on interactive views
     */
    private void setListeners() {
        userInfoView.setOnClickListener(this);
        scoreView.setOnClickListener(this);
        scoreShopView.setOnClickListener(this);
        themeLayout.setOnClickListener(this);
        wallpaperLayout.setOnClickListener(this);
        ringLayout.setOnClickListener(this);
        fontLayout.setOnClickListener(this);
    }
    
    /**
     * Sets up the RecyclerView with adapter, layout manager, and decorators
     */
    private void setupRecyclerView() {
        // The adapter's items list is built from historyDataList; item positions in the list match
        // the setting-item order.
        adapter = new RecyclerAdapter(getActivity(), SparseArrayUtils.toList(historyDataList));
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ItemDecoration(0, 0));
        recyclerView.setHasFixedSize(true);
        // Item clicks are throttled by ClickUtils.isFastClick and then routed by adapter position
        // to handleItemClick.
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                handleItemClick(position);
            }
        });

    }
    
    /**
     * Handles click events on views
     */
    @Override
    public void onClick(View view) {
        // Drops taps that ClickUtils treats as too fast, before any branch runs.
        if (ClickUtils.isFastClick()) return;
        switch (view.getId()) {
            case R.id.id_userinfo:
                // A logged-in user gets the account's user-info flow. Otherwise login starts with
                // position -1, which handleItemClick later passes to openPage, and openPage
                // returns early for negative types, so no page opens.
                if (AccountHelper.getInstance().isLoggedIn()) {
                    loadUserInfo();
                } else {
                    startLogin(-1);
                }
                break;
            case R.id.id_font_layout:
                openPage(localDataList, 3);
                break;
            case R.id.id_ring_layout:
                openPage(localDataList, 2);
                break;
            case R.id.id_score:
                openBrowser(getString(R.string.get_scroe), "");
                // Each score entry calls UserHelper.setLocalCount with the same first argument as
                // openPage and its own second value.
                UserHelper.setLocalCount(27, 16660);
                break;
            case R.id.id_scoreshop:
                openBrowser(getString(R.string.scroe_shop), "");
                UserHelper.setLocalCount(27, 16661);
                break;
            case R.id.id_theme_layout:
                openPage(localDataList, 0);
                break;
            case R.id.id_wapper_layout:
                openPage(localDataList, 1);
                break;
            default:
                break;
        }
    }
    private void initAvatarCallback() {
        avatarCallback = new Callback() {
            @Override
            public void onError(Exception e) {
                QikuLogger.debug(TAG, "onError() called with ");
            }

            @Override
            public void onSuccess() { /*No Implementation*/ }
        };
    }
    private void updatePointsVisibility() {
        Context appContext = getActivity().getApplicationContext();
        // Points features stay hidden unless the "pointsEnable" preference is true; the default is
        // false.
        boolean toShow = PreferenceStore.getBoolean(appContext, "pointsEnable", false);
        setPointsLayoutVisible(toShow);
        updateHistoryView(toShow);
    }
    private void setPointsLayoutVisible(boolean toShow) {

        activityLayout.setVisibility(toShow ? View.VISIBLE : View.GONE);
    }
    private void updateHistoryView(boolean toShow) {
        // Only when points are disabled, and only once the adapter has items, the setting item at
        // key 2 is looked up in the adapter list by equality and removed if present.
        if (!toShow && adapter != null && !ArrayUtils.isEmpty(adapter.items) && historyDataList != null && historyDataList.size() >= 2) {
            ItemInfo historyItem = historyDataList.get(2);
            QikuLogger.debugFormat(TAG, "updateHistoryView:history = %s", historyItem);
            List itemList = adapter.items;
            QikuLogger.debugFormat(TAG,"updateHistoryView : contains = %b",itemList.contains(historyItem));
            if (itemList.contains(historyItem)) {
                int index = itemList.indexOf(historyItem);
                adapter.removeItem(index);
            }
        }
    }

    /**
     * Initializes helper objects (handler, DAOs)
     */
    private void initHelpers() {
        // Reads getActivity() during onCreate, so the handler is tied to the host activity's main
        // looper.
        handler = new Handler(getActivity().getMainLooper());
        loadLocalIcons();
        dotDao = new DotDao(getActivity());
        // Seeds a row for module "0" so that refreshContent normally finds a timestamp to send.
        dotDao.insertIfEmpty(new Dot(String.valueOf(0), 0, 0));
    }
    
    /**
     * Starts listening for account login/logout events
     */
    private void startAccountListening() {
        // A new receiver is built per resume; unregisterAccountReceiver always removes the most
        // recent one.
        accountReceiver = new AccountReceiver();
        registerAccountActions();
    }
    
    /**
     * Stops listening for account events
     */
    private void stopAccountListening() {
        unregisterAccountReceiver();
    }
    
    /**
     * Registers intent filters for account-related actions
     */
    private void registerAccountActions() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalrira.account.LOGIN");
        intentFilter.addAction("com.dalrira.account.LOGOUT");
        intentFilter.addAction("com.dalrira.android.show.INIT_USERSCORE_COMPLETED");
        intentFilter.addAction("com.dalrira.qikushow.update.font");
        intentFilter.addAction("com.dalrira.android.show.update.localwallpaper");
        intentFilter.addAction("com.dalrira.account.modify_basicInfo");
        intentFilter.addAction("com.dalrira.account.modify_headIcon");
        // The receiver is registered on the host activity, so unregistering must use the same
        // activity.
        getActivity().registerReceiver(accountReceiver, intentFilter);
    }
    
    /**
     * Unregisters the account broadcast receiver
     */
    private void unregisterAccountReceiver() {
        // Skips the call when no receiver has been created yet.
        if (accountReceiver != null) {
            getActivity().unregisterReceiver(accountReceiver);
        }
    }
    
    /**
     * Loads local icon and setting item lists
     */
    private void loadLocalIcons() {
        localDataList = UserHelper.createLocalItems(getActivity().getApplicationContext());
        historyDataList = UserHelper.createSettingItems(getActivity().getApplicationContext());
    }


    /**
     * Handles callback events for new requests and scans
     * @param type Event type ("newRequest" or "scan")
     * @param bundle Data bundle containing result information
     */
    @Override
    public void onEvent(String type, Bundle bundle) {
        // Two event types are handled; a null or empty type and any other string are ignored.
        if (TextUtils.isEmpty(type)) return;
        if (type.equals("newRequest")) {
            // A returned Dot is stored. The badge is shown only when its result is 1; a null dot
            // or any other result clears it.
            Dot dot = (Dot) bundle.getSerializable("result");
            if (dot != null) {
                dotDao.update(dot);
            }
            updateItemBadge(dot != null && dot.result == 1);
        } else if (type.equals("scan")) {
            // Count i is written to the item at key i. A length mismatch is only logged. For
            // example, three counts update theme, wallpaper and ring, and font keeps its previous
            // number; keys with no item are skipped.
            int [] countArray = bundle.getIntArray("result");
            if (countArray == null || countArray.length == 0) return;
            int len = countArray.length;
            QikuLogger.debugFormat(TAG, "onResult size = %d mLocalDataList = %s", len, localDataList);
            if (localDataList == null) return;
            if (len != localDataList.size()) {
                QikuLogger.warn(TAG, "Scan Tasks is not equals numbers of showing local icons!!");
            }
            for (int i = 0; i < len; i++) {
                ItemInfo localItem = localDataList.get(i);
                if (localItem != null) {
                    localItem.setLocalNumber(countArray[i]);
                }
            }
            updateCountViews(localDataList);
            // isAdded() guards getActivity(), because the scan result can arrive after the
            // fragment has been detached.
            if (isAdded()) UserHelper.saveNumbers(getActivity().getApplicationContext(), countArray);
        }
    }
    
    /**
     * Updates the badge of the second list item
     * @param remind Whether to show badge
     */
    private void updateItemBadge(boolean remind) {
        if (adapter == null || ArrayUtils.isEmpty(adapter.items)) {
            return;
        }
        // The badge lives on the item at list position 1, the same position handleItemClick treats
        // as the badge item.
        ItemInfo itemInfo = (ItemInfo) adapter.items.get(1);
        if (itemInfo == null) {
            return;
        }
        itemInfo.setRemind(remind);
    }
    
    /**
     * Handles click events on item list
     * @param position Index of the clicked item
     */
    private void handleItemClick(int position){
        // The adapter items are rebuilt into a SparseArray so the clicked position can be used as
        // the key in openPage.
        openPage(SparseArrayUtils.toSparseArray(adapter.items), position);
        // Opening the item at position 1 clears its badge and writes result 0 for module "0", so
        // the stored state matches the cleared badge.
        if (position == 1) {
            updateItemBadge(false);
            if (dotDao != null){
                dotDao.updateResult(String.valueOf(0), 0);
            }
        }
    }

    /**
     * Opens a content page
     * @param dataList Data list
     * @param type Type of the item
     */
    private void openPage(SparseArray dataList, int type) {
        QikuLogger.info(TAG,"openPage" );
        // Returns early for an empty array or a negative type; openPage also returns when no item
        // sits at the key.
        if (dataList == null || dataList.size() == 0 || type < 0 || type > dataList.size()) {
            return;
        }
        ItemInfo itemInfo = (ItemInfo) dataList.get(type);
        if (itemInfo == null) {
            return;
        }
        QikuLogger.info(TAG,"openPage getIntentAction = "+itemInfo.getIntent() );
        // The activity starts only if the item carries an intent, but the usage count below is
        // recorded either way.
        if (itemInfo.getIntent() != null){
            startActivity(itemInfo.getIntent());
        }
        UserHelper.setLocalCount(27, itemInfo.getModuleType());
    }

    /**
     * Opens a built-in browser with the given URL and title
     * @param title Title of the browser page
     * @param url URL to open
     */
    private void openBrowser(String title, String url) {
        Intent intent = new Intent(context, BuiltInBrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Updates the count views for local data items
     * @param dataList Data list containing count information
     */
    private void updateCountViews(SparseArray<ItemInfo> dataList) {
        // Works on a clone and clears only the clone. Keys 0 to 3 must each hold an item, because
        // each one is read without a null check.
        SparseArray<ItemInfo> array = dataList.clone();
        if (array == null || array.size() == 0) return;
        String themeCount = String.valueOf(array.get(0).getLocalNumber());
        String wallpaperCount = String.valueOf(array.get(1).getLocalNumber());
        String ringCount = String.valueOf(array.get(2).getLocalNumber());
        String fontCount = String.valueOf(array.get(3).getLocalNumber());
        themeCountView.setText(themeCount);
        wallpaperCountView.setText(wallpaperCount);
        ringCountView.setText(ringCount);
        fontCountView.setText(fontCount);
        array.clear();
    }

    /**
     * Loads avatar image from local path
     * @param localPath Local path to avatar image
     * @return Whether the local file exists
     */
    private boolean loadAvatar(String localPath) {
        // An empty path shows the default drawable and returns false, which makes updateAvatar
        // fall back to the remote image.
        if (TextUtils.isEmpty(localPath)) {
            avatarImageView.setImageResource(R.drawable.ic_moren_small);
            return false;
        }
        File file = new File(localPath);
        if (file.exists()) {
            try {
                // If decoding throws, the path is handed to displayImage instead; the method still
                // returns true because the file exists.
                Bitmap bm = BitmapFactory.decodeFile(localPath);
                avatarImageView.setImageBitmap(bm);
            } catch (Exception e) {
                avatarImageView.displayImage(localPath, false, null);
                e.printStackTrace();
            }
            return true;
        } else {
            avatarImageView.setImageResource(R.drawable.ic_moren_small);
            return false;
        }
    }
    
    /**
     * Displays user score in the user score view
     * @param score User score
     */
    private void showScore(int score) {
        String scoreString = null;
        AccountHelper accountHelper = AccountHelper.getInstance();
        // Logged out shows the account_name string. Logged in picks the plural form by score and
        // also passes the score as its format argument, so a score of 1 selects the singular form.
        if (!accountHelper.isLoggedIn()) {
            scoreString = getString(R.string.account_name);
        } else {
            scoreString = String.format(getResources()
                    .getQuantityString(R.plurals.current_score, score, score));
        }
        userScoreView.setText(scoreString);
    }
    
    /**
     * Refreshes the score display
     */
    private void refreshScore() {
        UserScore userScore = ScoreManager.getInstance().getUserScore();
        // A missing UserScore is shown as 0.
        showScore(userScore == null ? 0 : userScore.getScore());
    }

    /**
     * Updates the username display based on account info
     * @param result Account info bundle
     * @param isLogin Whether user is logged in
     */
    private void updateName(Bundle result, boolean isLogin) {
        String nickName = KVUtils.get(result, "nickname");
        String username = KVUtils.get(result, "username");
        String usrName = getString(R.string.loading);
        // Phone-like usernames are masked for display, e.g. "12345678901" becomes "123****8901";
        // any other username leaves the loading text as the fallback.
        if (username != null && isPhoneNumber(username)) {
            //将手机号中间4位替换成*
            usrName = username.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        // Name priority: logged out always shows the offline text; logged in with an empty
        // nickname shows the masked number or the loading text; otherwise the nickname is shown.
        boolean isNull = TextUtils.isEmpty(nickName);
        QikuLogger.debugFormat(TAG,"updateName isNull = %b,isLogged = %b,usrName = %s",isNull,isLogin,username);
        if (!isLogin) {
            nickName = getString(R.string.offline);
        } else if (isNull) {
            nickName = usrName;
        }
        QikuLogger.debugFormat(TAG,"updateName nickname = %s",nickName);
        usernameView.setText(nickName);
    }
    
    /**
     * Checks if a string is a valid phone number
     * @param str String to check
     * @return Whether string is a phone number
     */
    private boolean isPhoneNumber(String str){
        // Accepts an optional leading + or - followed by digits, with a total length of exactly
        // 11. So "+1234567890" passes, but it has only ten digits and the masking regex leaves it
        // unchanged.
        String reg = "^[-\\+]?[\\d]*$";
        return Pattern.compile(reg).matcher(str).matches() && str.length() == 11;
    }

    /**
     * Starts the login flow
     * @param position Position of the item that triggered login
     */
    private void startLogin(final int position) {
        try {
            // The trigger position travels with WeakResultListener and comes back as pos in
            // onResult.
            AccountHelper.getInstance().login2(
                    new WeakResultListener(position, new LoginCallback() {
                        @Override
                        public void onResult(Bundle bundle, int pos) {
                            QikuLogger.debugFormat(TAG, "onResult position = %d",pos);
                            for (String key: bundle.keySet()) {
                                QikuLogger.debugFormat(TAG, "onResult key:value = %s:%s",key,bundle.get(key));
                            }
                            //login success,upgrade UI
                            if (UserHelper.isAccountChanged(bundle)) {
                                updateUserInfo(bundle);
                                refreshUserState();
                            }
                            handleItemClick(pos);
                        }

                        @Override
                        public void onError(ErrInfo errInfo) {
                            QikuLogger.debugFormat(TAG, "onError:login msg =  %s,details = %s",errInfo.getMessage(),errInfo.getDetail());
                        }

                        @Override
                        public void onCancel() {
                            QikuLogger.debug(TAG, "onCancel() called with:login");
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Loads the current account and updates name and avatar
     */
    private void loginAccount() {
        final EtcConfigController config = EtcConfigController.getInstance();
        // When the config switch is on, no account is loaded and the views keep the reset state
        // from refreshUserViews.
        if (config.isSprdSwitch()) {
            return;
        }

        AccountHelper.getInstance().getDefaultAccount2(true,new OnResultListener() {
            @Override
            public void onResult(Bundle result) {
                if (result != null) {
                    updateName(result, true);
                    updateAvatar(result);
                } else {
                    resetUserViews();
                }
            }

            @Override
            public void onError(ErrInfo errInfo) {
                QikuLogger.debugFormat(TAG,"onError %s",errInfo.getDetail());
                // Only error 4016 resets the header; other errors leave whatever is currently
                // shown.
                if (errInfo.getError() == 4016) {
                    resetUserViews();
                }
            }

            @Override
            public void onCancel() {
                QikuLogger.debug(TAG,"onCancel ");
            }
        });
    }
    
    /**
     * Loads user information from the account service
     */
    private void loadUserInfo() {
        AccountHelper.getInstance().showUserInfo2(new OnResultListener() {
            @Override
            public void onResult(Bundle result) {
                QikuLogger.debug(TAG, "showUserInfo %s");
                if (!UserHelper.isAccountChanged(result)) {
                    return;
                }
                updateUserInfo(result);
                refreshUserState();
            }
            @Override
            public void onError(ErrInfo errInfo) {
                QikuLogger.debugFormat(TAG, "showUserInfo:onError msg = %s, details = %s",errInfo.getMessage(),errInfo.getDetail());
                // Any error from the user-info flow finishes the host activity.
                getActivity().finish();

            }
            @Override
            public void onCancel() {
                QikuLogger.debug(TAG, "showUserInfo:onCancel()");
            }
        });
    }
    
    /**
     * Refreshes all user-related views
     */
    private void refreshUserViews() {
        // The order matters: reset first to the offline name and default avatar, then loginAccount
        // overwrites them asynchronously if an account is returned.
        refreshScore(); // Refresh score module
        resetUserViews(); // Reset avatar and username
        loginAccount();// Load current account
    }
    
    /**
     * Resets user views to default state
     */
    private void resetUserViews() {
        updateName(null, false);
        loadAvatar(null);
    }

    /**
     * Updates avatar image from account info
     * @param result Account info bundle
     */
    private void updateAvatar(Bundle result) {
        String avatarUrl = KVUtils.get(result, "localAvatarUrl");
        String headimage = KVUtils.get(result, "headimage");
        // A readable local avatar file wins; otherwise the remote "headimage" value is loaded with
        // avatarCallback.
        if (!loadAvatar(avatarUrl)) {
            avatarImageView.displayImage(headimage, true, avatarCallback);
        }
    }
    
    /**
     * Updates user information from account bundle
     * @param result Account info bundle
     */
    private void updateUserInfo(Bundle result) {
        QikuLogger.debugFormat(TAG,"updateUserInfo result = %s",result);
        // The result is only logged. The full refresh is posted to the main-looper handler, so it
        // runs on the UI thread whatever thread the callback came from.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshUserViews();
            }
        });
    }

    /**
     * Removes the stored client ID
     */
    private void clearClientId() {
        // Reads the stored "client_id" and removes that value from ClientIdStore.
        String clientId = PreferenceStore2.getString("client_id", null);
        ClientIdStore.getInstance().removeClientId(clientId);
    }
    
    /**
     * Starts authentication to refresh user state
     */
    private void refreshUserState() {
        NetBusinessUtil.startAuthentication();
    }
    
    /**
     * Starts a new scan task to reload the local counts
     */
    public void reloadLocalCounts(){
        // Only the latest reload is tracked; an earlier reload still running is not cancelled
        // here, and cancelTasks reaches only the newest one.
        reloadTask = new ScanTask(this);
        reloadTask.executeOnExecutor(executor);

    }

    /**
     * Cancels all running async tasks
     */
    private void cancelTasks() {
        cancelTask(userTask);
        cancelTask(dotTask);
        cancelTask(reloadTask);
    }
    /**
     * Cancels a specific async task if it's running
     * @param task Task to cancel
     */
    private void cancelTask(AsyncTask task) {
        // cancel(true) also interrupts a task whose work is already running.
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    /**
     * Broadcast receiver for account and local content events
     */
    class AccountReceiver extends BroadcastReceiver {
        /**
         * Routes each registered action to a view update, a count reload or leaving the screen.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            QikuLogger.debugFormat(TAG, "onReceive action = %s",action);
            Bundle extras = intent.getExtras();
            if (TextUtils.isEmpty(action))
                return;

            switch (action) {
                case "com.dalrira.android.show.INIT_USERSCORE_COMPLETED"://score information initial completed
                    // A missing "score" extra shows as 0.
                    int score = intent.getIntExtra("score", 0);
                    showScore(score);
                    break;
                case "com.dalrira.android.show.update.localwallpaper":
                case "com.dalrira.qikushow.update.font":
                    // Local wallpaper and font updates both re-run the scan, so the counters
                    // refresh through onEvent.
                    reloadLocalCounts();
                    break;
                case "com.dalrira.account.LOGIN":
                	loginAccount();
                    break;
                case "com.dalrira.account.LOGOUT"://singout success
                	clearClientId();
                	// Logout clears the stored client id and then finishes the host activity.
                	getActivity().finish();
                	break;
                case "com.dalrira.account.modify_basicInfo":
                    updateName(extras, true);
                    break;
                case "com.dalrira.account.modify_headIcon":
                    updateAvatar(extras);
                    break;
                default:
                    break;
            }
        }
    }
}
