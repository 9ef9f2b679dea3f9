/*
 * Shows the about screen: a header with an avatar and the app's version name, above a list of
 * entries from AboutModel rendered by AboutMenuListAdapter. Tapping a list row acts by the item's
 * type, opening a confirm dialog, a browser or an intent. Promotion rows act through their own
 * switch instead. Rapid repeated taps on the header run hidden actions through
 * HeaderItemClickListener: six on the avatar show a LuckyEggDialogFragment, and eight on the
 * version text append file suffixes in the image and JSON cache folders.
 */
package com.dalrira.android.thememall.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import com.dalrira.android.thememall.base.BaseShowActivity;
import com.dalrira.android.thememall.common.prompt.LuckyEggDialogFragment;
import com.dalrira.os.show.R;

import java.io.File;

import unnamed.QikuLogger;
import unnamed.ActionBarHelper;
import unnamed.ActivityLayoutUtil;
import unnamed.PackageUtil;
import unnamed.PathUtil;
import unnamed.ToastUtil;
import unnamed.AboutModel;
import unnamed.IntentPreferenceBean;
import unnamed.BrowserPreferenceBean;
import unnamed.ConfirmDialogPreference;

public class AboutQikuShowActivity extends BaseShowActivity {
    private static final String TAG = "AboutQikuShowActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityLayoutUtil.setContentViewRes(this, R.layout.about_app_layout);
        ActivityLayoutUtil.showBackButtonForActivity(this);
        ActivityLayoutUtil.bindBackButton(this);
        ActivityLayoutUtil.setTitle(this.getString(R.string.about_us), this);
        ActionBarHelper.applyStatusBarPadding(this.getApplicationContext(), findViewById(R.id.show_actionbar));

        ListView menuListView = findViewById(R.id.menu_listview);
        // Because of the header, ListView wraps the adapter, so adapterView.getAdapter() below
        // returns the wrapper and positions count the header as row 0.
        menuListView.addHeaderView(createHeaderView());
        AboutMenuListAdapter adapter = new AboutMenuListAdapter(this, null);
        menuListView.setAdapter(adapter);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // For the header row the wrapper returns the header's data, which
                // addHeaderView(View) leaves null, so the null check ignores taps on the header
                // itself.
                PreferenceBean item = (PreferenceBean) adapterView.getAdapter().getItem(position);
                if (item != null) {
                    switch (item.getType()) {
                        case PreferenceBean.TYPE_MENU:
                            ((ConfirmDialogPreference) item).createDialog(context).show();
                            break;
                        case PreferenceBean.TYPE_PROMOTION:
                            // handled by the switch in the row itself
                            break;
                        case PreferenceBean.TYPE_LINK:
                            ((BrowserPreferenceBean) item).openInBrowser(context);
                            break;
                        case PreferenceBean.TYPE_TEXT:
                            ((IntentPreferenceBean) item).launch(context);
                            break;
                        default:
                            throw new IllegalArgumentException("Unexpected type -> " + item.getType());
                    }
                }
            }
        });
        // The list is filled last; until then the adapter holds null data and reports no rows.
        adapter.updateDataSet(AboutModel.getAboutItems(this));
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        /* do nothing */
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        /* do nothing */
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        /* do nothing */
        return null;
    }

    private View createHeaderView() {
        View headerView = LayoutInflater.from(context).inflate(R.layout.about_app_headerview, null);
        headerView.findViewById(R.id.avatar_imageview).setOnClickListener(
                new HeaderItemClickListener(6, new Runnable() {
                    @Override
                    public void run() {
                        final String tag = LuckyEggDialogFragment.class.getName();
                        // The tag lookup keeps repeated runs from stacking dialogs, since the
                        // action fires again on each further quick tap after the sixth.
                        if (getFragmentManager().findFragmentByTag(tag) == null) {
                            LuckyEggDialogFragment.newInstance().show(getFragmentManager(), tag);
                        }
                    }
                })
        );
        TextView textview = headerView.findViewById(R.id.show_username);
        textview.setText(PackageUtil.getVersionName(context));
        textview.setOnClickListener(
                new HeaderItemClickListener(8, new Runnable() {
                    @Override
                    public void run() {
                        renameImageCacheFiles();
                        renameJsonCacheFiles();
                        ToastUtil.showToast(AboutQikuShowActivity.this.context, "Debug:\nAdd suffix for all cache file");
                    }
                })
        );
        return headerView;
    }

    /**
     * Counts taps that each come within the double-tap timeout of the previous one, and runs the
     * action once the count reaches the threshold. Example with threshold 6: the first tap sees a
     * large delta and sets the count to 1. Five more quick taps raise it to 6 and the action runs;
     * a seventh quick tap runs it again at 7. Any pause longer than the timeout restarts the count
     * at 1.
     */
    static class HeaderItemClickListener implements View.OnClickListener {
        private long lastClickTime;
        private int clickCount = 1;
        private final int threshold;
        private final Runnable action;

        HeaderItemClickListener(int times, Runnable action) {
            threshold = times;
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            long delta = System.currentTimeMillis() - lastClickTime;
            if (delta < ViewConfiguration.getDoubleTapTimeout()) {
                if (++clickCount >= threshold) {
                    QikuLogger.debug(TAG, "Latch triggered when mMultiClickCounter = " + clickCount);
                    action.run();
                }
            } else {
                clickCount = 1;
            }
            // The time is read after the action runs, so a slow action lengthens the gap measured
            // for the next tap.
            lastClickTime = System.currentTimeMillis();
        }
    }

    /**
     * Appends .jpg to each regular file in the image cache folder whose path ends in neither .jpg
     * nor .png; for example, abc becomes abc.jpg while abc.png stays, so a second run changes
     * nothing. listFiles returns null when the folder is missing or unreadable, and a failed
     * rename leaves that file as it was.
     */
    private static void renameImageCacheFiles() {
        File dir = new File(PathUtil.getImgCacheDir());
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                continue;
            }
            String path = file.getAbsolutePath();
            if (!path.endsWith(".jpg") && !path.endsWith(".png")) {
                file.renameTo(new File(path + ".jpg"));
            }
        }
    }

    /**
     * Same pass over the JSON cache folder, with .txt as the only kept suffix, so data becomes
     * data.txt.
     */
    private static void renameJsonCacheFiles() {
        File dir = new File(PathUtil.getJsonCacheDir());
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                continue;
            }
            String path = file.getAbsolutePath();
            if (!path.endsWith(".txt")) {
                file.renameTo(new File(path + ".txt"));
            }
        }
    }
}
