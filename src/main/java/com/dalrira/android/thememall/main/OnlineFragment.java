/*
 * Ties a paged list to BaseFragment's load cycle. onInit and onLoadMore call fetchItems for the
 * page at pageCounter, hand any rows to appendItems, and return a result code. onPostInit and
 * onPostLoadMore turn that code into a footer, an empty view or a network prompt. The adapter is
 * chosen once in onViewCreated from entryType, so setEntryType and setSubtype must be called
 * before the view is created to affect the adapter and the fetch. Only appendItems advances
 * pageCounter, so an empty or failed fetch asks for the same page again next time.
 */
package com.dalrira.android.thememall.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dalrira.android.thememall.base.BaseFragment;
import com.dalrira.android.thememall.base.BaseOnlineAdapter;
import com.dalrira.android.thememall.bean.entry.ThemeEntry;
import com.dalrira.android.thememall.common.view.syseffect.ElasticListView;
import com.dalrira.android.thememall.theme.adapter.OnlineThemeAdapter;
import com.dalrira.android.thememall.theme.api.ThemeListResp;
import com.dalrira.os.show.R;

import java.util.ArrayList;

import unnamed.EmptyTips;
import unnamed.NetworkUtil;
import unnamed.SingletonRegistry;

/**
 * Paged online list in a ListView. Entry type 1 (category page) shows the category sections of
 * the module; page type 3 shows the collected themes; otherwise the themes of the subtype.
 * Subclasses may give their own adapter and fetch.
 */
public class OnlineFragment extends BaseFragment {

    protected BaseOnlineAdapter adapter;
    private int entryType;
    private int subtype;

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires base_listview to be an ElasticListView.
        listView = (ElasticListView) findContentView(R.id.base_listview);
        adapter = createAdapter();
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
    }

    protected BaseOnlineAdapter createAdapter() {
        if (entryType == 1) {
            return new OnlineHomeAdapter(context);
        }
        return new OnlineThemeAdapter(context);
    }

    /**
     * Runs off the main thread and fetches the page at pageCounter; null or empty means no data.
     */
    protected ArrayList fetchItems() {
        // Page type 3 is checked first, so it wins over entryType; here loadCollectedThemes
        // returns null, which onInit reports as no data or no network.
        if (pageType == 3) {
            return loadCollectedThemes();
        }
        if (entryType == 1) {
            return SingletonRegistry.getViewDataRepository().loadViewItemsByKind(context, moduleType,
                    pageCounter.get(), pageSize);
        }
        ThemeListResp<ThemeEntry> resp = SingletonRegistry.getThemeFacade().getOnlineThemes(subtype, 0, 0,
                pageCounter.get(), pageSize);
        // A null reply and a reply without datas both come back as null, which callers treat as no
        // data.
        return resp == null ? null : (ArrayList) resp.getDatas();
    }

    public ArrayList loadCollectedThemes() {
        return null;
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        showProgress(null);
    }

    /**
     * @return 0 loaded, 1 no data, 3 no network
     */
    @Override
    public int onInit() {
        ArrayList items = fetchItems();
        if (items != null && items.size() > 0) {
            appendItems(items);
            return 0;
        }
        // When a fetch yields nothing, the network state tells the cases apart: online means the
        // list is empty (1), offline means 3.
        return NetworkUtil.isNetworkConnected(context) ? 1 : 3;
    }

    @Override
    public void onPostInit(int result) {
        super.onPostInit(result);
        if (result == 0) {
            showLoadMoreFooter();
        } else if (result == 1) {
            showRefreshView(EmptyTips.getEmptyTip(context, moduleType), R.drawable.no_content_background, false);
        } else if (result == 3) {
            showRefreshView(getString(R.string.network_notconnected_3_new), R.drawable.no_network_background, true);
        }
    }

    @Override
    public int onLoadMore() {
        // Unlike onInit, this checks the network before fetching, so no request is made while
        // offline.
        if (!NetworkUtil.isNetworkConnected(context)) {
            return 3;
        }
        ArrayList items = fetchItems();
        if (items != null && items.size() > 0) {
            appendItems(items);
            return 0;
        }
        return 1;
    }

    @Override
    public void onPostLoadMore(int result) {
        super.onPostLoadMore(result);
        onLoadResult(result, adapter);
    }

    /**
     * The page counter advances on the calling thread; the rows are added on the UI thread.
     */
    private void appendItems(final ArrayList items) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.getList().addAll(items);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        // The counter advances even when the activity is gone and no rows are added, so the next
        // fetch asks for the following page.
        pageCounter.getAndIncrement();
    }
}
