/*
 * Shows the locally installed fonts in an ElasticListView through LocalFontAdapter. onCreate
 * registers the fragment as a download listener, and onDestroy unregisters it and clears the
 * bitmap cache. onInit reloads the local fonts from the font model, onPreInit creates the adapter,
 * adds a header and attaches the adapter to the list, and onPostInit gives the adapter the
 * reloaded list. Any download of font type makes the adapter refresh on the main thread. The
 * list's header is the online-font entry when setShowOnlineHeader(true) was called and the config
 * switch allows it; otherwise it is a padding view.
 */
package com.dalrira.android.thememall.font;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BaseFragment;
import com.dalrira.android.thememall.bean.entry.LocalFontItem;
import com.dalrira.android.thememall.common.view.syseffect.ElasticListView;
import com.dalrira.android.thememall.download.DownloadItem;
import com.dalrira.android.thememall.main.OnlineActivity;
import com.dalrira.os.show.R;

import java.util.ArrayList;

import unnamed.AppState;
import unnamed.BitmapCache;
import unnamed.DownloadInfo2;
import unnamed.DownloadInfoListener;
import unnamed.MainThreadPoster;
import unnamed.SingletonRegistry;
import unnamed.EtcConfigController;

public class LocalFontFragment extends BaseFragment implements
        DownloadInfoListener {
    private static final String logTag = "LocalFontFragment";

    private LocalFontAdapter adapter;
    private boolean showOnlineHeader = false;

    public LocalFontFragment() {
        // The module type 5 is also sent as the "module" extra when the online entry is opened.
        moduleType = 5;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppState.getInstance().getDownloadManager().addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the current-font marker and other row state that may have changed while
        // another screen was in front.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        AppState.getInstance().getDownloadManager().removeListener(this);
        BitmapCache.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public void onInfoChanged(final DownloadInfo2 downloadInfo) {
        // A null download info is ignored.
        if (downloadInfo == null) {
            return;
        }
        if (isFontChanged(downloadInfo)) {
            // The adapter refresh goes through MainThreadPoster rather than running on the calling
            // thread; only downloads of font type trigger it.
            MainThreadPoster.post(new Runnable() {

                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private boolean isFontChanged(final DownloadInfo2 downloadInfo) {
        return downloadInfo.getDownloadItem().getType() == DownloadItem.TYPE_FONT;
    }

    @Override
    public void onPreInit() {
        adapter = new LocalFontAdapter(this);
        listView = (ElasticListView) findContentView(R.id.base_listview);
        // The online header is used only when it was requested and the sprd switch is off; in
        // every other case a plain padding header is added instead.
        if (showOnlineHeader && !EtcConfigController.getInstance().isSprdSwitch()) {
            LinearLayout ll_header = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.local_fragment_common_header_layout, null);
            listView.addHeaderView(ll_header);

            TextView tv_displayName = (TextView) ll_header.findViewById(R.id.online_hint);
            final String onlineName = getString(R.string.online_font);
            tv_displayName.setText(onlineName);
            // The click target is looked up with findContentView on the fragment content, not
            // inside ll_header.
            findContentView(R.id.online_zone).setOnClickListener(
                    new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent jumpFontActivity = new Intent(context, OnlineActivity.class);
                    jumpFontActivity.putExtra("module", moduleType);
                    jumpFontActivity.putExtra("title", onlineName);
                    startActivity(jumpFontActivity);
                }
            });
            ll_header.findViewById(R.id.local_hint).setVisibility(View.VISIBLE);
        } else {
            addHeaderPadding();
        }

        // The adapter is set after the header is added, the order ListView's addHeaderView has
        // historically required.
        listView.setAdapter(adapter);
    }

    @Override
    public void onPostInit(int resultCode) {
        super.onPostInit(resultCode);

        ArrayList<LocalFontItem> list = SingletonRegistry.getFontModel().getLocalFonts();
        adapter.setList(list);
    }

    @Override
    public int onInit() {
        SingletonRegistry.getFontModel().reloadLocalFonts();
        return 0;
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public void addHeaderPadding() {
        View headView = LayoutInflater.from(context).inflate(
                R.layout.non_headerview_padding, null);
        listView.addHeaderView(headView);
    }

    public LocalFontAdapter getAdapter() {
        return adapter;
    }

    public void setShowOnlineHeader(boolean showOnlineHeader) {
        this.showOnlineHeader = showOnlineHeader;
    }
}
