/*
 * Shows the mashup entry grid and keeps it in step with server switches. onCreate loads the cached
 * list from MashHelper, starts a background check that asks the server for the lock screen
 * switches once the config interval has passed, and registers a receiver for lock screen changes.
 * onCreateView then builds a two-column grid around that list. Switch results arrive either as
 * JSON through configCallback or as a Bundle through onEvent. Both paths reduce them to the same
 * two four-slot boolean arrays, apply them to the list and cache them, and onDestroyView
 * unregisters the receiver.
 */
package com.dalrira.android.thememall.user.mashup;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.thememall.user.record.WrappedGridLayoutManager;
import com.dalrira.os.show.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ArrayUtils;
import unnamed.PreferenceStore2;
import unnamed.FeatureSwitch;
import unnamed.QikuLogger;
import unnamed.RecyclerViewHelper;
import unnamed.CfgServerIntervalManager;
import unnamed.BundleParser;
import unnamed.ServerConfigResolver;
import unnamed.JsonCallback;
import unnamed.EventCallback;
import unnamed.MashHelper;

public class MashupFragment extends Fragment implements EventCallback
{
    private static final String TAG = "MashupFragment";
    private RecyclerView recyclerView;
    private MashAdapter adapter;
    /**
     * Shared by the adapter and the switch handlers; updateEnable removes entries from it in place
     * before passing it to the adapter.
     */
    private List<MashInfo> dataList;
    private Context context;

