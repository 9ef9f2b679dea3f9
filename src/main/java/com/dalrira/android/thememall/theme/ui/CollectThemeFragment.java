/*
 * Collected-themes list that loads pages from the facade and keeps the shown list in sync through
 * a broadcast receiver. The receiver is registered in onCreate and unregistered in onDestroy. A
 * cancel broadcast removes the matching theme and may show the empty view. A collect broadcast
 * puts the new theme at the top and clears the empty view first.
 */
package com.dalrira.android.thememall.theme.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.main.OnlineFragment;
import com.dalrira.android.thememall.theme.adapter.OnlineThemeAdapter;
import com.dalrira.android.thememall.theme.api.ThemeListResp;
import com.dalrira.os.show.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.QikuLogger;
import unnamed.SingletonRegistry;

public class CollectThemeFragment extends OnlineFragment {
    private final static String TAG = "CollectThemeFragment";
    /**
     * Edits the adapter's list in place and does nothing while no adapter exists.
     */
    private BroadcastReceiver collectReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cancel_collect_sucess".equals(action)) {
                // A missing id defaults to 0, so only a theme with rid 0 would match.
                long cpid = intent.getLongExtra("operate_collect_sucess_cpid", 0);
                if (adapter == null) {
                    return;
                }
                OnlineThemeAdapter themeAdapter = (OnlineThemeAdapter) adapter;
                List<ThemeEntry> datas = themeAdapter.getList();
                // Only the first theme whose rid matches is removed; the break ends the loop,
                // since the list was just changed during the for-each.
                for (ThemeEntry theme : datas) {
                    if (theme.getRid() == cpid) {
                        datas.remove(theme);
                        themeAdapter.notifyDataSetChanged();
                        // The empty view is shown only while the fragment is attached, because it
                        // reads string resources.
                        if (themeAdapter.getList().isEmpty() && isAdded()) {
                            showRefreshView(String.format(getString(R.string.no_data), getString(R.string.collect)),
                                    R.drawable.no_content_background, false);
                        }
                        break;
                    }
                }
            } else if ("collect_sucess".equals(action)) {
                if (adapter == null) {
                    return;
                }
                OnlineThemeAdapter themeAdapter = (OnlineThemeAdapter) adapter;
                // For this action the same extra key holds a ThemeEntry parcelable, not an id.
                ThemeEntry theme = intent.getParcelableExtra("operate_collect_sucess_cpid");
                List<ThemeEntry> list = themeAdapter.getList();
                // The empty-state view is removed before the first item is added to an empty list.
                if (list.isEmpty()) {
                    removeRefreshView();
                }
                list.add(0, theme);
                themeAdapter.notifyDataSetChanged();
            }
        }
    };

    public CollectThemeFragment() {
        // Sets module type 0 and page type 3 for the inherited loading code.
        moduleType = 0;
        pageType = 3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("collect_sucess");
        intentFilter.addAction("cancel_collect_sucess");
        context.registerReceiver(collectReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        if (collectReceiver != null) {
            // Any exception from unregistering is logged, so destruction continues.
            try {
                context.unregisterReceiver(collectReceiver);
            } catch (Exception e) {
                QikuLogger.error(TAG, "mOperateCollectSuccess e := " + e);
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public ArrayList loadCollectedThemes() {
        // Passes pageSize before the page index, the reverse of the bought-themes call; a null
        // response yields null.
        ThemeListResp response = SingletonRegistry.getThemeFacade().getCollectedThemes(pageSize, pageCounter.get());
        return response != null ? (ArrayList) response.getDatas() : null;
    }
}
