/*
 * Eagerly created singleton that scrolls a ListView to its first row and ignores any other View.
 * It installs a TopScrollListener and starts a smooth scroll. On Oreo or later it then removes
 * that listener and jumps straight to row 0.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.dalrira.android.common.scrolltop.TopScrollListener;

public class TopScrollHelper {

    private static TopScrollHelper instance = new TopScrollHelper();

    private TopScrollHelper() {
    }

    public static TopScrollHelper getInstance() {
        return instance;
    }

    public void scrollToTop(View view) {
        if (!(view instanceof ListView)) {
            return;
        }

        ListView listView = (ListView) view;
        listView.setOnScrollListener(new TopScrollListener(listView));
        listView.smoothScrollToPosition(0);

        if (DeviceUtil.isOreoOrLater()) {
        	listView.setOnScrollListener(null);
        	listView.setSelection(0);
        }
    }
}