    private MashHelper configHelper;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so dataList is already loaded when setupRecycler passes it to
        // the adapter.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_mashup, container, false);
        initView(view, savedInstanceState);
        return view;
    }

    /**
     * Loads the cached list, requests the switch config if it is outdated
     * and registers the lock screen receiver.
     */
    protected void initData()
    {
        // The receiver registered below is later unregistered from this same stored context in
        // onDestroyView.
        context = getActivity().getApplicationContext();
        configHelper = new MashHelper(context);
        dataList = configHelper.getMashUpList();

        // Request the switch config again once the server interval has passed.
        new Thread() {
            public void run() {
                long interval = CfgServerIntervalManager.getCfgServerInterval(context);
                long lastReqTime = PreferenceStore2.get("last_lock_switch_req_time", 0L);
                long now = System.currentTimeMillis();
                long elapsed = now - lastReqTime;
                // With no stored time, lastReqTime is 0, so elapsed equals the current time and
                // exceeds any normal interval. A negative elapsed means the clock moved back,
                // which also forces a request. Example: an interval of 3600000 and a last request
                // 7200000 ago give an elapsed value over the interval, so the request is sent
                // again.
                if (elapsed > interval || elapsed < 0) {
                    ServerConfigResolver.getInstance().requestThemeLockscreenState(configCallback);
                }
            };
        }.start();


        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalrira.android.show.LOCKSCREEN_SET_SUCCESS");
        context.registerReceiver(lockScreenReceiver, filter);
    }

    private BroadcastReceiver lockScreenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The rname extra becomes the description of the module 6 entry, which the adapter
            // changes only when that entry is first. Before onCreateView the adapter is null, so
            // the broadcast is ignored.
            if ("com.dalrira.android.show.LOCKSCREEN_SET_SUCCESS".equals(action)) {
                String rname = intent.getStringExtra("rname");
                if (adapter != null) {
                    adapter.updateDescription(6, rname);
                }
            }
        }
    };

    @Override
    public void onEvent(String tag, Bundle bundle)
    {
        // Only the config tag is handled; an empty or other tag leaves the list untouched.
        if(TextUtils.isEmpty(tag)) {
            return;
        }

        if("config".equals(tag)) {
            Bundle data = bundle.getBundle("data");
            if(data == null)
            {
                QikuLogger.debug(TAG, "config data of mashup is empty!");
                return;
            }

            // The data Bundle is flattened into a map by its Key and Value names; an empty map
            // means nothing is applied or cached.
            HashMap<String, String> map = BundleParser.bundleToMap(data, "Key", "Value");
            if(map == null || map.size() == 0)
            {
                QikuLogger.debug(TAG, "Config result from mashup:remote is empty!");
                return;
            }

            QikuLogger.debug(TAG, "Dump ConfigCenter MashUp list = " + map);
            // Missing or unparsable switches count as enabled, while the wallpaper and contact
            // slots are always false on this path.
            boolean lockscreenEnable = parseSwitch(map, "lockscreen_style");
            boolean wallpaperEnable = false;
            boolean contactEnable = false;
            boolean desktopEnable = parseSwitch(map, "Desktop_icon");
            boolean lsoe = parseSwitch(map, "LockOnlineEntrance");
            boolean wpoe = false;
            boolean coe = false;
            boolean dssoe = parseSwitch(map, "DeskOnlineEntrance");

            // When the lock screen feature is off on the device, both lock screen switches are
            // forced off, whatever the server sent.
            if(!FeatureSwitch.isLockScreenEnabled()){
                lockscreenEnable = false;
                lsoe = false;
            }

            QikuLogger.debugFormat(TAG, "onResult lockEnable = %b, wallpaperEnable = %b, contactEnable = %b," +
                            " desktopEnable = %b\n, lsoe = %b, wpoe = %b, coe = %b, dtoe = %b",
                    lockscreenEnable, wallpaperEnable, contactEnable,
                    desktopEnable, lsoe, wpoe, coe, dssoe);

            // Both arrays keep the fixed slot order lockscreen, wallpaper, contact, desktop, which
            // the JSON path and the cache also use.
            boolean[] onlineArr = {lockscreenEnable, wallpaperEnable, contactEnable, desktopEnable};
            boolean[] isEnableArr = {lsoe, wpoe, coe, dssoe};

            // The false pass runs first and may remove entries. The true pass needs
            // dataList.size() to still equal 4, so after any removal it returns at the size check.
            updateEnable(onlineArr, false);
            updateEnable(isEnableArr, true);

            // Both arrays are stored under fixed keys, whether or not updateEnable changed the
            // list.
            configHelper.cacheEnableStatus("mashup_enable_list", onlineArr);
            configHelper.cacheEnableStatus("mashup_online_list", isEnableArr);
        }
    }

    /**
     * Returns true when the key is absent or its value is not an integer; otherwise only the
     * integer 1 gives true. Example: "1" or "01" gives true, "0" gives false, and "on" throws
     * inside and gives true.
     */
    private boolean parseSwitch(HashMap<String, String> map, String key)
    {
        boolean enable = true;
        try {
            String value = map.get(key);
            if (value != null)
                enable = Integer.valueOf(value) == 1;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return enable;
    }

    /**
     * Applies one switch array to every entry through MashHelper. With isEnable true, it also
     * writes display extras into each entry's Intent and stops there. With false, it drops entries
     * whose isEnable is now false and passes the shortened list to the adapter.
     */
    private void updateEnable(boolean[] arr, final boolean isEnable) {
        if(arr == null || arr.length == 0) {
            return;
        }

        if(ArrayUtils.isEmpty(dataList)) {
            return;
        }

        final int len = arr.length;
        // The array is applied only when its length equals the list size; a four-slot array
        // against three entries changes nothing.
        if(len != dataList.size()) {
            QikuLogger.debug(TAG, "update Enable value, but size is not match!");
            return;
        }

        for(int i = 0; i<len; i++) {
            MashInfo mash = dataList.get(i);
            configHelper.applyStatus(arr, mash, isEnable);
            if(isEnable) {
                configHelper.putDisplayExtras(mash.intent, mash);
            }
        }

        if(isEnable) {
            return;
        }

        // An Iterator is used because removing inside a for-each loop would throw
        // ConcurrentModificationException, and an index loop would skip the element after each
        // removal.
        Iterator<MashInfo> iterator = dataList.iterator();

        while (iterator.hasNext()) {
            MashInfo mash = iterator.next();
            if (!mash.isEnable) {
                iterator.remove();
            }
        }

        QikuLogger.debugFormat(TAG, "updateEnable mDataList = %s", dataList);

        adapter.setData(dataList);
    }

    protected void initView(View view, Bundle savedInstanceState)
    {
        findViews(view);
        setupRecycler();
    }

    private void setupRecycler()
    {
        // The adapter gets the activity as its context and starts each entry's Intent with it on
        // tap.
        adapter = new MashAdapter(getActivity());
        adapter.addItems(dataList);

        recyclerView.setAdapter(adapter);
        // Two columns, matching the adapter's cell width of half the screen.
        WrappedGridLayoutManager layoutManager = new WrappedGridLayoutManager(context, 2);

        recyclerView.setLayoutManager(layoutManager);
        RecyclerViewHelper.configure(recyclerView);
    }




    private void findViews(View root)
    {
        recyclerView = (RecyclerView) root.findViewById(R.id.id_recycler);
    }

    /**
     * The reply holds list.attribute (column names) and list.data (rows). For each row, the column
     * named Key gives the switch name, and the next column gives its value; only the string "1"
     * turns a switch on. Example: attribute ["Key","Value"] and row ["Desktop_icon","0"] set
     * desktopEnable false.
     */
    private JsonCallback configCallback = new JsonCallback() {
        @Override
        public void onJsonReceived(JSONObject result) {
            QikuLogger.debug(TAG, "parseMashupData object=" + result);
            if(result == null) {
                QikuLogger.debug(TAG, "config data of mashup is empty!");
                return;
            }

            // These defaults match parseSwitch: switches the reply leaves out stay enabled, and
            // wallpaper and contact stay off.
            boolean lockscreenEnable = true;
            boolean wallpaperEnable = false;
            boolean contactEnable = false;
            boolean desktopEnable = true;
            boolean lsoe = true;
            boolean wpoe = false;
            boolean coe = false;
            boolean dssoe = true;

            // A missing list, attribute or data field throws here. Switches parsed before the
            // throw keep their values, and the rest keep their defaults.
            try {
                JSONObject list = result.getJSONObject("list");
                JSONArray attrs = list.getJSONArray("attribute");
                JSONArray datas = list.getJSONArray("data");
                int len = datas.length();
                int attrLen = attrs.length();
                for(int i = 0; i<len; i++) {
                    JSONArray item = datas.getJSONArray(i);
                    for(int j = 0; j<attrLen; j++) {
                        String attr = attrs.optString(j);
                        if(!"Key".equals(attr)) {
                            continue;
                        }

                        // The switch value follows its key in the row.
                        String value = item.optString(j);
                        if("lockscreen_style".equals(value)) {
                            String v = item.optString(j + 1);
                            lockscreenEnable = v.equals("1");
                        } else if ("Desktop_icon".equals(value)) {
                            String v = item.optString(j + 1);
                            desktopEnable = v.equals("1");
                        } else if ("LockOnlineEntrance".equals(value)) {
                            String v = item.optString(j + 1);
                            lsoe = v.equals("1");
                        } else if ("DeskOnlineEntrance".equals(value)) {
                            String v = item.optString(j + 1);
                            dssoe = v.equals("1");
                        }
                    }
                }
            }catch(Exception e) {
                e.printStackTrace();
            }

            // The time is stored even when parsing failed, so the background check waits a full
            // interval before asking again.
            PreferenceStore2.put("last_lock_switch_req_time", System.currentTimeMillis());

            if(!FeatureSwitch.isLockScreenEnabled()){
                lockscreenEnable = false;
                lsoe = false;
            }

            QikuLogger.debugFormat(TAG, "onResult lockEnable = %b, wallpaperEnable = %b, contactEnable = %b," +
                            " desktopEnable = %b\n, lsoe = %b, wpoe = %b, coe = %b, dtoe = %b",
                    lockscreenEnable, wallpaperEnable, contactEnable,
                    desktopEnable, lsoe, wpoe, coe, dssoe);

            boolean[] onlineArr = {lockscreenEnable, wallpaperEnable, contactEnable, desktopEnable};
            boolean[] isEnableArr = {lsoe, wpoe, coe, dssoe};

            // Same order as onEvent: the false pass may shrink the list before the true pass runs.
            updateEnable(onlineArr, false);
            updateEnable(isEnableArr, true);

            configHelper.cacheEnableStatus("mashup_enable_list", onlineArr);
            configHelper.cacheEnableStatus("mashup_online_list", isEnableArr);
        }
    };
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (lockScreenReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered, and the catch absorbs it.
                context.unregisterReceiver(lockScreenReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
