/*
 * Lists the lock-screen scenes stored on the device and keeps that list current. onPreInit builds
 * the list view, an optional header linking to the online catalogue, and the adapter. onInit loads
 * scenes from the lock-screen presenter and returns 0 or 1. onPostInit turns codes 6 and 1 into a
 * refresh view and anything else into attaching the adapter. A broadcast receiver and a download
 * listener, both registered in onCreate and released in onDestroy, redraw the list when scenes are
 * deleted, applied or downloaded.
 */
package com.dalrira.android.thememall.wallpaper.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalrira.android.thememall.base.BaseFragment;
import com.dalrira.android.thememall.common.view.syseffect.ElasticListView;
import com.dalrira.android.thememall.main.OnlineActivity;
import com.dalrira.android.thememall.wallpaper.adapter.LocalLockScreenAdapter;
import com.dalrira.os.show.R;

import java.util.ArrayList;

import unnamed.QikuLogger;
import unnamed.AppState;
import unnamed.DownloadInfo2;
import unnamed.DownloadInfoListener;
import unnamed.EmptyTips;
import unnamed.MainThreadPoster;
import unnamed.SceneInfo;
import unnamed.SingletonRegistry;
import unnamed.ToastUtil;

public class LocalLockScreenFragment extends BaseFragment implements DownloadInfoListener {
    private static final String TAG = "LocalLockScreenFragment";
    private LocalLockScreenAdapter adapter;
    protected boolean showHeader = false;

    public LocalLockScreenFragment() {
        // This module type is sent as the "module" extra when opening OnlineActivity and is
        // compared with 25 and 4 in onPreInit. With this value, a header build keeps the local
        // hint, and a build without a header adds header padding.
        this.moduleType = 6;
    }

    /**
     * Returns null until onPreInit has created the adapter.
     */
    public LocalLockScreenAdapter addContentLayout() {
        return adapter;
    }

    /**
     * Takes effect only if set before the first onPreInit call, since the header is built
     * only once.
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        // The null check keeps repeated onPreInit calls from adding a second header or scroll
        // listener.
        if (this.listView == null) {
            this.listView = (ElasticListView)findContentView(R.id.base_listview);
            this.listView.setOnScrollListener(this);
            if (showHeader) {
                View header = LayoutInflater.from(context).inflate(R.layout.local_fragment_common_header_layout, null);
                this.listView.addHeaderView(header);
                TextView textView = (TextView) header.findViewById(R.id.online_hint);
                final String title = getString(R.string.online_lockscreen);
                textView.setText(title);
                // The click target is looked up in the content view, not in the inflated header.
                // The click opens the online catalogue with this fragment's module type and the
                // header title.
                findContentView(R.id.online_zone).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OnlineActivity.class);
                        intent.putExtra("module", moduleType);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    }
                });

                if (moduleType == 25
                        || moduleType == 4) {
                    header.findViewById(R.id.local_hint).setVisibility(View.GONE);
                    header.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
                }

            } else {
                // For module types 25 and 4 no padding is added when there is no header.
                if (moduleType == 25
                        || moduleType == 4) {
                } else {
                    addHeaderPadding();
                }
            }
        }
        // The adapter is created once and reused, so later onPreInit calls keep the data it
        // already holds.
        if (adapter == null) {
            adapter = new LocalLockScreenAdapter(this);
        }
    }

    @Override
    public int onInit() {
        // A null or empty list returns 1, which onPostInit shows as the network-not-connected
        // refresh view. Otherwise the list goes into the adapter and the method returns 0.
        ArrayList<SceneInfo> list = SingletonRegistry.getLockScreenPresenter().getLockScreenInfos();

        if (list != null && list.size() > 0) {
            adapter.setList(list);
        } else {
            return 1;
        }
        return 0;
    }

    @Override
    public void onPostInit(int result) {
        super.onPostInit(result);

        // Values 6 and 1 show a refresh view. Any other value attaches the adapter, which
        // onPreInit must have created.
        if (6 == result) {
            showRefreshView(getString(R.string.check_sdcark),
                    R.drawable.no_content_background, true);
            ToastUtil.showToast(context, getString(R.string.check_sdcark));
        } else if (1 == result) {
            showRefreshView(getString(R.string.network_notconnected_3_new),
                    R.drawable.no_content_background, true);
        } else {
            listView.setAdapter(adapter);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalrira.android.show.LOCKSCREEN_DELETE_SUCCESS");
        filter.addAction("com.dalrira.android.show.LOCKSCREEN_SET_SUCCESS");
        // The receiver field is already set here because field initializers run when the fragment
        // is constructed.
        context.registerReceiver(deleteAndSetSuccessReceiver, filter);

        // 注册下载监听
        AppState.getInstance().getDownloadManager().addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.clearData();
        }
        // Unregistering is wrapped because Context.unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered. A failure is logged, and
        // the download listener is still removed.
        if (deleteAndSetSuccessReceiver != null) {
            try {
                context.unregisterReceiver(deleteAndSetSuccessReceiver);
            } catch (Exception e) {
                QikuLogger.errorWithThrowable(TAG, "mDeleteAndSetSuccessReceiver e := ", e);
            }
        }

        // 解除下载注册
        AppState.getInstance().getDownloadManager().removeListener(this);

        super.onDestroy();
    }

    private BroadcastReceiver deleteAndSetSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            QikuLogger.debug(TAG, intent.getAction());
            // After a delete, an attached fragment with an emptied list shows the empty tip. The
            // adapter is notified even when the fragment is detached.
            if (intent.getAction().equals("com.dalrira.android.show.LOCKSCREEN_DELETE_SUCCESS")) {
                if (adapter != null) {
                    if (isAdded() && adapter.getList().isEmpty()) {
                        showRefreshView(
                                EmptyTips.getEmptyTip(
                                        getActivity(), 6),
                                R.drawable.no_content_background, false);
                    }
                        adapter.notifyDataSetChanged();
                }
            } else if (intent.getAction().equals("com.dalrira.android.show.LOCKSCREEN_SET_SUCCESS")) {
                // A successful apply only redraws the list, and only while the fragment is
                // attached.
                if (isAdded() &&  adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onInfoChanged(final DownloadInfo2 downloadInfo) {
        if (downloadInfo == null) {
            return;
        }

        if (shouldRefresh(downloadInfo)) {
            // The adapter and view work is posted through MainThreadPoster so it runs on the main
            // thread.
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        // An empty adapter reloads everything through startInit. A size of one
                        // means the list now holds its first scene, so the refresh view left from
                        // the empty state is removed.
                        if (adapter.getList().isEmpty()) {
                            startInit();
                        } else {
                            if (adapter.getList().size() == 1) {
                                removeRefreshView();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    private boolean shouldRefresh(DownloadInfo2 downloadInfo) {
        // Items of type 9 always trigger a refresh. Type 1 items trigger one only when the
        // presenter has a scene with the download's id. Every other type returns false.
        if(downloadInfo.getDownloadItem().getType() == 9) {
            return true;
        } else if (downloadInfo.getDownloadItem().getType() == 1) {
            return  SingletonRegistry.getLockScreenPresenter().hasScene(downloadInfo.getId());
        }

        return false;
    }

    @Override
    public int getPriority() {
        return 2;
    }
}
