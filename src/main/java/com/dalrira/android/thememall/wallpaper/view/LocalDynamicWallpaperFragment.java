/*
 * Lists the live wallpapers held in LiveWallpaperStore, with an optional header linking to the
 * online live wallpaper page. onPreInit builds the list view, the header and the adapter once.
 * onInit loads the store's scene list into the adapter and returns 0 when it has entries, or 1
 * when it is null or empty. onPostInit turns that code into a view: code 6 shows an SD card hint,
 * code 1 either opens the online page or shows a refresh view, and any other code attaches the
 * adapter. The hosting activity reaches the adapter through addContentLayout and uses
 * checkListFillsScreen and hideEmptyView for the empty state after deletes.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BaseFragment;
import com.dalrira.android.thememall.common.view.syseffect.ElasticListView;
import com.dalrira.android.thememall.main.OnlineActivity;
import com.dalrira.android.thememall.wallpaper.adapter.LocalDynamicWallpaperAdapter;
import com.dalrira.android.thememall.wallpaper.util.EmptyView;
import com.dalrira.os.show.R;

import java.util.ArrayList;

import unnamed.LiveWallpaperStore;
import unnamed.SceneInfo;
import unnamed.ToastUtil;

public class LocalDynamicWallpaperFragment extends BaseFragment {
    private static final String TAG = "LocalDynamicWallpaperFragment";
    private LocalDynamicWallpaperAdapter adapter;
    protected boolean showOnlineZone = false;

    private EmptyView emptyView;

    public LocalDynamicWallpaperFragment() {
        // Sent as the "module" extra whenever the online page is opened, and checked against 25
        // and 4 when the header is built.
        moduleType = 13;
    }

    /**
     * Only takes effect if called before onPreInit, because the header is added just once, when
     * the list view is first found.
     */
    public void setShowOnlineZone(boolean showOnlineZone) {
        this.showOnlineZone = showOnlineZone;
    }

    @Override
    public void onPreInit() {
        super.onPreInit();

        // The null checks make onPreInit repeatable without adding a second header or scroll
        // listener, or replacing the adapter.
        if (listView == null) {
            listView = (ElasticListView) findContentView(R.id.base_listview);
            listView.setOnScrollListener(this);
            if (showOnlineZone) {
                final String onlineTitle = getString(R.string.online_livewallpaper);
                View headView = LayoutInflater.from(context).inflate(
                        R.layout.local_fragment_common_header_layout, null);
                listView.addHeaderView(headView);
                TextView textView = (TextView) headView.findViewById(R.id.online_hint);
                textView.setText(onlineTitle);

                // The click listener goes on the online_zone view found in the content layout, not
                // on the inflated header. The title is captured so the online page shows the same
                // text.
                findContentView(R.id.online_zone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OnlineActivity.class);
                        intent.putExtra("module", moduleType);
                        intent.putExtra("title", onlineTitle);
                        startActivity(intent);
                    }
                });
                // For modules 25 or 4 the local hint is hidden and a divider is shown instead.
                // Without the online header, those modules also skip the extra top padding.
                if (moduleType == 25
                        || moduleType == 4) {
                    ((TextView) headView.findViewById(R.id.local_hint)).setVisibility(View.GONE);
                    headView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
                }
            } else if (moduleType != 25
                    && moduleType != 4) {
                addHeaderPadding();
            }
        }
        if (adapter == null) {
            adapter = new LocalDynamicWallpaperAdapter(this);
        }
    }

    @Override
    public int onInit() {
        // An empty list counts the same as a missing one and produces code 1, so the adapter is
        // never given an empty list.
        ArrayList<SceneInfo> list = LiveWallpaperStore.getInstance().getSceneList();

        if (list != null && list.size() > 0) {
            adapter.setList(list);
            return 0;
        }
        return 1;
    }

    @Override
    public void onPostInit(int type) {
        super.onPostInit(type);
        // listView must already exist here, so onPreInit has to run first, or the final
        // branch fails.
        if (6 == type) {
            showRefreshView(getString(R.string.check_sdcark), R.drawable.no_content_background, true);
            ToastUtil.showToast(context, getString(R.string.check_sdcark));
        } else if (1 == type) {

            // With the online zone enabled, an empty local store sends the user straight to the
            // online page. Otherwise it shows a not-connected refresh view.
            if (showOnlineZone) {
                openOnlineWallpaperPage();
            } else {
                showRefreshView(getString(R.string.network_notconnected_3_new),
                        R.drawable.no_content_background, true);
            }
        } else {
            // Reached for code 0 and for any code other than 6 or 1.
            listView.setAdapter(adapter);
        }
    }

    public LocalDynamicWallpaperAdapter addContentLayout() {
        return adapter;
    }

    public void checkListFillsScreen() {
        // Guards against running while detached, when getActivity would return null.
        if (!isAdded()) {
            return;
        }
        // Each call builds a new placeholder and adds it as a list header. hideEmptyView acts on
        // the most recent one.
        emptyView = new EmptyView(getActivity().getApplicationContext());
        listView.addHeaderView(emptyView);
        emptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Redraws the rows on return, since the store or the current wallpaper may have
            // changed while the page was hidden.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Adapter data is cleared before the base class tears down the fragment.
            adapter.clearData();
        }
        super.onDestroy();
    }

    private void openOnlineWallpaperPage() {
        Intent intent = new Intent(context, OnlineActivity.class);
        intent.putExtra("module", moduleType);
        intent.putExtra("title", getString(R.string.online_livewallpaper));
        startActivity(intent);
        // The host activity is finished, so Back from the online page does not return to the empty
        // local list.
        getActivity().finish();
    }

}
