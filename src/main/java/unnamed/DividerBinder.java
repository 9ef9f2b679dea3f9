/*
 * Binds a divider row with a single holder call on home_item_dividerview; the item and context are
 * never read.
 */
package unnamed;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrira.os.show.R;

public class DividerBinder {

    private DividerBinder() {
    }

    public static void bindDivider(Context context, BaseViewHolder helper, Object item) {
        helper.b(R.id.home_item_dividerview, true);
    }
}
