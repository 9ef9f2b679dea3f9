/*
 * Manages the single LoadingFooter kept as the footer of a HeaderAndFooterRecyclerViewAdapter.
 * showFooter creates or updates it and scrolls to it; getFooterState and setFooterState read and
 * change it later. Lists whose adapter is of any other type are left unchanged and report
 * State.Normal.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrira.android.common.recyclerview.extra.HeaderAndFooterRecyclerViewAdapter;
import com.dalrira.android.thememall.user.record.weight.LoadingFooter;

public class LoadingFooterHelper {

    /**
     * Returns early for a null or finishing activity, because a new footer is built from that
     * activity.
     */
    public static void showFooter(Activity activity, RecyclerView listView, int pageSize,
            LoadingFooter.State state, View.OnClickListener onReloadClickListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        RecyclerView.Adapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter =
                    (HeaderAndFooterRecyclerViewAdapter) adapter;
            // A list with fewer items than one page gets no footer; for example 7 items with
            // pageSize 10 shows none.
            if (headerAndFooterAdapter.getInnerAdapter().getItemCount() < pageSize) {
                return;
            }

            // An existing footer is reused and only its state changes; otherwise a new one is
            // created and added. Both paths treat the footer view as a LoadingFooter.
            if (headerAndFooterAdapter.getFooterViewsCount() > 0) {
                View footView = headerAndFooterAdapter.getFooterView();

                LoadingFooter loadingFooter = (LoadingFooter) footView;
                loadingFooter.setState(state);
                // Only NetWorkError attaches the reload listener, so tapping the footer in that
                // state calls it.
                if (state == LoadingFooter.State.NetWorkError) {
                    loadingFooter.setOnClickListener(onReloadClickListener);
                }
                // The last adapter position is the footer, so this scroll brings the new state
                // into view.
                listView.scrollToPosition(headerAndFooterAdapter.getItemCount() - 1);
            } else {
                LoadingFooter loadingFooter = new LoadingFooter(activity);
                loadingFooter.setState(state);
                if (state == LoadingFooter.State.NetWorkError) {
                    loadingFooter.setOnClickListener(onReloadClickListener);
                }

                headerAndFooterAdapter.addFooterView(loadingFooter);
                listView.scrollToPosition(headerAndFooterAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Returns State.Normal when there is no wrapper adapter or no footer yet.
     */
    public static LoadingFooter.State getFooterState(RecyclerView listView) {
        RecyclerView.Adapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter adapterWrapper =
                    (HeaderAndFooterRecyclerViewAdapter) adapter;
            if (adapterWrapper.getFooterViewsCount() > 0) {
                View footerView = adapterWrapper.getFooterView();
                return ((LoadingFooter) footerView).getState();
            }
        }
        return LoadingFooter.State.Normal;
    }

    /**
     * Only changes an existing footer; unlike showFooter it never creates one and never scrolls.
     */
    public static void setFooterState(RecyclerView listView, LoadingFooter.State state) {
        RecyclerView.Adapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter adapterWrapper =
                    (HeaderAndFooterRecyclerViewAdapter) adapter;
            if (adapterWrapper.getFooterViewsCount() > 0) {
                View footerView = adapterWrapper.getFooterView();
                ((LoadingFooter) footerView).setState(state);
            }
        }
    }
}
