/*
 * Static helpers for an activity's screen. They set its content, wire and show a back control in a
 * custom action bar, set the title text and hide a divider. They also add header views to list
 * views, size list and grid views to fit all their items, and switch the window's fullscreen flags
 * on and off. Views are found by fixed resource ids, and when the lookup finds no view each helper
 * returns without changing anything. The fit methods read the adapter, so they need the adapter
 * set and the view's layout params present before they are called.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrira.os.show.R;

public class ActivityLayoutUtil {

    private static final String TAG = "ActivityLayoutUtil";

    /**
     * A null activity or view is ignored rather than passed to the framework.
     */
    public static void setContentView(Activity activity, View contentView) {
        if (activity == null || contentView == null) {
            return;
        }
        activity.setContentView(contentView);
    }

    /**
     * A layoutRes of 0 is treated as no layout and ignored, as is a null activity.
     */
    public static void setContentViewRes(Activity activity, int layoutRes) {
        if (activity == null || layoutRes == 0) {
            return;
        }
        activity.setContentView(layoutRes);
    }
    
    
    /**
     * The click listener holds the activity it was bound for, so a click finishes exactly that
     * activity.
     */
    public static void bindBackButton(final Activity activity) {
        View backButton = activity.findViewById(R.id.show_back_btn);
        if (backButton == null) {
            return;
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }


    public static void hideDivider(Activity activity) {
        View view = activity.findViewById(R.id.divider_line);
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }
    

    /**
     * Both views must be found or neither changes; GONE removes the margin view from layout as
     * well as hiding it.
     */
    public static void showBackButtonForActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        View backButton = activity.findViewById(R.id.show_back_btn);
        View spaceView = activity.findViewById(R.id.show_actionbar_title_margin);
        if (backButton == null || spaceView == null) {
            return;
        }
        backButton.setVisibility(View.VISIBLE);
        spaceView.setVisibility(View.GONE);
    }

    /**
     * Same toggle as showBackButtonForActivity, but both views are looked up inside the given
     * action bar view instead of the whole activity.
     */
    public static void showBackButton(View actionBarView) {
        if (actionBarView == null) {
            return;
        }
        View backButton = actionBarView.findViewById(R.id.show_back_btn);
        View spaceView = actionBarView.findViewById(R.id.show_actionbar_title_margin);
        if (backButton == null || spaceView == null) {
            return;
        }
        backButton.setVisibility(View.VISIBLE);
        spaceView.setVisibility(View.GONE);
    }

    public static void setTitle(String title, Activity act) {
        TextView titleText = (TextView) act.findViewById(R.id.show_actionbar_title_text);
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * Inflated with the application context and no parent; the returned view is the handle needed
     * to remove the header later.
     */
    public static View addHeaderPadding(ListView listView) {
        View headerView = LayoutInflater.from(AppInitializer.getAppContext()).inflate(R.layout.non_headerview_padding, null);
        listView.addHeaderView(headerView);
        return headerView;
    }

    /**
     * An empty TextView serves as a blank header of spaceHeight pixels; list children need
     * AbsListView.LayoutParams, so that type is used.
     */
    public static View addHeaderSpace(Activity act, ListView listView, int spaceHeight) {
        View headerView = new TextView(act);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                spaceHeight);
        headerView.setLayoutParams(params);
        listView.addHeaderView(headerView);
        return headerView;
    }

    /**
     * A maxHeight of -1 fails the positive check in fitListViewHeight, so no cap is applied.
     */
    public static void fitListViewHeightUnbounded(ListView listView) {
        fitListViewHeight(listView, -1);
    }

    /**
     * Sets the list's height to the sum of all item heights plus the dividers between them, so it
     * can sit inside a scrolling parent without its own scrolling; a positive maxHeight caps the
     * result.
     */
    public static void fitListViewHeight(ListView listView, int maxHeight) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each item view is built fresh, with no convertView, and measured with unspecified
            // specs (0, 0), so it reports its natural height whatever the list's width.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        QikuLogger.debug(TAG, "ringList count = " + listAdapter.getCount());
        QikuLogger.debug(TAG, "ringList totalheight = " + totalHeight);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For 3 items of 50 px and a 2 px divider: 150 + 2 * 2 = 154; with maxHeight 120 the
        // height becomes 120. With no items, Math.max keeps the divider term at 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        if (maxHeight > 0 && params.height > maxHeight) {
            params.height = maxHeight;
        }
        listView.setLayoutParams(params);
    }

    public static void fitGridViewHeight(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int count = listAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, gridView);
            listItem.measure(0, 0);
            // Only items at even indexes are added, which counts one item per row when rows hold
            // two items: 5 items of 100 px add indexes 0, 2 and 4 for 300 px. No spacing between
            // rows is added.
            if (i % 2 == 0) {
                totalHeight += listItem.getMeasuredHeight();
            }
        }

        QikuLogger.debug(TAG, "wallpaperList count = " + listAdapter.getCount());
        QikuLogger.debug(TAG, "wallpaperList totalheight = " + totalHeight);

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    public static void setFullscreen(Activity activity) {
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Clears FLAG_FULLSCREEN through the window attributes and also clears FLAG_LAYOUT_NO_LIMITS,
     * so the window both shows the status bar and is laid out within normal bounds.
     */
    public static void exitFullscreen(Activity activity) {
        final Window window = activity.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(attrs);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

}
