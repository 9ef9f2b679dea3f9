package com.dalrira.android.thememall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrira.android.thememall.base.ArrayListAdapter;
import com.dalrira.android.thememall.main.ThememallHomeActivity;
import com.dalrira.os.show.R;
import com.dalrira.storestub.StoreServer;

import org.robolectric.Robolectric;

import java.util.List;

/** What the home and editorial tests read off a screen and off the store stand-in. */
public final class ScreenProbe {
    private ScreenProbe() {
    }

    /** The rows of the list once they arrived (empty when none came in time). */
    public static List<?> rows(Activity activity, int listId) throws Exception {
        ArrayListAdapter<?> adapter = TestHost.await(() -> {
            ListView list = activity.findViewById(listId);
            Adapter a = list == null ? null : list.getAdapter();
            a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
            return a instanceof ArrayListAdapter && !((ArrayListAdapter<?>) a).getList().isEmpty()
                    ? (ArrayListAdapter<?>) a : null;
        }, 10000);
        return adapter == null ? List.of() : adapter.getList();
    }

    /** The rows of the home-style list (RecyclerView) under this view, once they arrived. */
    public static List<?> feed(View root) throws Exception {
        RecyclerView list = root.findViewById(R.id.base_recyclerview);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        TestHost.await(() -> !adapter.getData().isEmpty(), 10000);
        return adapter.getData();
    }

    /** The text of the visible refresh (error / empty / offline) view. */
    public static String hint(Activity activity) throws Exception {
        TextView hint = TestHost.await(() -> {
            View v = activity.findViewById(R.id.refresh_hint);
            return v != null && v.isShown() ? (TextView) v : null;
        }, 10000);
        return hint == null ? null : hint.getText().toString();
    }

    /** The home screen (started with this intent, or none) turned to its last tab, the user centre. */
    public static ThememallHomeActivity userCentre(Intent intent) {
        ThememallHomeActivity home = Robolectric.buildActivity(ThememallHomeActivity.class, intent).setup().get();
        ViewPager pager = home.findViewById(R.id.base_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        return home;
    }

    /** The user centre's row with this title, once the list shows it. */
    public static View userCentreRow(Activity home, String title) throws Exception {
        RecyclerView rows = home.findViewById(R.id.recyclerview);
        View row = TestHost.await(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (title.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.textView)).getText())) {
                    return rows.getChildAt(i);
                }
            }
            return null;
        }, 5000);
        if (row == null) {
            throw new AssertionError("the user centre shows no row " + title);
        }
        return row;
    }

    /** Taps that row. The list drops a tap within 500 ms of the last one (another test's too). */
    public static void tapUserCentreRow(Activity home, String title) throws Exception {
        View row = userCentreRow(home, title);
        Thread.sleep(600);
        row.performClick();
    }

    /** Taps the cell at this index of a local list of three cells a row, once its rows are there. */
    public static void tapLocalCell(ListView list, int index) throws Exception {
        TestHost.await(() -> list.getChildCount() > list.getHeaderViewsCount(), 5000);
        int[] cells = {R.id.frameLayoutLeft, R.id.frameLayoutCenter, R.id.frameLayoutRight};
        list.getChildAt(list.getHeaderViewsCount() + index / 3).findViewById(cells[index % 3]).performClick();
    }

    /** The clickable menu entry whose title is this text. */
    public static View menuEntry(View view, String title) {
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            View item = view;
            while (!item.hasOnClickListeners()) {
                item = (View) item.getParent();
            }
            return item;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = menuEntry(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A request the stand-in saw on this path with this query value, waiting for it to come. */
    public static StoreServer.Request request(String path, String key, String value) throws Exception {
        return TestHost.await(() -> {
            for (StoreServer.Request r : TestHost.server().requests()) {
                if (r.path.equals(path) && value.equals(r.query.get(key))) {
                    return r;
                }
            }
            return null;
        }, 10000);
    }
}
