/*
 * Binds a generic recommend item by only checking that the data item is non-null, throwing
 * NullPointerException otherwise; no view in the holder is changed.
 */
package unnamed;

import android.content.Context;

import com.android.internal.util.Preconditions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrira.android.thememall.bean.RecommendViewDataItem;

public class RecommendItemBinder {

    private RecommendItemBinder() {
    }

    public static void bindRecommendItem(Context context, BaseViewHolder baseViewHolder,
            RecommendViewDataItem recommendViewDataItem, int position) {
        Preconditions.checkNotNull(recommendViewDataItem);
    }
}
